/*
 * Holds one mesh layer of a BO3 object and reads it from a shared BytesStream in two passes. The
 * static checkData pass walks the layer's three sections: info, weight names and polygon maps. For
 * each it recomputes the size from the count and length bytes, and throws BO3Exception when that
 * size does not land on the given end offset. The instance load pass then seeks to each section's
 * start and decodes it into fields, handing each polygon map to BO3PolygonMap. The value types and
 * bit shift used by load come from the owning object's header.
 */
package com.veldevo.bo3util;

public class BO3Layer
{
	private static final byte COORD_COMPONENTS = 3;
	private static final byte COLOR_COMPONENTS = 4;
    private static final int INFO_HEADER_SIZE = 16;

	private final StringBytesPair name;
	/**
	 * -1 after reset; otherwise the signed byte read from the layer info.
	 */
	private byte parentIndex;
	/**
	 * Per-vertex component counts: load accepts exactly 3 coord components, 0 or 4 color, 0 or 3
	 * for normal, tangent and binormal, and any weight count.
	 */
	private byte coordComponents;
	private byte colorComponents;
	private byte normalComponents;
	private byte tangentComponents;
	private byte binormalComponents;
	private byte weightComponents;
	private float[ ] pivot;
	private float[ ] bboxMin;
	private float[ ] bboxMax;
	/**
	 * One entry per vertex; an attribute whose component count is zero is not assigned on the
	 * vertices by load.
	 */
	private BO3Vertex[ ] vertices;
    private BO3PolygonMap[] polygonMaps;
	private StringBytesPair[ ] weightNames;

    BO3Layer()
	{
        name = new StringBytesPair();
        reset();
	}

    /**
     * Sets empty arrays rather than null, so the getters return a usable value even before load.
     */
    void reset()
	{
        name.reset();
		this.parentIndex = -1;
		this.coordComponents = COORD_COMPONENTS;
		this.colorComponents = 0;
		this.normalComponents = 0;
		this.tangentComponents = 0;
		this.binormalComponents = 0;
		this.weightComponents = 0;
		this.pivot = new float[ COORD_COMPONENTS ];
		this.bboxMin = new float[ COORD_COMPONENTS ];
		this.bboxMax = new float[ COORD_COMPONENTS ];
		this.vertices = new BO3Vertex[ 0 ];
		this.weightNames = new StringBytesPair[0];
        this.polygonMaps = new BO3PolygonMap[ 0 ];
	}

    public String getName()
    {
        return name.getString();
    }

	public BO3Vertex[ ] getVertices()
    {
        return vertices;
    }

	// ウェイト数(1バイト) + 各名前の長さ(1バイトずつ)
	private static int getWeightNamesInfoSize(final int weightsLength )
	{
		// For 3 weights this gives 4 bytes; checkWeightNames then adds each name length to it.
		return 1 + weightsLength;
	}

    // ポリゴンマップ数(1バイト) + マップごとに2つのオフセット(4バイトずつ)
    private static int getPolygonMapsOffsetInfoSizeV300( final int polygonMapsLength )
    {
        // Two maps give 1 + 2 * 8 = 17 bytes.
        return 1 + polygonMapsLength * 8;
    }

    // ポリゴンマップ数(1バイト) + マップごとに4つのオフセット(4バイトずつ)
    private static int getPolygonMapsOffsetInfoSize( final int polygonMapsLength )
    {
        // Two maps give 1 + 2 * 16 = 33 bytes.
        return 1 + polygonMapsLength * 16;
    }

    /**
     * Validates one layer whose info starts at the current position. The three checks must run in
     * this order: each leaves the position on its end offset, which is where the next section
     * starts. The polygon map check also needs the weight count and vertex count gathered by
     * checkInfo.
     */
    static void checkData( BytesStream bytesStream, int infoEndOffset, int weightNamesEndOffset, int polygonMapsEndOffset, final byte minorVersion )
	{
	    int[] data = new int[2];
        checkInfo( bytesStream, infoEndOffset,  data );
		checkWeightNames( bytesStream, weightNamesEndOffset );
		final int weightComponents = data[0];
		final int verticesLength = data[1];
		checkPolygonMaps( bytesStream, polygonMapsEndOffset, minorVersion, weightComponents, verticesLength );
	}

