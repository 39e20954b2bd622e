/*
 * Root of a decoded BO3 model: id, name and meta info strings, the value types and bit shift used
 * to decode every layer's numbers, and the layers themselves. Loading first validates the entire
 * buffer with the static check methods. These walk the header, info and layer table, recurse into
 * BO3Layer.checkData, and throw BO3Exception on the first size or offset mismatch. Only then is
 * state reset and the buffer read a second time from the start by the load methods.
 */
package com.veldevo.bo3util;

public class BO3Object
{
    /**
     * Fixed info bytes before the strings: 10 from minor version 1 on, and 12 in minor version 0,
     * which has two more length bytes.
     */
    private static final int INFO_HEADER_SIZE = 10;
    private static final int INFO_HEADER_SIZE_V300 = 12;

    private final StringBytesPair id;
    private final StringBytesPair name;
    private final StringBytesPair metaInfo;

    private CoordValueType coordValueType;
    private OtherValueType otherValueType;
    private byte leftBitShift;
    private BO3Layer[ ] layers;
    private byte minorVersion;

    BO3Object()
    {
        id = new StringBytesPair();
        name = new StringBytesPair();
        metaInfo = new StringBytesPair();
        reset();
    }

    private void reset()
    {
        // Defaults describing an empty object; a successful load replaces them all.
        this.minorVersion = BO3FileHeader.minorVersionMax;
        this.id.reset();
        this.name.reset();
        this.metaInfo.reset();
        this.coordValueType = CoordValueType.Fixed;
        this.otherValueType = OtherValueType.Fixed;
        this.leftBitShift = 0;
        this.layers = new BO3Layer[ 0 ];
    }

    public BO3Layer[] getLayers()
    {
        return layers;
    }

    // レイヤー数(1バイト) + レイヤーごとに3つのオフセット(4バイトずつ)
    private static int getLayersOffsetInfoSize( final int layersLength )
    {
        // Two layers give 1 + 24 = 25 bytes.
        return 1 + layersLength * 12;
    }

    static void checkData( final BytesStream bytesStream )
    {
        final int[] offsets = new int[2];
        final byte minorVersion = BO3FileHeader.checkData( bytesStream, offsets );
        checkInfo( bytesStream, offsets[ 0 ], minorVersion );

        // Only minor version 0 records where the layer section ends; later versions run it to the
        // end of the buffer.
        if( minorVersion == 0 )
            checkLayers( bytesStream, offsets[ 1 ], minorVersion );
        else
            checkLayers( bytesStream, bytesStream.getLength(), minorVersion );
    }

    private static void checkInfo( final BytesStream bytesStream, final int endOffset, final byte minorVersion )
    {
        final int startPos = bytesStream.getPosition();

        int size;
        // Version 0 sums five string length bytes and later versions three. For example, v1 with
        // lengths 4, 6 and 0 spans 10 + 10 = 20 bytes.
        if( minorVersion == 0 )
            size = INFO_HEADER_SIZE_V300 + bytesStream.readByte() + bytesStream.readByte() + bytesStream.readByte() + bytesStream.readByte() + bytesStream.readByte();
        else
            size = INFO_HEADER_SIZE + bytesStream.readByte() + bytesStream.readByte() + bytesStream.readByte();

        bytesStream.setPosition( startPos + size );
        if( bytesStream.getPosition() != endOffset )
            throw new BO3Exception( "invalid object info size" );
    }

