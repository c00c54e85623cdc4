/*
 * Calls a public method or reads a public int field by name through reflection, turning every
 * failure into a default result.
 */
package com.samsung.common.util;

import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object invokeMethod(Object target, Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            // getMethod finds only public methods, inherited ones included; any lookup or
            // invocation error is logged and returns null, which looks the same as a method that
            // returned null.
            Method method = clazz.getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Exception e) {
            MLog.error("ReflectUtils", "invokeMethod", methodName + " - " + e);
            return null;
        }
    }

    public static int getIntField(Object target, String fieldName) {
        try {
            // A missing field, a null target or any other failure gives 0.
            return target.getClass().getField(fieldName).getInt(target);
        } catch (Exception e) {
            return 0;
        }
    }
}