	private static void checkInfo( BytesStream bytesStream, int endOffset, int[] outData  )
	{
		final int startPos = bytesStream.getPosition();
		int nameLength = bytesStream.readByte();
		bytesStream.addPosition( 1 ); // 親レイヤーのインデックス
		final int vertexCnt = bytesStream.readInt();
		final int coordComponents = bytesStream.readByte();
        final int colorComponents = bytesStream.readByte();
        final int normalComponents = bytesStream.readByte();
        final int tangentComponents = bytesStream.readByte();
        final int binormalComponents = bytesStream.readByte();
        outData[0] = bytesStream.readByte();

        // Assumes 4 bytes per float component, and 1 index byte plus 4 weight bytes per weight
        // component. For example, coord 3, color 4, normal 3 and 2 weights give 12 + 16 + 12 + 10
        // = 50 bytes per vertex.
        int vertexSize = coordComponents * 4 +
                colorComponents * 4 +
                normalComponents * 4 +
                tangentComponents * 4 +
                binormalComponents * 4 +
                outData[0] * 5;

        // Fixed 16-byte header, then the name, then pivot plus bbox min and max (three coord
        // vectors, so coordComponents * 12), then all vertex data. With a 5-byte name and 10
        // vertices of 50 bytes this is 16 + 5 + 36 + 500 = 557.
        int size = INFO_HEADER_SIZE + nameLength + coordComponents * 12 + vertexCnt * vertexSize;
        // Jumps by the computed size rather than reading the data, so the check only compares the
        // declared counts against the section offsets.
        bytesStream.setPosition( startPos + size );
        outData[1] = vertexCnt;

        if(bytesStream.getPosition() != endOffset)
            throw new BO3Exception( "invalid layer info size" );
	}

	private static void checkWeightNames(final BytesStream bytesStream, final int endOffset)
    {
        final int startPos = bytesStream.getPosition();
        // For two names of lengths 4 and 6 the section is 1 + 2 + 10 = 13 bytes.
        final int weightsLength = bytesStream.readByte();
        int size = getWeightNamesInfoSize( weightsLength );
        for( int i = 0; i < weightsLength; ++i )
            size += bytesStream.readByte();

        // The position after reading the length bytes is startPos + 1 + count, so it is set
        // explicitly to the end implied by the name lengths.
        bytesStream.setPosition( startPos + size );
        if( bytesStream.getPosition() != endOffset )
            throw new BO3Exception( "invalid weight names size" );
    }

