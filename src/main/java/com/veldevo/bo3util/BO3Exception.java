/*
 * Unchecked exception thrown when BO3 data fails validation or cannot be read.
 */
package com.veldevo.bo3util;

public class BO3Exception extends RuntimeException
{
    BO3Exception( String message )
    {
        super( message );
    }

    BO3Exception( Throwable e )
    {
        super( e );
    }
}
