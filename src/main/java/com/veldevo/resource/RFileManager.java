/*
 * Resolves strings such as "R.drawable.xxx" to nested resource classes and integer IDs by
 * reflection, under a package name. get() returns one shared instance, and setPackageName must be
 * called before getID or getClass, which otherwise throw NullPointerException. Lookup failures are
 * reported as NullPointerException too.
 */
package com.veldevo.resource;

import java.lang.reflect.Field;

public class RFileManager
{
	private static RFileManager	self		= new RFileManager();
	/**
	 * Static, so one package name serves every caller even though it is set through the instance.
	 */
	private static String		packageName	= null;

	public static RFileManager get()
	{
		return self;
	}

	/** パッケージ名をセット */
	public void setPackageName(String name)
	{
		packageName = name;
	}

	private void errorCheck()
	{
		if(packageName == null)
			throw new NullPointerException("RFileManager.get().setPackageName(String name) is need call.");
	}

	/***
	 * リソースIDを取得 packageName + "R.drawable.xxx"
	 */
	public int getID(String name)
	{
		errorCheck();
		// The name needs three dot-separated parts or indexing throws
		// ArrayIndexOutOfBoundsException; "R.drawable.icon" gives class "R", nested class
		// "drawable" and field "icon".
		String[] params = name.split("\\.");
		String className = params[0];// "R"
		String subClassName = params[1];// "drawable"
		String fieldName = params[2];// "xxx"
		Class<?> c = null;
		try
		{
			c = Class.forName(packageName + "." + className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NullPointerException(name + " is not found. ClassNotFoundException e = " + e);
		}
		if(c != null)
			for(Class<?> cl : c.getClasses())
			{
				if(cl.getSimpleName().equals(subClassName))
				{
					Field field;
					try
					{
						field = cl.getField(fieldName);
					}
					catch(NoSuchFieldException e)
					{
						throw new NullPointerException(fieldName + " is not found. NoSuchFieldException e = " + e);
					}
					try
					{
						// Passing null reads a static field, which must hold an Integer to be
						// unboxed.
						return ((Integer) field.get(null)).intValue();
					}
					catch(IllegalArgumentException e)
					{
						throw new IllegalArgumentException("IllegalArgumentException e = " + e);
					}
					catch(IllegalAccessException e)
					{
						e.printStackTrace();
						throw new NullPointerException(fieldName + " is not found. NoSuchFieldException");
					}
				}
			}
		throw new NullPointerException(name + " is not found.");
	}

	/***
	 * リソースクラスを取得 packageName + "R.drawable"
	 */
	@SuppressWarnings("unchecked")
	public <T> Class<T> getClass(String className)
	{
		errorCheck();
		// Only the first two parts are used: "R.drawable" yields drawable nested in packageName.R.
		String[] params = className.split("\\.");
		try
		{
			Class<?> clazz = Class.forName(packageName + "." + params[0]);
			for(Class<?> cl : clazz.getClasses())
			{
				if(cl.getSimpleName().equals(params[1]))
				{
					return (Class<T>) cl;
				}
			}
		}
		catch(ClassNotFoundException e1)
		{
			throw new NullPointerException(className + " is not found. e = " + e1);
		}
		throw new NullPointerException(className + " is not found.");
	}
}
