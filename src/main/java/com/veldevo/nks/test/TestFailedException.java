/*
 * Checked exception carrying a message that says why a script test failed.
 */
package com.veldevo.nks.test;

public class TestFailedException extends Exception
{
	public TestFailedException(String string)
	{
		super(string);
	}

	private static final long serialVersionUID = 5201488847186118134L;

}
