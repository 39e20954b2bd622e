/*
 * Unchecked exception carrying only a message, so throwing it needs no throws clause.
 */
package com.veldevo.mum.semantic;

public class MuMSemanticException extends RuntimeException{

    public MuMSemanticException(String message){
        super(message);
    }
}
