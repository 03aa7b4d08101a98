/*
 * Calls one named method that a class declares, even a private one, on an object through
 * reflection, and turns any failure along the way into a single checked ReflectionException that
 * carries the thrown exception as its cause.
 */
package com.mx.talrolor.simplescreenshot;

import java.lang.reflect.Method;

public class ReflectionUtils {

    public static class ReflectionException extends Exception {
        public ReflectionException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Invokes a method that the class declares, hidden or not, on the object and returns its
     * result.
     */
    public static Object executeMethod(Class<?> clazz, Object object, String name,
            Class<?>[] parameterTypes, Object[] args) throws ReflectionException {
        try {
            // Finds only methods declared by clazz itself, not inherited ones, and parameterTypes
            // must match exactly.
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }
}
