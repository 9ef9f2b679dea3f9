/*
 * Binding starts in the constructor. The future then gets the interface that toInterface makes
 * from the binder, or null at once when bindService refuses. unbind() ends the binding, and a
 * disconnect leaves the future's result as it was.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.Future;

/**
 * Binds to a service on creation; the future yields the service's interface once connected, or
 * null when the bind fails.
 */
public abstract class ServiceConnector<T extends IInterface> implements ServiceConnection {
    private final Context context;
    private final ResultFuture<T> future = new ResultFuture<T>();
    private boolean bound;

    public ServiceConnector(Context context, Intent intent) {
        this.context = context;
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        // Without this the future would get no result, since no connection callback follows a
        // refused bind.
        if (!bound) {
            future.setResult(null);
        }
    }

    protected abstract IInterface toInterface(IBinder binder);

    public Future<T> getFuture() {
        return future;
    }

    public void unbind() {
        // Skipped after a refused bind or an earlier unbind, since unbindService rejects a
        // connection that is not registered.
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        future.setResult((T) toInterface(binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
