/*
 * Parses a surface, which is a material info block plus a texture table. checkData validates both
 * regions in sequence, starting at the stream's current position: the info length comes from its
 * name-length byte, and the texture region is a count, a table of offsets and the texture records,
 * each checked by BO3Texture. load instead seeks to explicit offsets, reads five 4-float material
 * arrays and the name, then creates one BO3Texture per table entry. The material and texture reads
 * accept only OtherValueType.Float.
 */
package com.veldevo.bo3util;

import java.util.Arrays;

public class BO3Surface {
    /**
     * This is 1 name-length byte, five 4-float arrays (80 bytes) and 4 skipped bytes, as loadInfo
     * reads them, so an info block with a 6-byte name spans 91 bytes.
     */
    private static final int HEADER_SIZE = 85;
    
    private static final byte[] unused = new byte[] {0, 0, 0, 0};
    
    private final StringBytesPair name = new StringBytesPair();
    private final float[] materialColor = new float[4];
    private final float[] materialDiffuse = new float[4];
    private final float[] materialSpecular = new float[4];
    private final float[] materialShininess = new float[4];
    private final float[] materialEmission = new float[4];
    private BO3Texture[] textures;
    
    BO3Surface() {
        reset();
    }
    
    private void reset() {
        name.reset();
        Arrays.fill(materialColor, 0);
        Arrays.fill(materialDiffuse, 0);
        Arrays.fill(materialSpecular, 0);
        Arrays.fill(materialShininess, 0);
        Arrays.fill(materialEmission, 0);
        textures = new BO3Texture[0];
    }
    
    /**
     * One count byte plus one 4-byte offset per texture; 3 textures give 13 bytes.
     */
    private static int getTexturesOffsetInfoSize(final int textureCount) {
        return 1 + 4 * textureCount;
    }
    
    static void checkData(BytesStream bytes, final int infoEndOffset, final int texturesEndOffset) {
        checkInfo(bytes, infoEndOffset);
        checkTextures(bytes, texturesEndOffset);
    }
    
    private static void checkInfo(BytesStream bytes, final int endOffset) {
        final int startOffset = bytes.getPosition();
        final int truthLength = HEADER_SIZE + bytes.readByte();
        bytes.setPosition(startOffset + truthLength);
        if (bytes.getPosition() != endOffset) {
            throw new BO3Exception("invalid surface info size");
        }
    }
    
    private static void checkTextures(BytesStream bytes, final int endOffset) {
        final int startOffset = bytes.getPosition();
        final int textureCount = bytes.readByte();
        // With a zero or negative count, the region must hold nothing but the count byte.
        if (textureCount <= 0) {
            if (bytes.getPosition() != endOffset) {
                throw new BO3Exception("invalid texture offset info");
            }
            return;
        }
        // The offset table must end before endOffset, leaving room for texture data.
        if (startOffset + getTexturesOffsetInfoSize(textureCount) >= endOffset) {
            throw new BO3Exception("invalid texture offset info");
        }
        final int[] textureOffsets = new int[textureCount + 1];
        bytes.readInts(textureOffsets, textureCount);
        // Offsets are relative to the count byte. The extra sentinel entry marks the region end,
        // so texture i ends where entry i + 1 begins.
        textureOffsets[textureCount] = endOffset - startOffset;
        // The first texture must start right after the table, for example at offset 9 when there
        // are 2 textures.
        if (bytes.getPosition() != startOffset + textureOffsets[0]) {
            throw new BO3Exception("invalid texture offset info");
        }
        // Each BO3Texture.checkData starts at the current position and leaves the cursor at its
        // computed end, and that end must equal the next offset. Textures must therefore be
        // contiguous and in table order.
        for (int i = 0, j = 1; i < textureCount; ++i, ++j) {
            BO3Texture.checkData(bytes, startOffset + textureOffsets[j]);
        }
    }
    
    void load(BytesStream bytes, final int informationOffset, final int texturesOffset, OtherValueType otherType, byte fractionalBits) {
        loadInfo(bytes, informationOffset, otherType, fractionalBits);
        loadTextures(bytes, texturesOffset, otherType, fractionalBits);
    }
    
    private void loadInfo(BytesStream bytes, final int offset, OtherValueType otherType, byte fractionalBits) {
        bytes.setPosition(offset);
        final int nameLength = bytes.readByte();
        bytes.readFloats(materialColor, otherType, fractionalBits);
        bytes.readFloats(materialDiffuse, otherType, fractionalBits);
        bytes.readFloats(materialSpecular, otherType, fractionalBits);
        bytes.readFloats(materialShininess, otherType, fractionalBits);
        bytes.readFloats(materialEmission, otherType, fractionalBits);
        // Four bytes between the material arrays and the name are skipped.
        bytes.addPosition(unused.length);
        name.checkAndSet(bytes.readBytes(nameLength));
    }
    
    private void loadTextures(BytesStream bytes, final int offset, OtherValueType otherType, byte fractionalBits) {
        bytes.setPosition(offset);
        final int texturesOffset = offset;
        final int textureCount = bytes.readByte();
        if (textureCount < 0) {
            throw new BO3Exception("invalid texture offset info");
        }
        textures = new BO3Texture[textureCount];
        // Each offset is added to the start of the texture region, as in checkTextures.
        final int[] textureOffsets = bytes.readInts(textures.length);
        for (int i = 0; i < textures.length; ++i) {
            textures[i] = new BO3Texture();
            textures[i].load(bytes, texturesOffset + textureOffsets[i], otherType, fractionalBits);
        }
    }
}
