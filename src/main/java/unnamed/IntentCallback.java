/*
 * Declares callbacks for finishing, for a new intent and for a received intent.
 */
package unnamed;

import android.content.Intent;

public abstract interface IntentCallback {
	public abstract void onFinish();

	public abstract void onNewIntent(Intent intent);

	public abstract void onReceive(Intent intent);
}
