package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflective calls into the ad SDKs, which the app may run without; a missing class or method
 * gives null.
 */
public class ReflectUtil {

    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        return ReflectUtils.newInstanceWithTypes(className, types, args);
    }

    /** A static method of the named class, or an instance method when target is given. */
    public static Object invokeStatic(String className, Object target, String methodName) {
        return ReflectUtils.invokeMethod(null, className, methodName, target, null);
    }

    public static Object invokeStatic(String className, Object target, String methodName, Class<?>[] types,
                                      Object... args) {
        return ReflectUtils.invokeMethod(null, className, methodName, target, types, args);
    }

    public static Object invoke(String className, Object target, String methodName, Class<?>[] types,
                                Object... args) {
        return invokeStatic(className, target, methodName, types, args);
    }

    public static Object invokeMethod(Class<?> clazz, Object target, String methodName) {
        return ReflectUtils.invokeMethod(null, clazz.getName(), methodName, target, null);
    }

    public static Object invokeMethod(Class<?> clazz, Object target, String methodName, Class<?>[] types,
                                      Object... args) {
        return ReflectUtils.invokeMethod(null, clazz.getName(), methodName, target, types, args);
    }

    /** Calls the one-argument method on target. */
    public static Object callMethod(Object target, Object arg, String methodName) {
        return ReflectUtils.callMethodObject(target, methodName, arg);
    }

    /** The class given as first type argument by the generic superclass of clazz. */
    public static Class<?> resolveDataClass(Class<?> clazz) {
        Type type = clazz.getGenericSuperclass();
        while (!(type instanceof ParameterizedType) && type instanceof Class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        return arg instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) arg).getRawType() : (Class<?>) arg;
    }
}
