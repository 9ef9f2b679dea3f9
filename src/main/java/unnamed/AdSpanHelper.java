package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.dalrira.android.thememall.main.ForegroundSpanHelper;
import com.dalrira.os.show.R;

public class AdSpanHelper {
	public static void showAdvertisingPrivacy(Context mContext, TextView mTextView, String text){
		ForegroundSpanHelper mForegroundSpanHelper = new ForegroundSpanHelper(mContext);
		String mULString=mContext.getString(R.string.advertising_privacy);
		mForegroundSpanHelper.linkifyText(mTextView, text,mULString);
	}
	public static void showUserExperience(Context mContext, TextView mTextView, String text){
		ForegroundSpanHelper mForegroundSpanHelper = new ForegroundSpanHelper(mContext);
		String mULString=mContext.getString(R.string.experience);
		mForegroundSpanHelper.linkifyText(mTextView, text,mULString);
	}
}
