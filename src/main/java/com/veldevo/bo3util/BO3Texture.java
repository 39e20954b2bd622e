/*
 * Reads a texture record: four length bytes, an opacity float, four skipped bytes, then four UTF-8
 * strings of those lengths. checkData only sums the lengths to find where the record must end,
 * compares that with the caller's end offset and leaves the stream at that end. load seeks to an
 * offset and fills the fields.
 */
package com.veldevo.bo3util;

// BO3データのテクスチャ
public class BO3Texture {
    /**
     * This is 4 length bytes, a 4-byte opacity and 4 skipped bytes; lengths of 5, 3, 6 and 4 give
     * a 30-byte record.
     */
    private static final int HEADER_SIZE = 12;
    
    private static final byte[] unused = new byte[] {0, 0, 0, 0};
    
    private final StringBytesPair image = new StringBytesPair();
    private final StringBytesPair uv = new StringBytesPair();
    private final StringBytesPair blendMode = new StringBytesPair();
    private final StringBytesPair textureType = new StringBytesPair();
    private float opacity;
    
    BO3Texture() {
        reset();
    }
    
    private void reset() {
        image.reset();
        uv.reset();
        blendMode.reset();
        textureType.reset();
        // Opacity stays 1 until load reads it.
        opacity = 1;
    }
    
    static void checkData(BytesStream bytes, final int endOffset) {
        checkInfo(bytes, endOffset);
    }
    
    private static void checkInfo(BytesStream bytes, final int endOffset) {
        final int startOffset = bytes.getPosition();
        int truthLength = HEADER_SIZE;
        truthLength += bytes.readByte();
        truthLength += bytes.readByte();
        truthLength += bytes.readByte();
        truthLength += bytes.readByte();
        bytes.setPosition(startOffset + truthLength);
        if (bytes.getPosition() != endOffset) {
            throw new BO3Exception("invalid texture info size");
        }
    }
    
    void load(BytesStream bytes, final int offset, OtherValueType otherType, byte fractionalBits) {
        loadInfo(bytes, offset, otherType, fractionalBits);
    }
    
    private void loadInfo(BytesStream bytes, final int offset, OtherValueType otherType, byte fractionalBits) {
        bytes.setPosition(offset);
        final int imageLength = bytes.readByte();
        final int uvLength = bytes.readByte();
        final int blendModeLength = bytes.readByte();
        final int textureTypeLength = bytes.readByte();
        // Throws unless the value type is OtherValueType.Float.
        opacity = bytes.readFloat(otherType, fractionalBits);
        bytes.addPosition(unused.length);
        image.checkAndSet(bytes.readBytes(imageLength));
        uv.checkAndSet(bytes.readBytes(uvLength));
        blendMode.checkAndSet(bytes.readBytes(blendModeLength));
        textureType.checkAndSet(bytes.readBytes(textureTypeLength));
    }
}