	/**
	 * Validates the polygon map offset table, whose entries are relative to the table start, and
	 * then each map in turn. Minor version 0 stores two offsets per map and later versions four.
	 */
	private static void checkPolygonMaps(final  BytesStream bytesStream, final int endOffset, final byte minorVersion, final int weightComponents, final int verticesLength )
	{
		final int startPos = bytesStream.getPosition();
		final int polygonMapsLength = bytesStream.readByte();
		if( polygonMapsLength <= 0 )
        {
            if( bytesStream.getPosition() != endOffset ) //ポリゴンマップの個数が0の場合は残りのバイトがゼロ
                throw new BO3Exception( "invalid polygon map offset info" );
        }
        else
        {
            int size;
            if( minorVersion == 0 )
                size = getPolygonMapsOffsetInfoSizeV300( polygonMapsLength );
            else
                size = getPolygonMapsOffsetInfoSize( polygonMapsLength );

            // Requires at least one byte of map data after the table. For one v1 map the table is
            // 17 bytes, so the end offset must exceed startPos + 17.
            if( startPos + size >= endOffset )
                throw new BO3Exception( "invalid polygon map offset info" );

            int offsetsCnt;
            if( minorVersion == 0 )
                offsetsCnt = 2;
            else
                offsetsCnt = 4;

            offsetsCnt *= polygonMapsLength;
            // The extra last slot holds the section end, so the last map can read a final boundary
            // at the same index pattern as every other map.
            final int[] offsets = new int[offsetsCnt + 1];
            bytesStream.readInts( offsets, offsetsCnt );
            offsets[ offsetsCnt ] = endOffset - startPos; // 終端の位置を入れる
            // The first map must begin directly after the table, for example at relative offset 17
            // for one v1 map.
            if( bytesStream.getPosition() != offsets[ 0 ] + startPos )
                throw new BO3Exception( "invalid polygon map offset info" );

            if( minorVersion == 0 )
            {
                // 0, 1
                for( int i = 0, j = 0; i < polygonMapsLength; ++i, j += 2 )
                {
                    // Each map is checked from its first entry, with the following two entries as
                    // boundaries; the last of these is the next map's first entry or, for the last
                    // map, the section end.
                    bytesStream.setPosition( offsets[ j ] + startPos );
                    BO3PolygonMap.checkData( bytesStream, offsets[ j + 1 ] + startPos, offsets[ j + 2 ] + startPos, 0, 0, minorVersion, verticesLength );
                }
            }
            else
            {
                // 0, 1, 2, 3
                for( int i = 0, j = 0; i < polygonMapsLength; ++i, j += 4 )
                {
                    // Same pattern with four entries per map. For two maps, map 0 gets entries 1
                    // to 4, where entry 4 is map 1's start. Map 1 gets entries 5 to 8, where entry
                    // 8 is the section end.
                    bytesStream.setPosition( offsets[ j ] + startPos );
                    BO3PolygonMap.checkData( bytesStream, offsets[ j + 1 ] + startPos, offsets[ j + 2 ] + startPos, offsets[ j + 3 ] + startPos, offsets[ j + 4 ] + startPos, minorVersion, verticesLength );
                }
            }
        }
	}

	/**
	 * Called after BO3Object has checked the whole buffer. Each helper seeks to its own absolute
	 * offset, so none depends on where the previous one left the stream.
	 */
	void load( final BytesStream bytesStream, final int infoOffset, final int weightNamesOffset, final int polygonMapsOffset, final byte minorVersion, final CoordValueType coordValueType, final OtherValueType otherValueType, final byte leftBitShift )
	{
        loadInfo( bytesStream, infoOffset, coordValueType, otherValueType, leftBitShift );
        loadWeightNames( bytesStream, weightNamesOffset );
        loadPolygonMaps( bytesStream, polygonMapsOffset, minorVersion, otherValueType, leftBitShift );
	}

