/*
 * Reads one texture-coordinate set: a name-length byte, a component-count byte, four skipped
 * bytes, the name, then one float row per vertex. The record does not store the vertex count, so
 * callers pass it both to checkData, which computes the expected length and compares it with the
 * end offset, and to load, which fills texCoords.
 */
package com.veldevo.bo3util;

public class BO3UV {
    /**
     * This is 1 + 1 + 4 skipped bytes; with a 4-byte name, 2 components and 10 vertices the record
     * spans 6 + 4 + 80 = 90 bytes.
     */
    private static final int HEADER_SIZE = 6;
    
    private static final byte TEX_COORD_COMPONENTS = 2;
    private static final byte[] unused = new byte[] {0, 0, 0, 0};
    
    private byte texCoordComponents;
    private StringBytesPair name = new StringBytesPair();
    private float[][] texCoords;
    
    BO3UV() {
        reset();
    }
    
    private void reset() {
        name.reset();
        texCoordComponents = TEX_COORD_COMPONENTS;
        texCoords = new float[0][];
    }
    
    static void checkData(BytesStream bytes, final int endOffset, final int verticesCount) {
        checkInfo(bytes, endOffset, verticesCount);
    }
    
    private static void checkInfo(BytesStream bytes, final int endOffset, final int verticesCount) {
        final int startOffset = bytes.getPosition();
        final int nameLength = bytes.readByte();
        final int texCoordComponents = bytes.readByte();
        final int truthLength = HEADER_SIZE + nameLength + texCoordComponents * verticesCount * 4;
        bytes.setPosition(startOffset + truthLength);
        if (bytes.getPosition() != endOffset) {
            throw new BO3Exception("invalid uv info size");
        }
    }
    
    void load(BytesStream bytes, final int offset, OtherValueType otherType, byte fractionalBits, final int verticesCount) {
        loadInfo(bytes, offset, otherType, fractionalBits, verticesCount);
    }
    
    private void loadInfo(BytesStream bytes, final int offset, OtherValueType otherType, byte fractionalBits, final int verticesCount) {
        bytes.setPosition(offset);
        texCoords = new float[verticesCount][];
        final int nameLength = bytes.readByte();
        texCoordComponents = bytes.readByte();
        // Only 2 components per coordinate are accepted.
        if (texCoordComponents != TEX_COORD_COMPONENTS) {
            throw new BO3Exception("invalid tex coord components: " + texCoordComponents);
        }
        bytes.addPosition(unused.length);
        
        name.checkAndSet(bytes.readBytes(nameLength));
        bytes.readFloats(texCoords, texCoordComponents, otherType, fractionalBits);
    }
}
