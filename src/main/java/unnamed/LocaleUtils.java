package unnamed;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Any Chinese locale, simplified or traditional.
     */
    public static boolean isChineseLocale() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
