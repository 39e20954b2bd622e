package com.veldevo.mmoframework.utils;

import java.lang.reflect.Constructor;

/**
 * Copies an object through the copy constructor of its own class, the constructor that takes one
 * argument of that class.
 */
public class CopyConstructorUtil {

	/**
	 * @return a new instance of src's class made by its copy constructor, or null when src is null
	 * or its class has no copy constructor
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createNewInstance(T src) {
		if (src == null) {
			return null;
		}
		Class<?> type = src.getClass();
		try {
			Constructor<?> constructor = type.getDeclaredConstructor(type);
			constructor.setAccessible(true);
			return (T) constructor.newInstance(src);
		} catch (NoSuchMethodException e) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("CopyConstructorUtil", "no copy constructor in " + type.getName());
			}
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("copying " + type.getName() + " failed", e);
		}
	}
}
