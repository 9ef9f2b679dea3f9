package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A module named in the manifest by a meta-data entry whose value is "ConfigModule"; it adds its
 * application lifecycle callbacks to the list.
 */
public interface ConfigModule {
    void registerLifecycles(Context context, List<AppCallbacks> lifecycles);
}
