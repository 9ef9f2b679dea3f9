/*
 * Pairs creating a view by name from an EngineUtil with three lifecycle calls: create, pause and
 * destroy.
 */
package unnamed;

import android.view.View;

/**
 * 外部采用该接口来创建对应的View
 *
 */
public abstract interface PageView2 {
	public abstract View createView(String name , EngineUtil engineUtil);

	public abstract void onCreate();

	public abstract void onPause();

	public abstract void onDestroy();
}
