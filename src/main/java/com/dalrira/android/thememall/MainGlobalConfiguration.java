/*
 * Registers an AppInitializer into the supplied lifecycle callback list whenever the configuration
 * module's registerLifecycles is invoked.
 */
package com.dalrira.android.thememall;

import android.content.Context;

import java.util.List;

import unnamed.AppCallbacks;
import unnamed.AppInitializer;
import unnamed.ConfigModule;

public class MainGlobalConfiguration implements ConfigModule {

    @Override
    public void registerLifecycles(Context context, List<AppCallbacks> modules) {
        modules.add(new AppInitializer());
    }
}
