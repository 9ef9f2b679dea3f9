package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs every call made on a proxy on the target's method of the same name and parameters, so a
 * proxy can stand for an interface whose methods the target declares.
 */
public class DelegatingInvocationHandler implements InvocationHandler {

    private final Object target;

    public DelegatingInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Method targetMethod = target.getClass().getMethod(method.getName(), method.getParameterTypes());
        targetMethod.setAccessible(true);
        try {
            return targetMethod.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
