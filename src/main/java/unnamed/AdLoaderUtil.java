/*
 * Forwards a caller's OaidCallback to the OaidHelper instance obtained for the given context.
 */
package unnamed;

import android.content.Context;

public final class AdLoaderUtil implements OaidCallback {

	public static void register(Context context, OaidCallback oaidCallback) {
		OaidHelper.getInstance(context).addCallback(oaidCallback);
	}
}
