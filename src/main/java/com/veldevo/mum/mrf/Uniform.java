/*
 * Mutable holder pairing a name and an int priority with an int array of values, which setValues
 * keeps by reference.
 */
package com.veldevo.mum.mrf;

public class Uniform {

	private String Name;
	private int Priority;
	private int[] Values;
		
	public String getName() {
		return Name;
	}

	public int getPriority() {
		return Priority;
	}

	public int[] getValues() {
		return Values;
	}

	public void setName(String mName) {
		Name = mName;
	}

	public void setPriority(int mPriority) {
		Priority = mPriority;
	}

	public void setValues(int[] mValues) {
		Values = mValues;
	}


}
