/*
 * Reads a block of polygon records, each a fixed number of little-endian 16-bit values, from a
 * byte stream. The static checkData path only measures the block: it reads the header counts,
 * computes the block length and requires that length to land exactly on the given end offset,
 * without building anything. The instance load path seeks to the info offset, rereads the header,
 * requires three values per polygon and fills the polygons array. Both paths pick one of two
 * header layouts by the version byte, so callers must pass the same version to both.
 */
package com.veldevo.bo3util;

// BO3データのポリゴンマップ
public class BO3PolygonMap {
    /**
     * For a nonzero version the loader reads a 4-byte count and a 1-byte vertex count, then jumps
     * to offset + 9, so the other 4 header bytes are skipped.
     */
    private static final int INFO_HEADER_SIZE = 9;
    /**
     * For version 0 the loader reads 1 + 4 + 1 + 1 bytes, then jumps to offset + 11, where the
     * name bytes start.
     */
    private static final int INFO_HEADER_SIZE_V300 = 11;
    
    private static final byte POLYGON_VERTICES = 3;
    
    private byte polygonVertices;
    private short[][] polygons;
    
    BO3PolygonMap() {
        reset();
    }
    
    private void reset() {
        polygonVertices = POLYGON_VERTICES;
        polygons = new short[0][];
    }
    
    static void checkData(BytesStream bytes, final int infoEndOffset, final int uvsEndOffset, final int surfaceInfoEndOffset, final int texturesEndOffset, final byte version, final int verticesLength) {
        checkInfo(bytes, infoEndOffset, version);
    }
    
    private static void checkInfo(BytesStream bytes, final int endOffset, final byte version) {
        final int startOffset = bytes.getPosition();
        int truthLength;
        if (version == 0) {
            final int surfaceNameLength = bytes.readByte();
            final int polygonsCount = bytes.readInt();
            final int polygonVertices = bytes.readByte();
            final int weightSort = bytes.readByte();
            // weightSortが有効な場合は32バイトの追加データがある
            truthLength = INFO_HEADER_SIZE_V300 + surfaceNameLength + (weightSort > 0 ? 32 : 0) + polygonsCount * polygonVertices * 2;
        } else {
            final int polygonsCount = bytes.readInt();
            final int polygonVertices = bytes.readByte();
            // Example: 2 polygons of 3 values give 9 + 2 * 3 * 2 = 21 bytes.
            truthLength = INFO_HEADER_SIZE + polygonsCount * polygonVertices * 2;
        }
        bytes.setPosition(startOffset + truthLength);
        if (bytes.getPosition() != endOffset) {
            throw new BO3Exception("invalid polygon map info size");
        }
    }
    
    void load(BytesStream bytes, final int infoOffset, final int uvsOffset, final int surfaceInfoOffset, final int texturesOffset, final byte version, OtherValueType otherType, byte fractionalBits, final int verticesLength) {
        loadInfo(bytes, infoOffset, version);
    }
    
    private void loadInfo(BytesStream bytes, final int offset, final byte version) {
        bytes.setPosition(offset);
        final int polygonsCount;
        if (version == 0) {
            final int surfaceNameLength = bytes.readByte();
            polygonsCount = bytes.readInt();
            polygonVertices = bytes.readByte();
            if (polygonVertices != POLYGON_VERTICES) {
                throw new BO3Exception("invalid polygon vertices: " + polygonVertices);
            }
            final byte weightSort = bytes.readByte();
            bytes.setPosition(offset + INFO_HEADER_SIZE_V300);
            bytes.readBytes(surfaceNameLength);
            if (weightSort > 0) {
                bytes.addPosition(32);
            }
        } else {
            polygonsCount = bytes.readInt();
            polygonVertices = bytes.readByte();
            if (polygonVertices != POLYGON_VERTICES) {
                throw new BO3Exception("invalid polygon vertices: " + polygonVertices);
            }
            bytes.setPosition(offset + INFO_HEADER_SIZE);
        }
        
        // This caps the count by the bytes left in the stream: with 100 bytes left and 6 bytes per
        // polygon, at most 16 polygons pass. A negative count read from the int also fails here.
        if (polygonsCount < 0 || polygonsCount > (bytes.getLength() - bytes.getPosition()) / (polygonVertices * 2)) {
            throw new BO3Exception("invalid polygons count: " + polygonsCount);
        }
        polygons = new short[polygonsCount][];
        // readShorts allocates each row with polygonVertices entries and advances the cursor past
        // the whole block.
        bytes.readShorts(polygons, polygonVertices);
    }
}
