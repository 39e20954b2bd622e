/*
 * Entry points that turn a path, File, ResourceLoader or byte array into a loaded BO3Object. Each
 * overload narrows its input and delegates to the next, ending in load(byte[]), which validates
 * and decodes the whole buffer.
 */
package com.veldevo.bo3util;

import com.veldevo.utils.FileResourceLoader;
import com.veldevo.utils.ResourceLoader;

import java.io.File;

public class BO3Loader
{
    public static BO3Object load( String filePath )
    {
        return load( new File( filePath ) );
    }

    public static BO3Object load( File file )
    {
        // The comparison is case-sensitive, so a path ending in .BO3 is rejected.
        if( !file.getPath().endsWith( ".bo3" ) )
            throw new BO3Exception( "File extension must be .bo3: " + file.getPath() );

        return load( new FileResourceLoader( file ) );
    }

    public static BO3Object load( ResourceLoader loader )
    {
        byte[] data = loader.getByteData();
        return load( data );
    }

    public static BO3Object load( byte[] data )
    {
        BO3Object ret = new BO3Object();
        ret.load( data );
        return ret;
    }
}
