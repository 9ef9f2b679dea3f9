/*
 * Wraps Java reflection so callers can load classes, call methods, read and write fields and build
 * objects by name, turning most failures into null or a default value plus a log line. Class
 * lookup goes through loadClass and can fall back to the system loader and then the class loader
 * of the current application, which loadClassFromAppLoader obtains from
 * ActivityThread.currentApplication and caches. Method calls all end in invokeMethod, which
 * derives parameter types from the argument values and resolves them with findMethod; constructors
 * follow the same path through findConstructor. Fields are found by walking superclasses and
 * direct interfaces. The dump methods log a class's hierarchy, members and field values at debug
 * level.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class ReflectUtils {
    /**
     * Every call that logs in this class passes this tag.
     */
    static final String TAG = "BGR-" + ReflectUtils.class.getSimpleName();
    static final boolean LOG_ENABLED = false;
    static final boolean TRACE_ENABLED = false;

    /**
     * find class via Class.forName
     *
     * @param className The class name
     * @return the class object, NULL if not found
     */
    public static Class<?> forName(String className) {
        return forNameOrFallback(className, false);
    }

    /**
     * find class via Class.forName at first; if that fails and tryGetClassFromClassLoader is set,
     * try the system class loader and then the application class loader of android.app.ActivityThread
     *
     * @param className class name
     * @return the class object, NULL if not found
     */
    public static Class<?> forNameOrFallback(String className, boolean tryGetClassFromClassLoader) {
        // A null loader makes loadClass use one-argument Class.forName, which resolves through the
        // class loader of ReflectUtils itself.
        Class<?> clazz = loadClass(className, (ClassLoader) null);
        // Without the flag, the first result is returned as is, even if it is null.
        if (!tryGetClassFromClassLoader) return clazz;
        if (clazz == null) {
            clazz = loadClass(className, ClassLoader.getSystemClassLoader());
        }
        if (clazz == null) {
            clazz = loadClassFromAppLoader(className);
        }
        return clazz;
    }

    public static Class<?> loadClass(String className, ClassLoader loader) {
        // The three-argument Class.forName initializes the class. Only ClassNotFoundException is
        // caught, so an error thrown by a static initializer still propagates to the caller.
        if (className == null) return null;
        Class<?> clazz = null;
        try {
            if (loader != null) {
                clazz = Class.forName(className, true, loader);
            } else {
                clazz = Class.forName(className);
            }
            return clazz;
        } catch (ClassNotFoundException cnfe) {
            logPrintln(Log.INFO, TAG, "Can not finding class " + className + " , no class loader");
        }
        return null;
    }

    /**
     *
     * @return current android context
     */
    public static Context getCurrentApplication() {
        // ActivityThread.currentApplication is a hidden static method. Its result is cast
        // unchecked to Context and is null if the lookup or the call fails.
        return callStatic("android.app.ActivityThread", "currentApplication");
    }

    /**
     * Filled once by loadClassFromAppLoader after a successful lookup and reused on later calls;
     * any failed step leaves it null, so the next call tries again.
     */
    private static Object cachedClassLoader = null;

    /**
     * load a class through the class loader of the current application, which is cached after the first lookup
     *
     * @param className class name
     * @return the class object, NULL if not found
     */
    public static Class<?> loadClassFromAppLoader(String className) {
        if (cachedClassLoader == null) {
            Class<?> activityThreadClazz = loadClass("android.app.ActivityThread", null);
            if (activityThreadClazz == null) return null;
            // A null application leaves the cache empty, so a later call repeats the whole lookup.
            Object app = callStaticOnClass(activityThreadClazz, "currentApplication");
            if (app == null) {
                logPrintln(Log.ERROR, TAG, "can not find method currentApplication in android.app.ActivityThread or currentApplication() returns NULL");
                return null;
            }
            Object loader = callMethodObject(app, "getClassLoader");
            if (loader == null) {
                logPrintln(Log.ERROR, TAG, "find getClassLoader in currentApplication FAIL");
                return null;
            }
            cachedClassLoader = loader;
        }
        // Calls ClassLoader.loadClass(className) reflectively: java.lang.ClassLoader supplies the
        // method and cachedClassLoader is the target. A ClassNotFoundException thrown inside
        // arrives wrapped in InvocationTargetException, which invokeMethod turns into null.
        return (Class<?>) callMethodWithLoader(null, "java.lang.ClassLoader", "loadClass", cachedClassLoader, className);
    }

    /**
     * Call a STATIC method on a class that NOT YET LOADED, no exception will be thrown when error is occured
     *
     * @param className  target class
     * @param methodName target method
     * @param args       arguments
     * @param <T>
     * @return
     */
    public static <T> T callStatic(String className, String methodName, Object... args) {
        // Parameter types come from the runtime classes of the arguments, so callStatic("C", "m",
        // 5) looks for m(int) rather than m(Integer).
        return (T) invokeMethod(null, className, methodName, null, toParameterTypes(args), args);
    }

    public static Object callStaticObject(String className, String methodName, Object... args) {
        return invokeMethod(null, className, methodName, null, toParameterTypes(args), args);
    }

    /**
     * Explicit types are needed when a parameter is declared with a boxed type such as Integer,
     * which the int derived from the argument value would not match.
     */
    public static Object callStaticWithTypes(String className, String methodName, Class<?>[] paramTypes, Object... args) {
        return invokeMethod(null, className, methodName, null, paramTypes, args);
    }

    /**
     * className is resolved through the given loader instead of the default one.
     */
    public static Object callStaticWithLoader(ClassLoader loader, String className, String methodName, Object... args) {
        return invokeMethod(loader, className, methodName, null, toParameterTypes(args), args);
    }

    /**
     * The Class object itself is not used: its name is resolved again with Class.forName, and if
     * that fails, null is returned.
     */
    public static Object callStaticOnClass(Class<?> clazz, String methodName, Object... args) {
        return invokeMethod(null, clazz.getName(), methodName, null, toParameterTypes(args), args);
    }

    public static <T> T callStaticOnClassT(Class<?> clazz, String methodName, Object... args) {
        return (T) invokeMethod(null, clazz.getName(), methodName, null, toParameterTypes(args), args);
    }

    /**
     * call method without finding the class ..
     *
     * @param target
     * @param methodName
     * @param <T>
     * @return
     */
    public static <T> T callMethod(Object target, String methodName, Object... args) throws NullPointerException {
        // The throws clause is declarative only: a null target returns null. Because the cast is
        // unchecked, a wrong type fails only at the caller's assignment.
        return (T) callMethodObject(target, methodName, args);
    }

    public static Object callMethodObject(Object target, String methodName, Object... args) {
        if (target == null) return null;
        // With className null, the method is looked up on target.getClass(), including non-public
        // methods of its superclasses through findDeclaredMethod.
        return invokeMethod(null, null, methodName, target, toParameterTypes(args), args);
    }

    /**
     * @param target     the target object to be invoke
     * @param methodName the methodName
     * @param returnType passed as the first argument, followed by the args array
     * @param args       the arguments
     * @return the result object, or null if target is null
     */
    public static Object callMethodWithType(Object target, String methodName, Class<?> returnType, Object... args) {
        if (target == null) return null;
        // returnType and the args array arrive as two separate arguments. For example,
        // callMethodWithType(t, "m", String.class, 1, 2) invokes t.m(String.class, new Object[]{1,
        // 2}), which matches a method m(Class, Object[]).
        return callMethodWithLoader(null, null, methodName, target, returnType, args);
    }

    public static Object callMethodWithLoader(ClassLoader loader, String className, String methodName, Object target, Object... args) {
        // Unlike callMethodObject, this does not reject a null target. With a className it calls a
        // static method; without one, no class is found and null is returned.
        return invokeMethod(loader, className, methodName, target, toParameterTypes(args), args);
    }

    /**
     * @param loader
     * @param className
     * @param methodName
     * @param target
     * @param paramTypes
     * @param args
     * @return
     */
    public static Object invokeMethod(ClassLoader loader, String className, String methodName, Object target, Class<?>[] paramTypes, Object... args) {
        Class<?> clazz = null;
        Method m = null;
        // A given className takes precedence over the target's class, so a superclass or interface
        // can be named explicitly. If that class fails to load, the target's runtime class is used
        // instead.
        if (className != null) {
            clazz = loadClass(className, loader);
        }
        if (clazz == null && target != null) clazz = target.getClass();
        // A null paramTypes selects the no-argument method, because the reflection lookups treat a
        // null array as empty.
        m = findMethod(clazz, methodName, paramTypes);
        if (m == null) {
            logPrintln(Log.ERROR, TAG, "can not find method " + methodName + ": " + className + "/" + clazz);
            return null;
        }
        try {
            // Makes the private or package-private methods found by findDeclaredMethod callable.
            m.setAccessible(true);
            // A void method also returns null, so the caller cannot tell success from failure.
            // Exceptions thrown by the invoked method arrive as InvocationTargetException and give
            // a stack trace plus null. IllegalArgumentException from mismatched arguments is not
            // caught.
            return m.invoke(target, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        logPrintln(Log.ERROR, TAG, "fail to invoke " + methodName + ": " + className + "/" + clazz);
        return null;
    }

    /**
     * call a method without arguments, but return the defValue when error happens
     *
     * @param target     target object
     * @param methodName method name
     * @param defValue   the defValue
     * @param <T>        the defValue type
     * @return the result or defValue when fail
     */
    public static <T> T getNoArgOrDefault(Object target, String methodName, T defValue) {
        try {
            if (target == null || methodName == null) return defValue;
            // Null parameter types select the no-argument overload.
            Method m = findMethod(target.getClass(), methodName, null);
            if (m == null) return defValue;
            // setAccessible is not called here, so a non-public method raises
            // IllegalAccessException and defValue is returned. A method that returns null gives
            // null rather than defValue.
            return (T) m.invoke(target);
        } catch (IllegalAccessException e) {
            logPrintln(Log.ERROR, TAG, e.toString());
        } catch (InvocationTargetException e) {
            logPrintln(Log.ERROR, TAG, e.toString());
        }
        return defValue;
    }

    /**
     * read the value of a field of the target
     *
     * @param target
     * @param fieldName
     * @param <T>
     * @return
     */
    public static <T> T readField(Object target, String fieldName) throws NullPointerException {
        return (T) readFieldObject(target, fieldName);
    }

    /**
     * A stored null also yields defValue, so a null field cannot be told apart from a missing one.
     */
    public static <T> T readFieldOrDefault(Object target, String fieldName, T defValue) {
        Object value = readFieldObject(target, fieldName);
        if (value != null) {
            return (T) value;
        }
        return defValue;
    }

    public static Object readFieldObject(Object target, String fieldName) {
        if (target != null) {
            // The lookup starts at the runtime class of target and walks upward, so private fields
            // declared in superclasses are found too.
            return getFieldValue(target.getClass(), fieldName, target);
        }
        return null;
    }

    /**
     * same as readField , but the field must be static
     *
     * @see #readField(Object, String)
     */
    public static <T> T readStaticField(String className, String fieldName) throws NullPointerException {
        return (T) readStaticFieldObject(className, fieldName);
    }

    public static Object readStaticFieldObject(String className, String fieldName) {
        // Only the default loader is tried; the fallbacks are off.
        Class<?> clazz = forNameOrFallback(className, false);
        if (clazz != null) {
            return getFieldValue(clazz, fieldName, null);
        }
        return null;
    }

    public static <T> T readStaticFieldOrDefault(String className, String fieldName, T defValue) {
        Object value = readStaticFieldObject(className, fieldName);
        if (value != null) {
            return (T) value;
        }
        return defValue;
    }

    /**
     * A null clazz makes findField return null, so defValue is used.
     */
    public static <T> T readStaticFieldOrDefaultOnClass(Class<?> clazz, String fieldName, T defValue) {
        Object result = getFieldValue(clazz, fieldName, null);
        if (result != null) {
            return (T) result;
        }
        return defValue;
    }

    /**
     * Follows a path of field names: readFieldChain(obj, "a", "b") reads obj.a, then .b of that
     * value. Each step looks the field up on the runtime class of the current value. A null name
     * anywhere gives null; a null value ends the walk and null is returned.
     */
    public static Object readFieldChain(Object target, String... field) {
        if (target == null || field == null) return null;
        Object result = target;
        for (String f : field) {
            if (f == null) return null;
            result = readFieldObject(result, f);
            if (result == null) break;
        }
        return result;
    }

    public static <T> T readFieldChainT(Object target, String... field) throws NullPointerException {
        return (T) readFieldChain(target, field);
    }

    /**
     * target is null for static fields. Reading an instance field with a null target makes
     * field.get throw NullPointerException; that exception, like any other here, prints a stack
     * trace and yields null.
     */
    private static Object getFieldValue(Class<?> clazz, String fieldName, Object target) {
        Object result = null;
        Field field = findField(clazz, fieldName);
        if (field == null) return null;
        try {
            if (!field.isAccessible()) field.setAccessible(true);
            result = field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String fieldValueToString(Field field, Object target) {
        Object result = null;
        try {
            if (field != null) {
                if (!field.isAccessible()) field.setAccessible(true);
                result = field.get(target);
            }
        } catch (Exception e) {
        }
        if (result == null) return "@null";
        if (result instanceof String) {
            return "\"" + result + "\"";
        }
        if (result instanceof Integer) {
            return ((Integer) result).toString() + " (0x" + Integer.toHexString((Integer) result) + ")";
        }
        if (result instanceof Long) {
            return ((Long) result).toString() + " (0x" + Long.toHexString((Long) result) + ")";
        }
        return result.toString();
    }

    /**
     * Failures are silent: a missing field does nothing, and type mismatches or access errors are
     * swallowed in setFieldValue.
     */
    public static void setField(Object target, String fieldName, Object value) {
        if (target == null || fieldName == null) return;
        setFieldValue(target.getClass(), fieldName, target, value);
    }

    /**
     * set the value of a static field
     *
     * @param className
     * @param fieldName
     * @param value
     */
    public static void setStaticField(String className, String fieldName, Object value) {
        if (className == null || fieldName == null) return;
        // Only the default loader is tried, so a class visible only through another loader is
        // skipped without notice.
        Class<?> clazz = forName(className);
        if (clazz != null) {
            setFieldValue(clazz, fieldName, null, value);
        }
    }

    private static void setFieldValue(Class<?> clazz, String fieldName, Object target, Object value) {
        Field f = findField(clazz, fieldName);
        if (f != null) {
            try {
                f.setAccessible(true);
                // Only the two listed exceptions are caught. If an instance field is named through
                // setStaticField, target is null and the NullPointerException from set propagates.
                f.set(target, value);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    private static Field findFieldByName(String className, String fieldName) {
        Class<?> clazz = forName(className);
        if (clazz == null) {
            return null;
        }
        return findField(clazz, fieldName);
    }

    /**
     * Declared fields of clazz and of each superclass are checked first, so the nearest
     * declaration wins when a subclass hides a field. After that, only the direct interfaces of
     * clazz are searched, not those of its superclasses or superinterfaces.
     */
    private static Field findField(Class<?> clazz, String fieldName) {
        if (clazz == null || fieldName == null) {
            return null;
        }
        for (Class<?> root = clazz; root != null; root = root.getSuperclass()) {
            try {
                return root.getDeclaredField(fieldName);
            } catch (Exception e) {
            }
        }
        Class<?>[] implemented = clazz.getInterfaces();
        for (Class<?> cls : implemented) {
            if (cls == null) continue;
            try {
                return cls.getDeclaredField(fieldName);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static <T> T newInstanceNamed(String className, Object... args) {
        Object result = newInstanceNamedObject(className, args);
        if (result != null) return (T) result;
        return null;
    }

    public static <T> T newInstanceOf(Class<?> clazz, Object... args) {
        Object result = newInstance(clazz, args);
        if (result != null) return (T) result;
        return null;
    }

    public static Object newInstanceNamedObject(String className, Object... args) {
        // Only the default loader is tried.
        Class<?> clazz = forNameOrFallback(className, false);
        if (clazz != null) {
            return newInstanceInternal(clazz, toParameterTypes(args), args);
        }
        return null;
    }

    public static Object newInstance(Class<?> clazz, Object... args) {
        return newInstanceInternal(clazz, toParameterTypes(args), args);
    }

    public static Object newInstanceWithTypes(String className, Class<?>[] paramTypes, Object... args) {
        // The argument count must match paramTypes; this is checked before the class is loaded.
        if (args == null || paramTypes == null || args.length != paramTypes.length) {
            return null;
        }
        Class<?> clazz = forNameOrFallback(className, false);
        if (clazz != null) {
            return newInstanceInternal(clazz, paramTypes, args);
        }
        return null;
    }

    /**
     * Compares by name, with interfaces searched recursively before the superclass chain. Passing
     * java.lang.Object's name returns true at once, and the walk ends with false when the chain
     * runs out.
     */
    public static boolean isSubclassNamed(Class<?> clazz, String className) {
        if (clazz == null || className == null) return false;
        if (className.equals(Object.class.getName())) return true;
        if (clazz == Object.class) return false;
        // Replacing $ with a dot means nested classes are written as Outer.Inner: a class named
        // a.Outer$Inner matches "a.Outer.Inner" but not "a.Outer$Inner".
        String myClassName = clazz.getName().replace("$", ".");
        if (myClassName.equals(className)) return true;
        //check interfaces first
        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> cls : interfaces) {
            if (isSubclassNamed(cls, className)) {
                return true;
            }
        }
        return isSubclassNamed(clazz.getSuperclass(), className);
    }

    public static boolean instanceOfNamed(Object target, String className) {
        if (target == null || className == null) return false;
        return isSubclassNamed(target.getClass(), className);
    }

    /**
     * The argument count must agree with types, and both must be null or both non-null (null types
     * with empty args mean no arguments); otherwise null. Any exception from the constructor is
     * swallowed and gives null.
     */
    private static Object newInstanceInternal(Class<?> clazz, Class<?>[] types, Object... args) {
        if (args != null && types != null && args.length != types.length) {
            return null;
        }
        if (types != null && args == null) return null;
        // toParameterTypes returns null for an empty argument list, so no-argument calls reach
        // this point with null types and pass.
        if (types == null && args != null && args.length != 0) return null;
        Object result = null;
        Constructor<?> c = findConstructor(clazz, types);
        if (c != null) {
            try {
                result = c.newInstance(args);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * getMethod finds public methods, including inherited ones. Only when it fails does the search
     * fall back to non-public declared methods along the superclass chain.
     */
    public static Method findMethod(final Class<?> clazz, final String methodName, final Class<?>[] parameterTypes) {
        if (clazz == null || methodName == null) {
            return null;
        }
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return findDeclaredMethod(clazz, methodName, parameterTypes);
        }
    }

    private static Method findDeclaredMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        // look through the declared methods of the class and then of each super class
        while (clazz != null) {
            try {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // When exact types fail, declared methods are scanned for one whose parameters
                // accept the given types. For example, an ArrayList argument matches m(List), and
                // a null argument matches any reference parameter. The first match in
                // getDeclaredMethods order is taken, and that order is unspecified when overloads
                // overlap.
                Method[] methods = clazz.getDeclaredMethods();
                for (final Method m : methods) {
                    if (methodName.equals(m.getName()) && parametersMatch(m.getParameterTypes(), parameterTypes)) {
                        return m;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Maps each boxed argument to its primitive type, so values such as 3 or true match int or
     * boolean parameters. A null argument stays null, and parametersMatch later lets it match any
     * reference type. An empty or null argument list gives null.
     */
    public static Class<?>[] toParameterTypes(Object... args) {
        if (args == null || args.length == 0) return null;
        Class<?>[] paramTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i += 1) {
            if (args[i] == null) {
                paramTypes[i] = null;
            } else {
                if (args[i].getClass() == Integer.class) {
                    paramTypes[i] = Integer.TYPE;
                } else if (args[i].getClass() == Boolean.class) {
                    paramTypes[i] = Boolean.TYPE;
                } else if (args[i].getClass() == Float.class) {
                    paramTypes[i] = Float.TYPE;
                } else if (args[i].getClass() == Double.class) {
                    paramTypes[i] = Double.TYPE;
                } else if (args[i].getClass() == Long.class) {
                    paramTypes[i] = Long.TYPE;
                } else if (args[i].getClass() == Character.class) {
                    paramTypes[i] = Character.TYPE;
                } else if (args[i].getClass() == Byte.class) {
                    paramTypes[i] = Byte.TYPE;
                } else if (args[i].getClass() == Void.class) {
                    paramTypes[i] = Void.TYPE;
                } else if (args[i].getClass() == Short.class) {
                    paramTypes[i] = Short.TYPE;
                } else {
                    paramTypes[i] = args[i].getClass();
                }
            }
        }
        return paramTypes;
    }

    /**
     * Tries a public constructor first, then a declared constructor with the exact types, then the
     * first declared constructor whose parameters accept the types. setAccessible is applied only
     * on the fallback paths. Superclasses are not searched, because constructors are not
     * inherited.
     */
    private static Constructor<?> findConstructor(Class<?> clazz, Class<?>[] paramTypes) {
        Constructor<?> c = null;
        try {
            c = clazz.getConstructor(paramTypes);
        } catch (NoSuchMethodException e4) {
            try {
                c = clazz.getDeclaredConstructor(paramTypes);
            } catch (NoSuchMethodException e) {
            }
            if (c == null) {
                Constructor<?>[] cList = clazz.getDeclaredConstructors();
                for (Constructor<?> c1 : cList) {
                    if (parametersMatch(c1.getParameterTypes(), paramTypes)) {
                        c = c1;
                        break;
                    }
                }
            }
            if (c != null && !c.isAccessible()) {
                c.setAccessible(true);
            }
        }
        return c;
    }

    /**
     * params1 holds the declared types and params2 the argument types. A null argument type
     * matches any non-primitive parameter; otherwise the declared type must be assignable from the
     * argument type. For example, (Object, int) accepts (String, int), but (long) rejects (int),
     * since no widening is applied.
     */
    private static boolean parametersMatch(final Class<?>[] params1, final Class<?>[] params2) {
        if (params1 == null && params2 == null) {
            return true;
        }
        if (params1 == null || params2 == null) return false;
        if (params1.length != params2.length) return false;
        for (int i = 0; i < params1.length; ++i) {
            final Class<?> p1 = params1[i];
            final Class<?> p2 = params2[i];
            if (p2 == null) {
                if (p1.isPrimitive()) {
                    return false;
                }
                continue;
            }
            if (!p1.isAssignableFrom(p2)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSubclassOf(Class<?> clazz, Class<?> baseClass) {
        if (clazz == null || baseClass == null) return false;
        for (Class<?> i = clazz, b = baseClass; b != Object.class; b = b.getSuperclass()) {
            if (b.getName().equals(i.getName())) {
                return true;
            }
        }
        return false;
    }

    public static void dumpClassByName(String className) {
        dumpClassWithLoader(className, null);
    }

    public static void dumpClassWithLoader(String className, ClassLoader loader) {
        Class<?> clazz = loadClass(className, loader);
        if (clazz == null) {
            logError("error, can not find class " + className);
            return;
        }
        // With no object given, dumpClassInternal prints only the values of static fields.
        dumpClassInternal(clazz, null);
    }

    public static void dumpClass(Class<?> clazz) {
        dumpClassInternal(clazz, null);
    }

    public static void dumpObject(Object obj) {
        if (obj == null) {
            logError("can not dump null object");
            return;
        }
        dumpClassInternal(obj.getClass(), obj);
    }

    private static void dumpClassInternal(Class<?> clazz, Object obj) {
        if (clazz == null) {
            logPrintln(Log.ERROR, TAG, "clazz is null , can not dump");
            return;
        }
        if (obj != null) {
            logDebug("### DUMP OBJECT, type=" + clazz.getName() + "->" + obj.toString() + " ###");
        } else {
            logDebug("### DUMP CLASS " + clazz.getName() + " ###");
        }
        //first dump super classes
        Class<?> c = clazz.getSuperclass();
        while (c != null) {
            logDebug(" .. super class " + c.getName());
            c = c.getSuperclass();
        }
        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> i : interfaces) {
            if (i != null) logDebug(" .. interface " + i.getName());
        }
        Constructor<?>[] dcList = clazz.getDeclaredConstructors();
        int dcCount = 1;
        for (Constructor<?> dc : dcList) {
            logDebug("declared constructor<" + dcCount + "> : "
                + dc.getName() + ", " + Arrays.toString(dc.getParameterTypes()));
            dcCount += 1;
        }
        Method[] declaredMethods = clazz.getDeclaredMethods();
        int declaredCount = 1;
        for (Method dm : declaredMethods) {
            logDebug("declared method<" + declaredCount + "> : "
                + Modifier.toString(dm.getModifiers()) + " " + dm.getReturnType().getName() + " " + dm.getName() + ", "
                + Arrays.toString(dm.getParameterTypes()));
            declaredCount += 1;
        }
        // getMethods lists public methods, including inherited ones, so public declared methods
        // appear a second time here.
        Method[] methods = clazz.getMethods();
        int count = 1;
        for (Method m : methods) {
            logDebug("method<" + count + "> : "
                + Modifier.toString(m.getModifiers()) + " " + m.getReturnType().getName() + " " + m.getName() + ", "
                + Arrays.toString(m.getParameterTypes()));
            count += 1;
        }
        Field[] df = clazz.getDeclaredFields();
        count = 1;
        for (Field f : df) {
            final int mdf = f.getModifiers();
            // Values are printed only when they can be read: always for static fields, and for
            // instance fields only when an object was given.
            String fieldValue = (obj != null || (mdf & Modifier.STATIC) != 0) ? " = " + fieldValueToString(f, obj) : "";
            logDebug("declared field<" + count + "> : " + Modifier.toString(mdf) + " "
                + f.getName() + " [ " + fieldTypeName(f) + " ]" + fieldValue);
            count += 1;
        }
        // getFields adds public fields inherited from superclasses and interfaces and labels each
        // with its declaring class's simple name, so public declared fields appear in both lists.
        Field[] f = clazz.getFields();
        count = 1;
        for (Field field : f) {
            final int mdf = field.getModifiers();
            String fieldValue = (obj != null || (mdf & Modifier.STATIC) != 0) ? " = " + fieldValueToString(field, obj) : "";
            String modifiers = Modifier.toString(mdf);
            String declClass = field.getDeclaringClass().getSimpleName();
            logDebug(declClass + " field<" + count + "> : " + modifiers
                + " " + field.getName() + " [ " + fieldTypeName(field) + " ]" + fieldValue);
            count += 1;
        }
        logDebug("*** DUMP COMPLETED ***");
    }

    private static String fieldTypeName(Field f) {
        if (f != null && f.getType() != null) return f.getType().getName();
        return "@null";
    }

    /**
     * Logs at DEBUG priority under TAG.
     */
    static void logError(String text) {
        logPrintln(Log.DEBUG, TAG, text);
    }

    /**
     * Prints unconditionally at the given priority; no flag in this class gates it.
     */
    static void logPrintln(int priority, String tag, String text) {
        Log.println(priority, tag, text);
    }

    static void logDebug(String text) {
        Log.println(Log.DEBUG, TAG, text);
    }
}
