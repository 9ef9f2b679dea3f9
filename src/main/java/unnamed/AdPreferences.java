/*
 * Reads and writes ad-related boolean switches through PreferenceStore2, and each one reads as
 * true while it is unset. It also inflates the native list item layout that serves as an ad view.
 * The public key constants name flags for setFlag and getFlag, while the promotion key has its own
 * getter and setter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrira.os.show.R;

public class AdPreferences {
	public static final String TAG_AD_PROMOTION = "AdPromotion";
	public static final String KEY_ADVERTISING_PRIVACY = "advertising_privacy";
	public static final String KEY_USR_EXPERIENCE = "usr_experience";
	public static final String KEY_NOVICE_PROTECTION = "ad_in_novice_protection_period";
	private static final String KEY_AD_PROMOTION = "ad_promotion";
	private static final boolean DEFAULT_ENABLED = true;

	public static boolean isAdPromotionEnabled() {
		return PreferenceStore2.getBoolean(KEY_AD_PROMOTION, DEFAULT_ENABLED);
	}

	public static void setAdPromotionEnabled(boolean enabled) {
		PreferenceStore2.putBoolean(KEY_AD_PROMOTION, enabled);
	}

	/**
	 * Ads are allowed only while DeviceUtil's custom flag is off.
	 */
	public static boolean canShowAds() {
		return !DeviceUtil.isCustomFlagEnabled();
	}
	public static void setFlag(String flag, boolean enable){
		PreferenceStore2.putBoolean(flag, enable);
	}
	public static boolean getFlag(String flag){
		return PreferenceStore2.getBoolean(flag, DEFAULT_ENABLED);
	}
	/**
	 * Whether the ad SDKs may personalise ads; read back by SdkCore.getPersonalizedState.
	 */
	public static void setAdvertisingPrivacy(boolean enabled){
		setFlag(KEY_ADVERTISING_PRIVACY, enabled);
	}
	public static View inflateAdView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null root the view comes back unattached, and the caller adds it to a container.
		return inflater.inflate(R.layout.list_native_item, null, false);
	}
}
