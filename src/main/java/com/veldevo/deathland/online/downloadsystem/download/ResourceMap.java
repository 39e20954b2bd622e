/*
 * Keeps a usage record for each resource id, packed into one growable direct byte buffer. A sparse
 * array maps each id to the offset of its record. put appends records, and get finds them after
 * checking the server file list for the latest id. delete removes the file from storage and
 * compacts the buffer. The map and the used part of the buffer can be written to a stream and read
 * back. reset must run before the other methods, because it allocates the buffer.
 */
package com.veldevo.deathland.online.downloadsystem.download;

import com.veldevo.deathland.entity.entity.file.FileEntry;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.deathland.util.SerializableLongSparseArray;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.support.v4.util.LongSparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * リソースIDとリソース情報の対応表。情報はDirectByteBufferに詰めて保持する。
 */
class ResourceMap {
	/**
	 * Chunk size for copies between the buffer and streams, and for the moves made during
	 * compaction.
	 */
	private static final int TMP_BUFFER_SIZE = 65536;
	/**
	 * Initial capacity; put doubles the capacity when a record does not fit.
	 */
	private static final int MIN_BUFFER_SIZE = 131072;

	/** DirectByteBuffer内のオフセットの捕捉 */
	private LongSparseArray<Integer> map = new SerializableLongSparseArray<Integer>();
	
	/** 生データ本体 */
	private ByteBuffer buffer;
	/** DirectByteBuffer内の、有効データの最大オフセット */
	private int bufferSize;
	
	/** buffer<->stream用のtmpbuffer */
	private byte[] tmpBuffer = new byte[TMP_BUFFER_SIZE];
	
	/**
	 * Forgets all records. An existing buffer keeps its capacity, and only its position and limit
	 * are cleared.
	 */
	public void reset() {
		map.clear();
		bufferSize = 0;
		if (buffer == null) {
			buffer = ByteBuffer.allocateDirect(MIN_BUFFER_SIZE).order(ByteOrder.nativeOrder());
		} else {
			((Buffer) buffer).clear();
		}
	}
	
