/*
 * Bridges the SDK's DownloadConfirmListener interface, loaded by name, to a local callback and to
 * the app's event listener. The constructor builds a dynamic proxy for that interface, and
 * registerConfirmListener hands the proxy to an SDK object through a named setter. When the SDK
 * calls onDownloadConfirm with at least four arguments, the proxy forwards the method and
 * arguments to DownloadConfirmCallback. showConfirmDialog treats args[0] as the Activity, and
 * invokes onConfirm or onCancel on args[3] when the user answers.
 */
package unnamed;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DownloadConfirmHelper {
    /**
     * Stays null if the listener interface cannot be loaded; that null is then what
     * registerConfirmListener passes to the setter.
     */
    private Object proxy;
    private DownloadConfirmCallback callback;

    public DownloadConfirmHelper(final DownloadConfirmCallback callback) {
        this.callback = callback;
        try {
            proxy = Proxy.newProxyInstance(UrlUtils.class.getClassLoader(),
                    new Class[]{Class.forName("com.qq.e.comm.compliance.DownloadConfirmListener")}
                    , new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // Other interface methods and argument arrays shorter than four are
                            // ignored. Every call on the proxy, matched or not, returns null.
                            if (method != null && "onDownloadConfirm".equals(method.getName()) && args != null && args.length >= 4) {
                                if (callback != null) {
                                    callback.handleConfirm(method, args);
                                }
                            }
                            return null;
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same superclass walk as in BidNotifier, but only Exceptions are caught, so an Error
     * from getDeclaredMethod propagates.
     */
    private Method findDeclaredMethod(Object boundView, String name, Class[] paramTypes) {
        Class clazz = boundView.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredMethod(name, paramTypes);
            } catch (Exception ignore) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    public void showConfirmDialog(AdEventListener2 listener, final Object[] args) {
        try {
            // args[0] must be an Activity; otherwise the ClassCastException is caught and printed,
            // and no event reaches the listener.
            listener.handleEvent(new AdRequestBuilder3()
                    .setContext((Activity) args[0])
                    .setConfig(new AdConfig3() {
                                   @Override
                                   public void onConfirm() {
                                       try {
                                           // getDeclaredMethod finds onConfirm only if the runtime
                                           // class of args[3] declares it itself; an inherited
                                           // method throws and is printed.
                                           args[3].getClass()
                                                   .getDeclaredMethod("onConfirm").invoke(args[3]);
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }
    
                                   @Override
                                   public void onCancel() {
                                       // onCancel has the same lookup limit as onConfirm: it must
                                       // be declared on args[3]'s own class.
                                       try {
                                           args[3].getClass()
                                                   .getDeclaredMethod("onCancel").invoke(args[3]);
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }
                    ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerConfirmListener(Object object, String setterName) {
        //反射调用setter
        Method setter = null;
        // The first lookup checks only the object's own class, and setter stays null if it fails,
        // which triggers the superclass walk below. If the lookup succeeds but invoke throws,
        // setter is non-null and no second attempt is made.
        try {
            //调用本类声明的方法
            setter = object.getClass().getDeclaredMethod(setterName
                    , Class.forName("com.qq.e.comm.compliance.DownloadConfirmListener"));
            setter.invoke(object, proxy);
        } catch (Exception ignore) {
        }
        if (setter == null) {
            try {
                //尝试调用父类方法
                findDeclaredMethod(object, setterName
                        , new Class[]{Class.forName("com.qq.e.comm.compliance.DownloadConfirmListener")}).invoke(object, proxy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface DownloadConfirmCallback {
        void handleConfirm(Method method, Object[] args);
    }

}
