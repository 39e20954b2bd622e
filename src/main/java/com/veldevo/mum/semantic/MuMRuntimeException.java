/*
 * Unchecked exception that carries only a message string.
 */
package com.veldevo.mum.semantic;

public class MuMRuntimeException extends RuntimeException{
    public MuMRuntimeException(String string) {
        super(string);
    }
}
