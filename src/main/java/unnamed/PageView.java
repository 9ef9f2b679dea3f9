/*
 * Contract for a page that supplies a view, takes an intent and follows the activity lifecycle
 * callbacks.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

public interface PageView {
	View getView();
	void handleIntent(Intent intent);
	boolean onBackPressed();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
}
