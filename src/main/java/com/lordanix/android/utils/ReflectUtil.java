package com.lordanix.android.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.util.Log;

/**
 * Reflection helpers for hidden platform members. A member that is missing or that fails is
 * logged and gives null, so callers go on as on a platform without it.
 */
public class ReflectUtil {

	private static final String TAG = "ReflectUtil";

	/** Calls a method declared by cls itself (any visibility). */
	public static Object invokeDeclaredMethod(Class<?> cls, Object obj, String name, Object[] args,
			Class<?>[] paramTypes) {
		try {
			// getDeclaredMethod finds only members cls declares itself, not inherited ones.
			// setAccessible lets private members be called.
			Method method = cls.getDeclaredMethod(name, paramTypes);
			method.setAccessible(true);
			return method.invoke(obj, args);
		} catch (Throwable e) {
			Log.w(TAG, "invokeDeclaredMethod " + name + ": " + e);
			return null;
		}
	}

	public static Object invokeDeclaredMethodNoParams(Class<?> cls, Object obj, String name) {
		// Null args and paramTypes select the method with no parameters.
		return invokeDeclaredMethod(cls, obj, name, null, null);
	}

	/** Calls a public method of cls or of its supertypes. */
	public static Object invokeMethodWithParams(Class<?> cls, Object obj, String name, Object[] args,
			Class<?>[] paramTypes) {
		try {
			// getMethod finds only public members, inherited ones included.
			return cls.getMethod(name, paramTypes).invoke(obj, args);
		} catch (Throwable e) {
			Log.w(TAG, "invokeMethod " + name + ": " + e);
			return null;
		}
	}

	public static Object invokeMethodNoParams(Class<?> cls, Object obj, String name) {
		return invokeMethodWithParams(cls, obj, name, null, null);
	}

	public static Object getDeclaredField(Class<?> cls, Object obj, String name) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			// obj is null for a static field. A primitive value comes back boxed.
			return field.get(obj);
		} catch (Throwable e) {
			Log.w(TAG, "getDeclaredField " + name + ": " + e);
			return null;
		}
	}

	public static void setDeclaredField(Class<?> cls, Object obj, String name, Object value) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			// A primitive field needs a boxed value of its type; anything else is logged and not
			// set.
			field.set(obj, value);
		} catch (Throwable e) {
			Log.w(TAG, "setDeclaredField " + name + ": " + e);
		}
	}
}