    private static void checkLayers( final BytesStream bytesStream, final int endOffset, final byte minorVersion )
    {
        final int startPos = bytesStream.getPosition();
        final int layersLength = bytesStream.readByte();
        if( layersLength <= 0 )
        {
            if( bytesStream.getPosition() != endOffset ) //レイヤーの数が0の場合は残りのバイトがゼロ
                throw new BO3Exception( "invalid layer offset info" );
        }
        else
        {
            // The table plus at least one byte of layer data must fit before the end offset.
            if( getLayersOffsetInfoSize( layersLength ) + startPos >= endOffset )
                throw new BO3Exception( "invalid layer offset info" );

            // The extra last slot holds the section end relative to startPos, so the last layer's
            // polygon map end can be read at j + 3 like the others.
            final int[] offsets = new int[layersLength * 3 + 1];
            bytesStream.readInts( offsets, layersLength * 3 );
            offsets[ layersLength * 3 ] = endOffset - startPos; // 終端の位置を入れる
            // The first layer must start right after the table, for example at relative offset 25
            // for two layers.
            if( bytesStream.getPosition() != offsets[ 0 ] + startPos )
                throw new BO3Exception( "invalid layer offset info" );

            for( int i = 0, j = 0; i < layersLength; ++i, j += 3 )
            {
                bytesStream.setPosition( offsets[ j ] + startPos );
                // Each layer gets its info start, then its weight name and polygon map starts as
                // the ends of the preceding sections. Its polygon map end is the next layer's info
                // start or, for the last layer, the sentinel.
                BO3Layer.checkData( bytesStream, offsets[ j + 1 ] + startPos, offsets[ j + 2 ] + startPos, offsets[ j + 3 ] + startPos, minorVersion );
            }
        }
    }

    void load( byte[] data )
    {
        final BytesStream bytesStream = new BytesStream( data );
        // Validation covers the whole buffer before reset, so an invalid buffer throws before any
        // field changes.
        checkData( bytesStream );

        reset();

        final int[] offsets = new int[2];
        bytesStream.reset(); // 整合性チェックで読み込み位置が進んでいるので先頭に戻してから読み込みを開始
        // Reads the header again for the minor version and offsets; afterwards the position sits
        // right after the two offsets, where the info block starts.
        minorVersion = BO3FileHeader.checkData( bytesStream, offsets );
        loadInfo( bytesStream, bytesStream.getPosition() );
        loadLayers( bytesStream, offsets[ 0 ] );
    }

    private void loadInfo( final BytesStream bytesStream, final int offset )
    {
        bytesStream.setPosition( offset );

        final int idLength = bytesStream.readByte();
        final int nameLength = bytesStream.readByte();
        final int metaInfoLength = bytesStream.readByte();

        if( minorVersion == 0 )
        {
            // Version 0's two extra length bytes are read and dropped; the bytes they count are
            // included in checkInfo's size, but no string is loaded for them.
            bytesStream.readByte();
            bytesStream.readByte();
        }

        coordValueType = CoordValueType.fromValue( bytesStream.readByte() );
        otherValueType = OtherValueType.fromValue( bytesStream.readByte() );
        leftBitShift = bytesStream.readByte();

        // Skips the rest of the fixed info: in minor version 1, 6 of its 10 bytes have been read,
        // so 4 are skipped.
        if( minorVersion == 0 )
            bytesStream.setPosition( INFO_HEADER_SIZE_V300 + offset );
        else
            bytesStream.setPosition( INFO_HEADER_SIZE + offset );

        id.checkAndSet( bytesStream.readBytes( idLength ) );
        name.checkAndSet( bytesStream.readBytes( nameLength ) );
        metaInfo.checkAndSet( bytesStream.readBytes( metaInfoLength ) );
    }

    private void loadLayers( final BytesStream bytesStream, final int offset )
    {
        bytesStream.setPosition( offset );
        final int startPos = bytesStream.getPosition();
        final int layersLength = bytesStream.readByte();
        // A negative count is rejected before it can size the array.
        if( layersLength < 0 )
            throw new BO3Exception( "invalid layer offset info" );
        layers = new BO3Layer[ layersLength ];
        // Three entries per layer (info, weight names, polygon maps), each relative to the table
        // start.
        final int[] offsets = bytesStream.readInts( layers.length * 3 );
        for( int i = 0, j = 0; i < layers.length; ++i, j += 3 )
        {
            layers[ i ] = new BO3Layer();
            // Every layer is decoded with the object's value types and bit shift.
            layers[ i ].load( bytesStream, startPos + offsets[ j ], startPos + offsets[ j + 1 ], startPos + offsets[ j + 2 ], minorVersion, coordValueType, otherValueType, leftBitShift );
        }
    }
}
