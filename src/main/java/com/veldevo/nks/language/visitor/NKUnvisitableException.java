/*
 * Unchecked exception with no message, carrying only a serialization id.
 */
package com.veldevo.nks.language.visitor;

public class NKUnvisitableException extends RuntimeException
{
	private static final long serialVersionUID = -2995007587032611049L;
}