	/**
	 * Returns null when the server list has no entry for resId. If the entry's id differs from
	 * resId, the record stored under resId is deleted and the record under the entry's id is
	 * returned. For example, asking for 10 when the entry's id is 12 removes record 10 and returns
	 * record 12, or null if 12 is not stored.
	 */
	FileResourceWUsageInfo get(long resId, boolean log, boolean skipBMPSizeCheck) {
		final FileEntry fileEntry = DownloadManager.get().getFileEntry(resId);
		final FileResourceWUsageInfo info;
		if (fileEntry == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "resource " + resId + " not in server file list");
			}
			info = null;
		} else {
			// resIdの最新版のidと異なる場合、resIdで保存されているリソースは古いので削除
			if (resId != fileEntry.getId()) {
				FileResourceWUsageInfo resource = getCore(resId, false, skipBMPSizeCheck);
				if (resource != null) {
					deleteCore(resource);
				}
			}
			info = getCore(fileEntry.getId(), log, skipBMPSizeCheck);
		}
		return info;
	}
	
	private FileResourceWUsageInfo getCore(long resId, boolean log, boolean skipBMPSizeCheck) {
		final Integer offset = map.get(resId);
		final FileResourceWUsageInfo ret;
		if (offset == null) {
			if (log && LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "resource " + resId + " not found");
			}
			ret = null;
		} else {
			((Buffer) buffer).position(offset);
			int timesLoaded = buffer.getInt();
			long lastLoadTime = buffer.getLong();
			byte[] crcBytes = new byte[buffer.getInt()];
			buffer.get(crcBytes);
			byte[] pathBytes = new byte[buffer.getInt()];
			buffer.get(pathBytes);
			// Bytes are decoded with the platform default charset, the same one getBytes uses in
			// put.
			String crc = new String(crcBytes);
			// put stores the path with the resource directory prefix removed, so the prefix is
			// restored here.
			String path = SDCardUtil.RESOURCE_PATH + new String(pathBytes);
			
			// The public constructor zeroes the usage values, so the stored ones are copied in
			// afterwards.
			ret = new FileResourceWUsageInfo(
					new FileResource(resId, crc,
							new SDCardFileLoader(path, skipBMPSizeCheck)));
			ret.timesLoaded = timesLoaded;
			ret.lastLoadTime = lastLoadTime;
		}
		return ret;
	}

	/**
	 * [4] int <i>timesLoaded</i><br>
	 * [8] long <i>lastLoaded</i><br>
	 * [4] int crc長 + crcのバイト列<br>
	 * [4] int filePath長 + filePathのバイト列<br>
	 */
	public void put(FileResourceWUsageInfo fileResourceWUsageInfo) {
		FileResource fileResource = fileResourceWUsageInfo.getFileResource();
		byte[] crc = fileResource.crc.getBytes();
		if (fileResource.loader == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "put/error: loader is null");
			}
			return;
		}
		// Requires the relative path to start with RESOURCE_PATH. Only the rest is stored, and
		// getCore adds the prefix back.
		String tmpPath = fileResource.loader.getRelativePath().substring(SDCardUtil.RESOURCE_PATH.length());
		byte[] path = tmpPath.getBytes();
		// For example, an 8-byte crc and a 20-byte path take 4 + 8 + 12 + 24 = 48 bytes.
		final int size = 4 + 8 + (4 + crc.length) + (4 + path.length);
		// When the record does not fit, the old contents are copied into a new buffer with twice
		// the capacity.
		if (buffer.capacity() < bufferSize + size) {
			ByteBuffer tmpBuffer = ByteBuffer.allocateDirect(buffer.capacity() * 2).order(ByteOrder.nativeOrder());
			((Buffer) buffer).rewind();
			tmpBuffer.put(buffer);
			buffer = tmpBuffer;
		}
		// Records are only ever appended. Putting an id that is already present points the map at
		// the new copy and leaves the old bytes in place.
		map.put(fileResource.resID, bufferSize);
		((Buffer) buffer).position(bufferSize);
		buffer.putInt(fileResourceWUsageInfo.getTimesLoaded());
		buffer.putLong(fileResourceWUsageInfo.getLastLoadTime());
		buffer.putInt(crc.length);
		buffer.put(crc);
		buffer.putInt(path.length);
		buffer.put(path);
		
		bufferSize += size;
	}
	
	/**
	 * Reads the map first and then the buffer bytes, the same order writeToStream uses. A new
	 * buffer gets twice the stored size, leaving room for later appends.
	 */
	public void deserialize(InputStream is)
			throws IOException, ClassNotFoundException, ClassCastException {
		ObjectInputStream ois = new ObjectInputStream(is);
		map = (LongSparseArray<Integer>) ois.readObject();
		DataInputStream dis = new DataInputStream(is);
		bufferSize = dis.readInt();
		final int allocateSize = bufferSize * 2;
		// If the stored size fits, the current buffer is reused from position zero.
		if (allocateSize > buffer.capacity()) {
			buffer = ByteBuffer.allocateDirect(allocateSize).order(ByteOrder.nativeOrder());
		} else {
			((Buffer) buffer).rewind();
		}
		while (buffer.position() < bufferSize) {
			int readSize = Math.min(bufferSize - buffer.position(), TMP_BUFFER_SIZE);
			// read may return fewer bytes than requested, so the loop advances by the count
			// actually read.
			readSize = dis.read(tmpBuffer, 0, readSize);
			buffer.put(tmpBuffer, 0, readSize);
		}
	}
	
	/**
	 * Goes through get, so for an outdated id both the stored old record and the latest record are
	 * deleted.
	 */
	void delete(Long id) {
		final FileResourceWUsageInfo resource = get(id, false, true);
		if (resource != null) {
			deleteCore(resource);
		}
	}
	
	/**
	 * Deletes the file on storage, then closes the gap that the record leaves in the buffer.
	 */
	private void deleteCore(FileResourceWUsageInfo resource) {
		long id = resource.getFileResource().resID;
		SDCardUtil.deleteRecursive(resource.getFileResource().getLoader().getPath());
		final int offset = map.get(id);
		((Buffer) buffer).position(offset + 4 + 8);
		int crcLength = buffer.getInt();
		((Buffer) buffer).position(buffer.position() + crcLength);
		int pathLength = buffer.getInt();
		final int size = 4 + 8 + (4 + crcLength) + (4 + pathLength);
		// Later records are moved down by size bytes in chunks, and their offsets in the map are
		// lowered by the same amount. For example, deleting a 48-byte record at offset 100 moves
		// the record at offset 148 to offset 100.
		if (offset + size < bufferSize) {
			int fromOffset = offset + size;
			int toOffset = offset;
			while (fromOffset < bufferSize) {
				final int copySize = Math.min(bufferSize - fromOffset, TMP_BUFFER_SIZE);
				((Buffer) buffer).position(fromOffset);
				buffer.get(tmpBuffer, 0, copySize);
				((Buffer) buffer).position(toOffset);
				buffer.put(tmpBuffer, 0, copySize);
				
				fromOffset += copySize;
				toOffset += copySize;
			}
			bufferSize -= size;
			final int saSize = map.size();
			for (int i = 0; i < saSize; ++i) {
				final int value = map.valueAt(i);
				if (value > offset) {
					map.setValueAt(i, value - size);
				}
			}
		}
		map.remove(id);
	}
	
	/**
	 * Writes the offset map as a Java object, then the used byte count, then exactly that many
	 * bytes from the buffer; deserialize expects this layout.
	 */
	public void writeToStream(OutputStream os) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(os);
		oos.writeObject(map);
		DataOutputStream dos = new DataOutputStream(os);
		((Buffer) buffer).rewind();
		dos.writeInt(bufferSize);
		while (buffer.position() < bufferSize) {
			int writeSize = Math.min(bufferSize - buffer.position(), TMP_BUFFER_SIZE);
			buffer.get(tmpBuffer, 0, writeSize);
			dos.write(tmpBuffer, 0, writeSize);
		}
	}
}
