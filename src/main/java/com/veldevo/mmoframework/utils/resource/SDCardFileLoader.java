/*
 * Loads a resource named by a path relative to the external storage root, and at construction
 * reads the BMP width and height from the file header unless that check is skipped.
 * openInputStream first reads a four-byte signature from a throwaway stream. It then returns one
 * of three streams: a zip stream set on its first entry, a cipher-decoding stream when FastCipher
 * accepts the header, or the plain file stream. If the header check fails for any reason other
 * than a missing file, it asks VirtualManager to delete all resources, then throws a
 * RuntimeException.
 */
package com.veldevo.mmoframework.utils.resource;

import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.fastcipher.CipheredFileUtil;
import com.veldevo.utils.fastcipher.FastCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Loads resources from external storage.<br>
 * resPath is given as a path relative to the external storage path.
 */
public class SDCardFileLoader extends ResourceLoader{
	private static final long serialVersionUID = -4526375376896183092L;

	/**
	 * Both sizes stay -1 until a BMP header is parsed or setImageSize is called.
	 */
	private int imageWidth = -1;
	private int imageHeight = -1;

	public SDCardFileLoader(String resPath, boolean skipBMPSizeCheck) {
		super(resPath);
		if(!skipBMPSizeCheck){
			bmpSizeCheck();
		}
	}

	public SDCardFileLoader(File file) {
		this(file, false);
	}

	public SDCardFileLoader(File file, boolean skipBMPSizeCheck) {
		// The file's path must begin with the external storage path, because that many leading
		// characters are cut off without a check; for example, root "/ext" and file "/ext/a.bmp"
		// give resPath "/a.bmp".
		this(file.getPath().substring(VirtualManager.get().getExternalStoragePath().length()), skipBMPSizeCheck);
	}

	public SDCardFileLoader(String resPath) {
		this(resPath, false);
	}

	private void bmpSizeCheck() {
		//read the image size from the BMP header
		final File file = new File(VirtualManager.get().getExternalStoragePath() + resPath);
		// Files under 54 bytes skip the whole check, and no delete is triggered for them even
		// though the flag starts out true.
		boolean deleteFlag= (file.length()<54);

		//skip check if image is smaller than 54 bytes (header is 54 bytes for bmp)
		if(!deleteFlag){

			// 26 bytes reach the "BM" signature at bytes 0–1, the little-endian 32-bit width at
			// bytes 18–21 and the height at bytes 22–25.
			final byte[] res = new byte[26];

			Exception ioe = null;
			InputStream is = null;
			try {
				is = openInputStream();
				// A short read or a non-BMP signature leaves both sizes at -1 and is not an error.
				int count = is.read(res);
				if(count>= 26 && res[0]=='B' && res[1]=='M'){
					// The & 0xff stops sign extension; for example, bytes 0x20 0x03 0x00 0x00 give
					// 32 + (3<<8) = 800.
					imageWidth = (res[18]& 0xff) + ((res[19]& 0xff)<<8) + ((res[20]& 0xff)<<16) + ((res[21]& 0xff)<<24);
					imageHeight = (res[22]& 0xff) + ((res[23]& 0xff)<<8) + ((res[24]& 0xff)<<16) + ((res[25]& 0xff)<<24);
				}
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
				ioe = e;
			} catch(final Exception e){
				ioe = e;
				e.printStackTrace();
				deleteFlag = true;
			} finally{
				if(is != null){
					try {
						is.close();
					} catch (final IOException e) {
						e.printStackTrace();
						if(ioe == null){
							ioe = e;
						}
						deleteFlag = true;
					}
				}
			}
			if(deleteFlag){
				if(LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "could not read "+ file.getPath() + ". triggering all resource delete");
				}
				// The delete runs before the exception below, so it happens even though
				// construction then fails.
				VirtualManager.get().triggerAllResourceDelete();
			}
			if(ioe != null){
				throw new RuntimeException("could not retrieve byte data: "+resPath, ioe);
			}
		}
	}

	@Override
	public int getImageWidth() {
		return imageWidth;
	}

	@Override
	public int getImageHeight() {
		return imageHeight;
	}

	@Override
	protected InputStream openInputStreamRaw() throws IOException {
		final File file = new File(getPath());
		if (!file.exists()) {
			throw new IOException("path does not exist: " + resPath);
		}
		if (!file.isFile()) {
			throw new IOException("path is not a file: " + resPath);
		}
		return new FileInputStream(file);
	}

	@Override
	public String getUniqueIdentifier() {
		// Keyed on the relative path, so the identifier does not depend on where external storage
		// is mounted.
		return getRelativePath();
	}

	@Override
	public String getPath() {
		return VirtualManager.get().getExternalStoragePath() + resPath;
	}

	public String getRelativePath(){
		return resPath;
	}

	/**
	 * Overrides the header-derived sizes, for example when a loader was built with the BMP check
	 * skipped.
	 */
	public void setImageSize(int width, int height){
		this.imageHeight = height;
		this.imageWidth = width;
	}

	@Override
	public InputStream openInputStream() throws IOException, FileNotFoundException {
		//header check
		final byte[] signature = new byte[4];
		// When the signature cannot be read, the raw stream is opened again below so that the
		// caller gets the real IOException or the file.
		boolean errFlag = false;
		InputStream is = null;
		try {
			is = openInputStreamRaw();
			// The return value is ignored, so a file shorter than four bytes leaves zeros at the
			// end of the signature.
			is.read(signature);
		} catch (final IOException e) {
			e.printStackTrace();
			errFlag = true;
		} finally{
			// The peek stream is always closed, and every branch below opens a fresh stream from
			// the start of the file.
			if(is != null){
				try {
					is.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		final InputStream ret;
		if(errFlag){
			ret = openInputStreamRaw();
		} else if(isZipHeader(signature)){
			final ZipInputStream zipInputStream = new ZipInputStream(openInputStreamRaw());
			ret = zipInputStream;
			try {
				// Moves the stream onto the first entry so reads return that entry's bytes; any
				// later entries are never reached.
				zipInputStream.getNextEntry();
			} catch (final IOException | RuntimeException e) {
				// Closes the stream on failure before rethrowing, so the caller never receives a
				// half-opened stream.
				try {
					zipInputStream.close();
				} catch (final IOException e2) {
					e2.printStackTrace();
				}
				throw e;
			}
		} else{
			//default
			final File file = new File(getPath());
			if (!file.exists()) {
				throw new IOException("path does not exist: " + resPath);
			}
			if (!file.isFile()) {
				throw new IOException("path is not a file: " + resPath);
			}
			// FastCipher decides from the signature and the file whether the content is ciphered;
			// otherwise the bytes are returned unchanged.
			if(FastCipher.checkHeader(zipHeader, signature, file)){
				ret = CipheredFileUtil.openInputStream(file);
			} else{
				ret = openInputStreamRaw();
			}
		}
		return ret;
	}
}
