/*
 * Turns chosen phrases inside a TextView's text into coloured, non-underlined links that open a
 * built-in browser. linkifyText enables link movement and posts the span building to the view. For
 * each phrase, resolveUrl matches it against the localized titles in titleResIds and returns the
 * URL at the same index from the regional or default table. buildSpannableText then marks the
 * phrase's last occurrence in the text. Phrases with no URL, or not present in the text, stay
 * plain. A click passes the URL and a page title to BuiltInBrowserActivity.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.thememall.external.builtin.BuiltInBrowserActivity;
import com.dalrira.os.show.R;

import unnamed.LocaleUtil;
import unnamed.QikuLogger;
import unnamed.PrivacyPolicyUrls;

public class ForegroundSpanHelper {
    private static final String TAG = "ForegroundSpanHelper";

    /**
     * The three arrays are parallel: index i of each link table belongs to titleResIds[i], so
     * entries must be added or reordered in all three together.
     */
    private static final String[] defaultLinks = {
            PrivacyPolicyUrls.getPrivacyPolicyEnUrl(),
            PrivacyPolicyUrls.getUserLicenseEnUrl(),
            "http://protocol.vendor.example/theme13/personalized-ad-en.html",
            PrivacyPolicyUrls.getUserExperienceEnUrl(),
            PrivacyPolicyUrls.getUserLicenseEnUrl(),
            PrivacyPolicyUrls.getPrivacyPolicyEnUrl(),
            "http://protocol.vendor.example/theme/copyright-en.html"
    };

    private static final String[] regionalLinks = {
            PrivacyPolicyUrls.getPrivacyPolicyCnUrl(),
            PrivacyPolicyUrls.getUserLicenseCnUrl(),
            "http://protocol.vendor.example/theme13/personalized-ad.html",
            PrivacyPolicyUrls.getUserExperienceCnUrl(),
            PrivacyPolicyUrls.getUserLicenseCnUrl(),
            PrivacyPolicyUrls.getPrivacyPolicyCnUrl(),
            "http://protocol.vendor.example/theme/copyright.html"
    };

    /**
     * Two pairs of titles share a URL: indexes 1 and 4 both open the user license, and indexes 0
     * and 5 both open the privacy policy.
     */
    private static final int[] titleResIds = {
            R.string.privacy_policy,
            R.string.user_policy,
            R.string.advertising_privacy,
            R.string.experience,
            R.string.str_dialog_user_license,
            R.string.str_dialog_privacy_policy,
            R.string.copyright_policy
    };

    private final Context context;

    public ForegroundSpanHelper(Context context) {
        this.context = context;
    }

    public void linkifyText(final TextView textView, final String text, final String... linkTexts) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set inside post, so it reaches the view on its own thread after this call
        // returns, not immediately.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(buildSpannableText(text, linkTexts));
            }
        });
    }

    private SpannableStringBuilder buildSpannableText(String text, String... linkTexts) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(text);
        int linkColor = context.getColor(R.color.sapphire);
        for(String linkStr:linkTexts) {
            String rawUrl = resolveUrl(context, linkStr);
            Log.e("spanlog", "spannableString =" + rawUrl);
            if (rawUrl == null) continue;
            ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(linkColor);
            // Only the last occurrence is linked; an earlier repeat of the same phrase stays
            // plain.
            int[] location = findLastOccurrence(text, linkStr);
            applyLinkSpan(spannableString, rawUrl, location, linkColorSpan, linkStr);
        }
        return spannableString;
    }

    public static String resolveUrl(Context context, String title) {
        // Matching uses exact string equality against the current locale's resources, and the
        // first matching index wins.
        for (int i = 0; i < titleResIds.length; i++) {
            if (context.getString(titleResIds[i]).equals(title)) {
                return LocaleUtil.isChinese() ? regionalLinks[i] : defaultLinks[i];
            }
        }
        return null;
    }

    private int[] findLastOccurrence(String text, String key) {
        // lastIndexOf returns -1 when the key is absent, and applyLinkSpan checks for that before
        // adding spans. Example: for text "a b a" and key "a" this returns {4, 5}.
        int start = text.lastIndexOf(key);
        return new int[]{
                start,
                start + key.length()
        };
    }

    private void applyLinkSpan(SpannableStringBuilder spannableString, String rawUrl,
                               int[] location, Object colorSpan, String key) {
        if (location[0] < 0) return;
        // For these three titles the browser page title differs from the linked phrase; the
        // visible text is not changed.
        if(key.equals(context.getString(R.string.str_dialog_user_license))){
            key=  context.getString(R.string.str_ad_web_title_user);
        }else if(key.equals(context.getString(R.string.str_dialog_privacy_policy))){
            key= context.getString(R.string.str_ad_web_title_privacy);
        }else if(key .equals(context.getString(R.string.advertising_privacy))){
            key = context.getString(R.string.str_ad_web_title_ad);
        }
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted directly after the phrase becomes part of
        // the link and its colour.
        spannableString.setSpan(
                new MyClickableSpan(rawUrl, key),
                location[0], location[1],
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE

        );
        // Each phrase gets its own colour span instance, because buildSpannableText creates a new
        // one for every link.
        spannableString.setSpan(
                colorSpan,
                location[0], location[1],
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
    }
    class MyClickableSpan extends ClickableSpan {
        final String url;
        final String title;

        MyClickableSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            openInWebViewer(context, url, title);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Underlining is turned off after the default link styling is applied, so only the
            // colour span marks the link.
            ds.setUnderlineText(false);
        }
    }

    private void openInWebViewer(Context context, String url, String title) {
        // A null or empty URL is logged, and no browser is opened.
        if (TextUtils.isEmpty(url)) {
            QikuLogger.error(TAG, "view License or Policy path is empty");
            return;
        }

        try {
            Intent intent = new Intent(context, BuiltInBrowserActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to view info : ", e);
        }
    }
}
