package unnamed;

/**
 * Reflective calls in the form (target, method, parameter types, arguments). The target is an
 * object for an instance method, or a Class or class name for a static one. Failures give null or
 * the default.
 */
public class ReflectUtil2 {

    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object[] args) {
        Class<?> clazz = target instanceof Class ? (Class<?>) target
            : target instanceof String ? ReflectUtils.forName((String) target) : null;
        Object receiver = clazz == null ? target : null;
        if (clazz == null && receiver == null) {
            return null;
        }
        return ReflectUtils.invokeMethod(null, clazz == null ? null : clazz.getName(), methodName, receiver, types,
            args == null ? new Object[0] : args);
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] types) {
        return invokeMethod(target, methodName, types, null);
    }

    public static Object invokeMethod(Object target, String methodName, Object[] args) {
        return invokeMethod(target, methodName, ReflectUtils.toParameterTypes(args), args);
    }

    public static Object invokeMethodOrDefault(Class<?> clazz, String methodName, Class<?>[] types, Object[] args,
                                               Object defValue) {
        Object result = invokeMethod(clazz, methodName, types, args);
        return result == null ? defValue : result;
    }

    /** The value of a static field, or the default when the class has none. */
    public static Object getFieldOrDefault(Class<?> clazz, String fieldName, Object defValue) {
        return ReflectUtils.readStaticFieldOrDefaultOnClass(clazz, fieldName, defValue);
    }
}
