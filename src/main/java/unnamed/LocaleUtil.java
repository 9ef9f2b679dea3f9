/*
 * Maps the current locale to one of three language codes and formats the default locale as a
 * language-country tag. isChinese checks the JVM default locale, while getLanguageType and
 * isEnglish check the locale of the given Context's configuration and fall back to English for
 * anything they do not recognise.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {

    private static final String TAG = "LocaleUtil";

    public static final int LANG_SIMPLIFIED_CHINESE = 0;
    public static final int LANG_ENGLISH = 1;
    public static final int LANG_TRADITIONAL_CHINESE = 2;

    /**
     * 判断当前Locale是否是中国地区
     * 目前只判断zh_CN，zh-CN或者语言为中文的
     */
    public static boolean isChinese() {
        // Examples: "zh_CN_#Hans" contains zh_CN and gives true, a bare "zh" equals Locale.CHINESE
        // and gives true, and "zh_TW" gives false.
        return (Locale.getDefault().equals(Locale.CHINA)
                || Locale.getDefault().toString().contains("zh_CN")
                || Locale.getDefault().toString().contains("zh-CN")
                || Locale.getDefault().equals(Locale.CHINESE));
    }

    public static int getLanguageType(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        QikuLogger.debug(TAG, "locale := " + locale);

        if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
            return LANG_SIMPLIFIED_CHINESE;
        } else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
            return LANG_TRADITIONAL_CHINESE;
        } else if (Locale.ENGLISH.equals(locale)) {
            return LANG_ENGLISH;
        } else if (Locale.US.equals(locale)) {
            return LANG_ENGLISH;
        }

        // The second pass uses substring matches for locales with extra parts: "zh_CN_#Hans" gives
        // simplified, "zh_TW_#Hant" gives traditional, and "en_GB" gives English.
        if (locale != null) {
            if (locale.toString().contains(Locale.SIMPLIFIED_CHINESE.toString())) {
                return LANG_SIMPLIFIED_CHINESE;
            } else if (locale.toString().contains(Locale.TRADITIONAL_CHINESE.toString())) {
                return LANG_TRADITIONAL_CHINESE;
            } else if (locale.toString().contains(Locale.ENGLISH.toString())) {
                return LANG_ENGLISH;
            } else if (locale.toString().contains(Locale.US.toString())) {
                return LANG_ENGLISH;
            }
        }

        // A null locale or any other language, such as "fr_FR", ends here, so isEnglish is true
        // for it.
        return LANG_ENGLISH;
    }

    public static boolean isEnglish(Context context) {
        return (getLanguageType(context) == LANG_ENGLISH);
    }

    public static String getSystemLocale() {
        // Gives "zh-CN" for Simplified Chinese in China, and "zh-" when the default locale has no
        // country.
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }
}
