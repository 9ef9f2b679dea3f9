package com.dalrira.android.thememall;

import android.content.Context;

import java.util.List;

import unnamed.AppCallbacks;
import unnamed.AppInitializer;
import unnamed.ModuleRegistrar;

public class MainGlobalConfiguration implements ModuleRegistrar {

    @Override
    public void registerModules(Context context, List<AppCallbacks> modules) {
        modules.add(new AppInitializer());
    }
}
