package unnamed;

import android.content.Context;

/**
 * Answers the lock screen's content queries for one URI by setting variables of the view loader.
 */
public interface EngineContentProvider {

    void setContext(Context context);

    void query(ViewLoader viewLoader, ContentQuery query);

    void release(ViewLoader viewLoader);
}
