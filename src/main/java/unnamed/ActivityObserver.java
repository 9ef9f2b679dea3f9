/*
 * Keeps one shared observer that forwards the application's activity callbacks to every registered
 * ActivityLifecycle. The first getInstance call creates it and registers it with the Application
 * taken from AppContextProvider, if one is found. The list is changed under the instance lock,
 * while dispatch loops over a copy outside it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the application's activity callbacks to the registered ad parts. It hooks into the
 * application the first time it is used.
 */
public class ActivityObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ActivityObserver instance;

    private final List<ActivityLifecycle> observers = new ArrayList<>();

    public static synchronized ActivityObserver getInstance() {
        if (instance == null) {
            instance = new ActivityObserver();
            Context context = AppContextProvider.getContext();
            // When no Application is found, the instance is still kept and later calls return it
            // without retrying, so it then receives no callbacks.
            if (context != null && context.getApplicationContext() instanceof Application) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public synchronized void register(ActivityLifecycle observer) {
        // Skips nulls and equal duplicates, so each observer gets a callback once per event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(ActivityLifecycle observer) {
        // Removes the first equal entry; an observer that is absent is a no-op.
        observers.remove(observer);
    }

    public synchronized void clear() {
        observers.clear();
    }

    /**
     * A copy, so an observer may unregister itself while it is being called.
     */
    private synchronized List<ActivityLifecycle> snapshot() {
        return new ArrayList<>(observers);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Both overloads run for each observer in this order, so an observer may override either
        // one.
        for (ActivityLifecycle observer : snapshot()) {
            observer.onActivityCreated(activity);
            observer.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifecycle observer : snapshot()) {
            observer.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycle observer : snapshot()) {
            observer.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycle observer : snapshot()) {
            observer.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycle observer : snapshot()) {
            observer.onActivityStopped(activity);
        }
    }

    /**
     * Not forwarded, because ActivityLifecycle has no method for it.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycle observer : snapshot()) {
            observer.onActivityDestroyed(activity);
        }
    }
}
