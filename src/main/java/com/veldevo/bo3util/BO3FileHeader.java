/*
 * Validates the fixed header at the start of a BO3 buffer and returns its minor version. The
 * header is a two-byte signature, a major version that must be 3 and a minor version from 0 to 1.
 * It is followed by two section offsets, which are written into the caller's array.
 */
package com.veldevo.bo3util;

import java.io.IOException;
import java.util.Arrays;

// BO3ファイル先頭のヘッダ部分
class BO3FileHeader
{
    private static final int INFO_HEADER_SIZE = 8;
    private static final byte[] signature = "BO".getBytes();
    private static final byte majorVersion = 3;
    // 現在の最新は1
    public static final byte minorVersionMax = 1;
    private static final byte minorVersionMin = 0;

    static byte checkData( BytesStream bytesStream, int[] outOffsets )
    {
        final byte[] signature = new byte[2];
        // Rewinds first, so the header is always read from byte 0 whatever position the caller
        // left.
        bytesStream.reset();
        bytesStream.readBytes( signature );
        final byte majorVersion = bytesStream.readByte();
        final byte minorVersion = bytesStream.readByte();
        // Bytes 4 to 7 are skipped; the two offsets begin at byte 8.
        bytesStream.setPosition( INFO_HEADER_SIZE );

        if( !Arrays.equals( BO3FileHeader.signature, signature ) )
            try
            {
                throw new BO3Exception( "invalid signature：" + new String( signature, "UTF-8" ) );
            }
            catch( final IOException e )
            {
                throw new BO3Exception( e );
            }

        if( BO3FileHeader.majorVersion != majorVersion )
            throw new BO3Exception( "invalid major version：" + majorVersion );

        if( minorVersion < BO3FileHeader.minorVersionMin
                || minorVersion > BO3FileHeader.minorVersionMax )
            throw new BO3Exception( "invalid minor version：" + minorVersion );

        // BO3Object uses the first offset as both the end of the object info and the start of the
        // layer table. For minor version 0 it uses the second as the end of the layer section.
        outOffsets[0] = bytesStream.readInt();
        outOffsets[1] = bytesStream.readInt();
        return minorVersion;
    }
}