    private void loadInfo( final BytesStream bytesStream, final int offset, final CoordValueType coordValueType, final OtherValueType otherValueType, final byte leftBitShift )
    {
        bytesStream.setPosition( offset );
        final int nameLength = bytesStream.readByte();

        parentIndex = bytesStream.readByte();

        vertices = new BO3Vertex[ bytesStream.readInt() ];

        coordComponents = bytesStream.readByte();
        // Coordinates must have exactly three components. Colors must be absent or four, and
        // normals, tangents and binormals absent or three.
        if( coordComponents != COORD_COMPONENTS )
            throw new BO3Exception( "invalid coord components: " + coordComponents );

        colorComponents = bytesStream.readByte();
        if( colorComponents > 0 && colorComponents != COLOR_COMPONENTS )
            throw new BO3Exception( "invalid color components: " + colorComponents );

        normalComponents = bytesStream.readByte();
        if( normalComponents > 0 && normalComponents != COORD_COMPONENTS )
            throw new BO3Exception( "invalid normal components: " + normalComponents );

        tangentComponents = bytesStream.readByte();
        if( tangentComponents > 0 && tangentComponents != COORD_COMPONENTS )
            throw new BO3Exception( "invalid tangent components: " + tangentComponents );

        binormalComponents = bytesStream.readByte();
        if( binormalComponents > 0 && binormalComponents != COORD_COMPONENTS )
            throw new BO3Exception( "invalid binormal components: " + binormalComponents );

        weightComponents = bytesStream.readByte();

        // Skips the rest of the 16-byte header, since only 12 bytes (1 + 1 + 4 + 6) have been
        // read.
        bytesStream.setPosition( offset + INFO_HEADER_SIZE );

        name.checkAndSet( bytesStream.readBytes( nameLength ) );
        pivot = bytesStream.readFloats( coordComponents, coordValueType, leftBitShift );
        bboxMin = bytesStream.readFloats( coordComponents, coordValueType, leftBitShift );
        bboxMax = bytesStream.readFloats( coordComponents, coordValueType, leftBitShift );

        // Vertex data is stored attribute by attribute: all coordinates, then all colors, normals,
        // tangents, binormals, weight indices and weights. This matches the size sum in checkInfo.
        for( int i = 0; i < vertices.length; ++i )
        {
            vertices[ i ] = new BO3Vertex();
            vertices[ i ].coord = bytesStream.readFloats( coordComponents, coordValueType, leftBitShift );
        }

        // Colors and weights are decoded with otherValueType, while the geometric vectors use
        // coordValueType.
        if( colorComponents > 0 )
            for( int i = 0; i < vertices.length; ++i )
                vertices[ i ].color = bytesStream.readFloats( colorComponents, otherValueType, leftBitShift );

        if( normalComponents > 0 )
            for( int i = 0; i < vertices.length; ++i )
                vertices[ i ].normal = bytesStream.readFloats( normalComponents, coordValueType, leftBitShift );

        if( tangentComponents > 0 )
            for( int i = 0; i < vertices.length; ++i )
                vertices[ i ].tangent = bytesStream.readFloats( tangentComponents, coordValueType, leftBitShift );

        if( binormalComponents > 0 )
            for( int i = 0; i < vertices.length; ++i )
                vertices[ i ].binormal = bytesStream.readFloats( binormalComponents, coordValueType, leftBitShift );

        if( weightComponents > 0 )
            for( int i = 0; i < vertices.length; ++i )
                vertices[ i ].matrixIndices = bytesStream.readBytes( weightComponents );

        if( weightComponents > 0 )
            for( int i = 0; i < vertices.length; ++i )
                vertices[ i ].matrixWeights = bytesStream.readFloats( weightComponents, otherValueType, leftBitShift );
    }

    private void loadWeightNames( final BytesStream bytesStream, final int offset )
    {
        bytesStream.setPosition( offset );

        // Layout is a count byte, then every name length, then the names in the same order.
        weightNames = new StringBytesPair[ bytesStream.readByte() ];
        final byte[] lengths = bytesStream.readBytes( weightNames.length );
        for( int i = 0; i < weightNames.length; ++i )
        {
            weightNames[ i ] = new StringBytesPair();
            weightNames[ i ].checkAndSet( bytesStream.readBytes( lengths[ i ] ) );
        }
    }

    private void loadPolygonMaps( final BytesStream bytesStream, final int polygonMapsOffset, final byte minorVersion, final OtherValueType otherValueType, final byte leftBitShift )
    {
        bytesStream.setPosition( polygonMapsOffset );
        // Table entries are relative to the start of the polygon map section.
        final int startPos = polygonMapsOffset;
        polygonMaps = new BO3PolygonMap[ bytesStream.readByte() ];
        if( minorVersion == 0 )
        {
            final int[] offsets = bytesStream.readInts( polygonMaps.length * 2 );
            for( int i = 0, j = 0; i < polygonMaps.length; ++i, j += 2 )
            {
                polygonMaps[ i ] = new BO3PolygonMap();
                // Unlike the check, which passes the entries after a map's first as boundaries,
                // load passes the map's own entries converted to absolute positions. Minor version
                // 0 has only two entries, so the last two arguments are 0.
                polygonMaps[ i ].load( bytesStream, startPos + offsets[ j ], startPos + offsets[ j + 1 ], 0, 0, minorVersion, otherValueType, leftBitShift, vertices.length );
            }
        }
        else
        {
            final int[] offsets = bytesStream.readInts( polygonMaps.length * 4 );
            for( int i = 0, j = 0; i < polygonMaps.length; ++i, j += 4 )
            {
                polygonMaps[ i ] = new BO3PolygonMap();
                polygonMaps[ i ].load( bytesStream,
                        startPos + offsets[ j ], startPos + offsets[ j + 1 ],
                        startPos + offsets[ j + 2 ], startPos + offsets[ j + 3 ],
                        minorVersion, otherValueType, leftBitShift, vertices.length );
            }
        }
    }
}
