/*
 * Reads and writes fields and calls methods by name through reflection, including private ones,
 * using getDeclaredField or getDeclaredMethod followed by setAccessible(true). These lookups find
 * only members declared on that exact class, not inherited ones. Overloads take either a class
 * name, resolved with Class.forName, or a Class object. The three overloads that take an explicit
 * parameter-type array let exceptions propagate. Every other overload prints the stack trace and
 * returns null, so a null result can mean either a failure or a real null value.
 */
package com.wx.channel.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WXReflectUtil {

    /**
     * getField(Class, ...) catches its own exceptions, so the catch here only handles an unknown
     * class name.
     */
    public static Object getField(String clsStr, Object target, String fieldName) {
        try {
            Class c = Class.forName(clsStr);
            return getField(c, target, fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getField(Class, ...) catches its own exceptions, so failures still come back here as null.
     */
    public static Object getFieldNoException(Class cls, Object target, String fieldName) {
        try {
            return getField(cls, target, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getFieldNoException(String clsStr, Object target, String fieldName) {
        try {
            Class c = Class.forName(clsStr);
            return getFieldNoException(c, target, fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * invokeMethod below derives the parameter types from the arguments' runtime classes.
     */
    public static Object invoke(String clsStr, Object target, String methodName, Object... args) {
        try {
            return invokeMethod(Class.forName(clsStr), target, methodName, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The lookup uses each argument's exact runtime class. Passing 5 boxes it to Integer, so a
     * method declared as foo(int) is not found, and a null argument throws inside the loop; both
     * cases return null. For primitive, supertype or interface parameters, use the overload that
     * takes a Class array.
     */
    public static Object invokeMethod(Class c, Object target, String methodName, Object... args) {
        try {
            Class[] clsArg = null;
            if (args != null) {
                clsArg = new Class[args.length];
                for (int j = 0; j < args.length; j++) {
                    clsArg[j] = args[j].getClass();
                }
            }
            Method method = c.getDeclaredMethod(methodName, clsArg);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Errors from Class.forName are caught here, and setField(Class, ...) handles its own errors.
     */
    public static void setField(String clsStr, Object target, String fieldName, Object value) {
        try {
            Class c = Class.forName(clsStr);
            setField(c, target, fieldName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFieldNoException(String clsStr, Object target, String fieldName, Object value) {
        try {
            Class c = Class.forName(clsStr);
            setFieldNoException(c, target, fieldName, value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a static field, Field.get ignores the target, so it may be null. For an instance field,
     * a null or wrong-type target fails and null is returned.
     */
    public static Object getField(Class cls, Object target, String fieldName) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invoke(String clsStr, Object target, String methodName, Class[] clsArg, Object... args) throws Exception {
        return invokeMethod(Class.forName(clsStr), target, methodName, clsArg, args);
    }

    /**
     * A value of the wrong type makes field.set throw IllegalArgumentException. That exception is
     * only printed, so the caller cannot tell the write failed.
     */
    public static void setField(Class cls, Object target, String fieldName, Object value) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFieldNoException(Class cls, Object target, String fieldName, Object value) {
        try {
            setField(cls, target, fieldName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invoke(Class c, Object target, String methodName, Class[] clsArg, Object... args) throws Exception {
        return invokeMethod(c, target, methodName, clsArg, args);
    }

    /**
     * Nothing is caught here. An exception thrown by the called method reaches the caller wrapped
     * in InvocationTargetException.
     */
    public static Object invokeMethod(Class c, Object target, String methodName, Class[] clsArg, Object... args) throws Exception {
        Method method = c.getDeclaredMethod(methodName, clsArg);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
