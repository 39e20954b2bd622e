/*
 * Prepares the UI definition files on external storage when enabled, and hands out the matching
 * parser and loader. downloadAndInitAll runs the steps in a fixed order. It collects the server
 * resource IDs for the current app version, downloads them and copies the bundled assets folder
 * once per app version. It then extracts each resource into its type's folder and, optionally,
 * parses each GTX and serializes the result as GTO. Parsing runs on the OpenGL update task's
 * handler while the calling thread polls volatile flags, and saving runs on separate threads
 * counted under this object's monitor.
 */
package com.veldevo.deathland.ui.goldtree;

import android.util.SparseArray;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.file.FileEntry;
import com.veldevo.deathland.entity.facade.file.ServerFileFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.ui.goldtree.xml.DownloadedGTODefinitionParser;
import com.veldevo.deathland.ui.goldtree.xml.DownloadedGTXDefinitionParser;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.ui.goldtree.parser.SimpleParser;
import com.veldevo.mmoframework.ui.goldtree.xml.GTXParser;
import com.veldevo.mmoframework.ui.goldtree.xml.ResourceDefinitionParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.SafeFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class UIDefinitionFileManager {
	public static final String kGoldtreeFolderName = "goldtree/";
	public static final String kGoldtreeFolder = SDCardUtil.RESOURCE_PATH + kGoldtreeFolderName;
	public static final String kExtensionGTX = ".gtx";
	public static final String kExtensionGTO = ".gto";
	/**
	 * makeResourceIDs matches an ID's last four decimal digits against these values; for example
	 * 8080010100005300 % 10000 is 5300, so that ID counts as GTX.
	 */
	private static final int kIDSuffixGTX = 5300;
	private static final int kIDSuffixGTO = 5400;
	
	private static final UIDefinitionFileManager self = new UIDefinitionFileManager();
	/**
	 * When false, makeResourceDefinitionParser and getLoader fall back to the platform parser and
	 * the assets, and downloadAndInitAll does nothing.
	 */
	private boolean enabled = false;
	private boolean useGTO = false;
	/**
	 * Only consulted when useGTO is set: then GTX files are fetched and converted here instead of
	 * downloading prebuilt GTO files.
	 */
	private boolean generateGTO = false;
	private boolean allInitialized = false;
	/**
	 * Written by the parse runnable on the update task's handler and polled by the thread running
	 * generateAllGTO, so both fields are volatile.
	 */
	private volatile boolean parseDone = false;
	private volatile Object parsedObject = null;
	/**
	 * Counts finished save threads, successful or not; it is read and incremented only while
	 * holding this object's monitor.
	 */
	private int savedGTOCount = 0;
	private boolean saveErrorGTO = false;
	
	private final List<Long> resourceIDs = new ArrayList<Long>();
	/**
	 * Maps each UIDefinitionType code to its type, so a resource ID divided by 100000000 finds its
	 * folder.
	 */
	private final SparseArray<UIDefinitionType> codeToTypeMap = new SparseArray<UIDefinitionType>();
	
	private UIDefinitionFileManager() {
		for (UIDefinitionType type : UIDefinitionType.values()) {
			this.codeToTypeMap.put(type.code, type);
		}
	}
	
	public static UIDefinitionFileManager get() {
		return self;
	}
	
	/**
	 * 設定に従って適切なResourceDefinitionParserを作成する
	 * @return ResourceDefinitionParser
	 */
	public ResourceDefinitionParser makeResourceDefinitionParser() {
		// When disabled, the platform's parser is used; when enabled, the GTO or GTX reader is
		// picked for files placed on external storage.
		return this.enabled ?
				(this.useGTO ? new DownloadedGTODefinitionParser() : new DownloadedGTXDefinitionParser()) :
				PlatformFactory.get().makeResourceDefinitionParser();
	}

	/**
	 * 設定に従って適切なResourceLoaderを作成する
	 * @param _uri リソースのURI（GTXの場合は拡張子がgtxに置き換えられる）
	 * @return ResourceLoader
	 */
	public ResourceLoader getLoader(String _uri) {
		// For GTX the URI's extension is swapped, so "ui/main.xml" becomes RESOURCE_PATH +
		// "ui/main.gtx". The URI must contain a dot, because lastIndexOf returning -1 makes
		// substring throw.
		return this.enabled ?
				(this.useGTO ? new SDCardFileLoader(SDCardUtil.RESOURCE_PATH + _uri, true) : new SDCardFileLoader(SDCardUtil.RESOURCE_PATH + _uri.substring(0, _uri.lastIndexOf(".")) + kExtensionGTX, true)) :
				new AssetsFileLoader(_uri, true);
	}
	
	/**
	 * Counts the IDs gathered by the last makeResourceIDs call; generateAllGTO waits until this
	 * many saves have finished.
	 */
	public int getFileCount() {
		return this.resourceIDs.size();
	}
	
	public void setEnabled(boolean _enabled) {
		this.enabled = _enabled;
	}
	
	public boolean isAllInitialized() {
		return this.allInitialized;
	}

	/**
	 * Takes effect on the next downloadAndInitAll; makeResourceIDs and getFilename both read these
	 * flags to choose between GTO and GTX.
	 */
	public void setUseGTO(boolean _useGTO, boolean _generateGTO) {
		this.useGTO = _useGTO;
		this.generateGTO = _generateGTO;
	}
	
	/**
	 * リソースを（対応するバージョンが）ダウンロードし、解凍、
	 * 必要ならGTOに変換保存する
	 */
	public void downloadAndInitAll() {
		// Cleared first so that any failing step, or a disabled manager, leaves it false.
		this.allInitialized = false;
		if (this.enabled) {
			makeResourceIDs();
			downloadAll();
			if (initAll()) {
				// Only the generate path needs a further step; plain GTX use or prebuilt GTO is
				// ready as soon as extraction succeeds.
				if (this.useGTO) {
					if (this.generateGTO) {
						if (generateAllGTO()) {
							this.allInitialized = true;
						}
					} else {
						this.allInitialized = true;
					}
				} else {
					this.allInitialized = true;
				}
			}
		}
	}

	/**
	 * 現在のアプリバージョン向けのGTOまたはGTXのIDを集める
	 */
	private void makeResourceIDs() {
		List<Long> _allResourceIDs = DownloadManager.get().getAllResourcesStartingWithID("8080");
		this.resourceIDs.clear();
		for (long id : _allResourceIDs) {
			// Prebuilt GTO is fetched only when it will not be generated locally; otherwise the
			// GTX sources are collected.
			if (this.useGTO && !this.generateGTO) {
				if (id % 10000L == kIDSuffixGTO && hasRedirectResourceForCurrentVersion(id)) {
					this.resourceIDs.add(id);
				}
			} else {
				if (id % 10000L == kIDSuffixGTX && hasRedirectResourceForCurrentVersion(id)) {
					this.resourceIDs.add(id);
				}
			}
		}
	}

	/**
	 * 現在のアプリバージョンの物がリダイレクト先に含まれているか
	 * @return リダイレクト先に現在のアプリバージョンが含まれていたらtrue
	 */
	private boolean hasRedirectResourceForCurrentVersion(long _id) {
		FileEntry entry = ServerFileFacade.get().findByIdNoRedirect(_id);
		int currentVersion = PlatformFactory.get().getAppVersionCode();
		boolean hasResource = false;
		// Walks the redirect chain until an entry lacks a positive redirect version or target, and
		// returns true at the first entry whose redirect version equals the app version code.
		while (entry.getRedirect_version() > 0 && entry.getRedirect_to() > 0) {
			if (entry.getRedirect_version() == currentVersion) {
				hasResource = true;
				break;
			}
			entry = ServerFileFacade.get().findByIdNoRedirect(entry.getRedirect_to());
		}
		return hasResource;
	}

	/**
	 * 対象リソースを確認し、必要ならダウンロード
	 */
	private void downloadAll() {
		// The TreeSet drops duplicate IDs and orders them before the bundle check.
		DownloadManager.get().checkOrDownloadBundle(new TreeSet<Long>(this.resourceIDs), false);
	}
	
	private boolean initAll() {
		// Short-circuits, so extraction runs only after the assets copy succeeds.
		return copyAllFromApp() && extractAll();
	}

	private void createDirectories() {
		for (UIDefinitionType type : UIDefinitionType.values()) {
			SDCardUtil.createDirectory(VirtualManager.get().getExternalStoragePath() + type.folder);
		}
	}

	/**
	 * assets内のgoldtreeファイルをsdcardに展開する<br>
	 *
	 * 現在のアプリバージョンのバージョンファイルがない場合は、sdcardからファイル削除+assets内ファイルを展開
	 */
	private boolean copyAllFromApp() {
		boolean success = false;
		File destDir = new File(VirtualManager.get().getExternalStoragePath() + kGoldtreeFolder);
		// The marker is a file named by the app version code. It is created only after a full
		// copy, so an interrupted copy is redone on the next call.
		File verFile = new File(destDir, ""+ PlatformFactory.get().getAppVersionCode());
		if (!SDCardUtil.fileExists(verFile)) {
			// 既存ファイルを削除
			SDCardUtil.deleteRecursive(destDir);
			// Recreates every type folder, since the delete removed them.
			createDirectories();
			boolean copied = PlatformFactory.get().getSDCard().copyFromAssets(kGoldtreeFolderName, VirtualManager.get().getExternalStoragePath() + kGoldtreeFolder);
			if (!copied) {
				return success;
			}
			try {
				// 展開済みファイルのバージョンを記録
				verFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "failed to create version file: " + verFile.getPath());
				return success;
			}
		}
		success = true;
		return success;
	}

	/**
	 * すべてのファイルを解凍
	 * @return 全てのファイルを解凍できた場合true
	 */
	private boolean extractAll() {
		boolean success = false;
		// One 16 KiB buffer is reused for every file.
		byte[] tmpBuff = new byte[16384];
		// Stops at the first bad ID, missing resource or failed extraction; an empty ID list
		// counts as success.
		for (long id : this.resourceIDs) {
			// The top digits give the type code: 8080010100005300 / 100000000 is 80800101, which
			// maps to UI.
			UIDefinitionType type = this.codeToTypeMap.get((int)(id / 100000000L));
			if (type == null) {
				if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "invalid ID: " + id);
				return success;
			}

			FileResource fileRes = DownloadManager.get().getFileResource(id, true);
			if (fileRes == null) {
				if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "resource not found: " + id);
				return success;
			}
			
			SDCardFileLoader inputLoader = fileRes.getLoader();
			File outputFile = new File(VirtualManager.get().getExternalStoragePath() + type.folder, getFilename(id));
			if (!extractFile(outputFile, inputLoader, tmpBuff)) {
				if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "failed to extract resource: " + id);
				return success;
			}
		}
		success = true;
		return success;
	}

	private String getFilename(long _id) {
		FileEntry entryForFilename = ServerFileFacade.get().findByIdNoRedirect(_id);
		final String origFilename = new File(entryForFilename.getData_name()).getName();
		// Keeps only the last path component of the entry's data name and swaps its extension. For
		// example, "a/title.xml" becomes "title.gtx", or "title.gto" when prebuilt GTO is used.
		return this.useGTO && !this.generateGTO ?
				(origFilename.substring(0, origFilename.lastIndexOf(".")) + kExtensionGTO) :
				(origFilename.substring(0, origFilename.lastIndexOf(".")) + kExtensionGTX);
	}

	private boolean extractFile(File _output, SDCardFileLoader _inputLoader, byte[] _tmpBuff) {
		boolean success = false;
		InputStream is = null;
		SafeFileOutputStream os = null;
		File inputFile = new File(_inputLoader.getPath());
		// A missing input fails the extraction.
		if (!SDCardUtil.fileExists(inputFile)) {
			if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "input not found: " + inputFile);
			SDCardUtil.deleteRecursive(inputFile);
			return success;
		}

		if (SDCardUtil.fileExists(_output)) {
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "output date: " + _output.lastModified() + ", input date: " + inputFile.lastModified());
			// An output strictly newer than its input is kept as already extracted; equal
			// timestamps cause a rewrite.
			if (_output.lastModified() > inputFile.lastModified()) {
				success = true;
				return success;
			}
		}
		SDCardUtil.deleteRecursive(_output);

		try {
			is = _inputLoader.openInputStream();
			os = new SafeFileOutputStream(_output);
			int len;
			// Copies until read returns -1 at the end of the stream.
			while ((len = is.read(_tmpBuff)) > 0) {
				os.write(_tmpBuff, 0, len);
			}
			// Both streams are closed before copyFromTmp and nulled afterwards, so the finally
			// block does not close them again.
			os.flush();
			os.close();
			is.close();
			os.copyFromTmp(); // 一時ファイルから出力先へ反映
			os = null;
			is = null;
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Streams are still open here only when an exception skipped the normal close.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	/**
	 * すべてのgtxをgto化して保存
	 * @return 全てのファイルを変換保存できた場合true
	 */
	private boolean generateAllGTO() {
		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "initAllGTO() start");
		final long timeStart = System.currentTimeMillis();
		ResourceDefinitionParser parser = new DownloadedGTXDefinitionParser();
		final GTXParser innerParser = new GTXParser(parser);
		// The GTX parser is wired into SimpleParser before any parse is posted.
		DLXMLParser.setClassPaths(innerParser);
		SimpleParser.get().setInnerParser(innerParser);
		
		// Reset on each run because the final wait loop compares this count with getFileCount.
		this.savedGTOCount = 0;
		this.saveErrorGTO = false;

		for (long id : this.resourceIDs) {
			final UIDefinitionType type = this.codeToTypeMap.get((int)(id / 100000000L));
			if (type == null) {
				if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "invalid ID for GTX: " + id);
				return false;
			}

			final String filename = getFilename(id);

			// Cleared before each post so the poll waits for this file's result rather than the
			// previous one.
			this.parseDone = false;
			this.parsedObject = null;
			// Parsing is handed to the OpenGL update task's handler while this thread sleeps in 20
			// ms steps until parseDone is set.
			OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
					switch (type) {
					case UI:
					case COMPONENT:
						UIDefinitionFileManager.this.parsedObject = innerParser.parseUI(new SDCardFileLoader(type.folder + filename));
						break;
					case LAYOUT:
						UIDefinitionFileManager.this.parsedObject= innerParser.parseLayout(type.folder + filename);
						break;
					case WINDOW:
						UIDefinitionFileManager.this.parsedObject = innerParser.parseWindowDefinition(type.folder + filename);
						break;
					case NUMBERS:
						UIDefinitionFileManager.this.parsedObject = innerParser.parseNumbersDefinition(type.folder + filename);
						break;
					case SLIDER:
						UIDefinitionFileManager.this.parsedObject = innerParser.parseSliderDefinition(type.folder + filename);
						break;
					}
					} finally {
						// Set in finally so the poll loop ends even if parsing throws;
						// parsedObject then stays null and the run returns false.
						UIDefinitionFileManager.this.parseDone = true;
					}
				}
			});
			while (!this.parseDone) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (this.parsedObject != null) {
				// gto保存はスレッドに任せて次のgtxを解析する
				final Object saveObject = this.parsedObject;
				final long saveID = id;
				final String gtoFilename = filename.substring(0, filename.lastIndexOf(".")) + kExtensionGTO;
				// Each save runs on its own thread and increments savedGTOCount after either
				// success or failure, so failed saves still count toward the final wait.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!saveObject(new File(VirtualManager.get().getExternalStoragePath() + type.folder + gtoFilename), saveObject)) {
							if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "failed to save GTO: " + type.folder + gtoFilename + " id: " + saveID);
							UIDefinitionFileManager.this.saveErrorGTO = true;
						}
						synchronized (UIDefinitionFileManager.this) { UIDefinitionFileManager.this.savedGTOCount++; }
					}
				}).start();
			} else {
				if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "failed to parse GTX: " + type.folder + filename + " id: " + id);
				return false;
			}
		}

		// Waits until the save count reaches the file count; only then is saveErrorGTO checked.
		while (true) {
			synchronized (this) {
				if (this.savedGTOCount >= getFileCount()) break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (this.saveErrorGTO) return false;

		if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "initAllGTO() ended in " + (System.currentTimeMillis() - timeStart) + "ms");
		return true;
	}

	private boolean saveObject(File _output, Object _object) {
		boolean success = false;
		SafeFileOutputStream os = null;
		try {
			os = new SafeFileOutputStream(_output);
			// Writes the parsed object with Java serialization into the temporary file, which
			// copyFromTmp then applies to the output.
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(_object);
			os.flush();
			os.close();
			os.copyFromTmp();
			os = null;
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
}
