/*
 * Each helper passes a TextView and its full text to ForegroundSpanHelper.linkifyText, along with
 * the localized advertising privacy or user experience string as the part to link. Each call
 * creates a new helper.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.dalrira.android.thememall.main.ForegroundSpanHelper;
import com.dalrira.os.show.R;

public class AdSpanHelper {
	public static void showAdvertisingPrivacy(Context context, TextView textView, String text){
		ForegroundSpanHelper spanHelper = new ForegroundSpanHelper(context);
		String linkText=context.getString(R.string.advertising_privacy);
		spanHelper.linkifyText(textView, text,linkText);
	}
	public static void showUserExperience(Context context, TextView textView, String text){
		ForegroundSpanHelper spanHelper = new ForegroundSpanHelper(context);
		String linkText=context.getString(R.string.experience);
		spanHelper.linkifyText(textView, text,linkText);
	}
}
