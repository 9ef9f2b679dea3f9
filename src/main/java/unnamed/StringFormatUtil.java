/*
 * Text helpers for display and URLs: byte sizes and cent prices through shared DecimalFormat
 * patterns, colored and struck-through price spans, lenient number parsing that falls back to 0,
 * escaping of "+" and spaces, and trimming of file names. DecimalFormat is not thread-safe, so
 * every method that touches the shared formats is static synchronized and formats one call at a
 * time across the class.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.dalrira.os.show.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormatUtil {
    private static final int BYTES_PER_KB = 1024;
    private static final int BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;
    /**
     * 1024 cubed is 1073741824, which still fits in an int; sizes are divided as doubles.
     */
    private static final int BYTES_PER_GB = BYTES_PER_MB * BYTES_PER_KB;

    private static final String DATE_FORMAT = "yyyy-MM-dd_HH_mm_ss";
    /**
     * These patterns take the default locale's symbols, so the decimal separator can be a comma.
     */
    private static final DecimalFormat GB_FORMAT = new DecimalFormat("0.00 GB");

    private static final DecimalFormat MB_FORMAT = new DecimalFormat("0.00 MB");

    private static final DecimalFormat KB_FORMAT = new DecimalFormat("0.00 KB");

    private static final DecimalFormat BYTE_FORMAT = new DecimalFormat("0 B");

    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("¥0.00");

    private static final String[] SPECIAL_CHARS = new String[] {
            "!", "*", "(", ")", "'"
    };

    /**
     * 全角算长度2 半角算1
     */
    public static int getByteLength(String s) {
        // Example: "ab中" has 3 chars, 1 of them wide, giving 4; null and empty give 0.
        return TextUtils.isEmpty(s) ? 0 : s.length() + countWideChars(s);
    }

    public static int countWideChars(String s) {
        int textLen = 0;
        char[] src = s.toCharArray();
        for (char c : src) {
            // Casting to byte and back leaves only chars 0 to 127 unchanged, so every char from
            // 128 up, accented Latin letters included, counts as wide. A null string throws
            // NullPointerException.
            if ((char) (byte) c != c) {
                textLen++;
            }
        }
        return textLen;
    }

    public static InputStream toUtf8Stream(String s) {
        ByteArrayInputStream bais = null;
        try {
            // A null string throws inside the try, and the method then returns null.
            bais = new ByteArrayInputStream(s.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bais;
    }

    public static synchronized String formatFileSize(long size) {
        // Example: 1536 falls in the KB branch; 1536 / 1024 = 1.5 gives "1.50 KB". Negative sizes
        // land in the byte branch.
        if (size >= BYTES_PER_GB) {
            return GB_FORMAT.format(size * 1.0 / BYTES_PER_GB);
        } else if (size >= BYTES_PER_MB) {
            return MB_FORMAT.format(size * 1.0 / BYTES_PER_MB);
        } else if (size >= BYTES_PER_KB) {
            return KB_FORMAT.format(size * 1.0 / BYTES_PER_KB);
        } else {
            return BYTE_FORMAT.format(size);
        }
    }

    public static synchronized String formatPrice(int price) {
        // The price is in cents: 1999 gives "¥19.99".
        return PRICE_FORMAT.format(price * 1.0 / 100);
    }

    public static synchronized SpannableString formatScoreWithStrikePrice(int score, int strikePrice) {
        String scoreStr = formatPrice(score);
        String strikePriceStr = formatPrice(strikePrice);
        // Example: score 500 and strikePrice 1000 give "¥5.00 ¥10.00". Chars 0 to 5 take the score
        // color; chars 6 to 12, past the space, take the theme color and the strike.
        SpannableString spanStr = new SpannableString(scoreStr + " " + strikePriceStr);

        spanStr.setSpan(
                new ForegroundColorSpan(ColorUtil.getColorResource(
                        AppInitializer.getAppContext(), R.color.score_text_color)), 0,
                scoreStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(ColorUtil.getColorResource(AppInitializer.getAppContext(),
                R.color.color_theme_charge)), scoreStr.length() + 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new StrikethroughSpan(), scoreStr.length() + 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spanStr;
    }

    /**
     * Same layout as formatScoreWithStrikePrice, with the title in place of the score; a null
     * title throws NullPointerException at title.length().
     */
    public static synchronized SpannableString formatTitleWithPrice(String title, int price) {
        String scoreStr = formatPrice(price);

        SpannableString spanStr = new SpannableString(title + " " + scoreStr);
        spanStr.setSpan(
                new ForegroundColorSpan(ColorUtil.getColorResource(
                        AppInitializer.getAppContext(), R.color.score_text_color)), 0,
                title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(ColorUtil.getColorResource(AppInitializer.getAppContext(),
                R.color.color_theme_charge)), title.length() + 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new StrikethroughSpan(), title.length() + 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spanStr;
    }

    /**
     * 字符着色
     * 
     * @param color the color of highLight
     */
    public static SpannableString colorSubstring(String text, String highlight, int color) {
        if (text == null || highlight == null) {
            throw new NullPointerException("formatColorSpan, string is null!");
        }

        SpannableString sp = new SpannableString(text);
        // Only the first occurrence of highlight is colored; with no match, the text comes back
        // unstyled.
        int start = text.indexOf(highlight);
        if (start > -1) {
            sp.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return sp;
    }

    public static boolean isNumeric(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Accepts an optional minus, digits and an optional fraction: "-3.5" passes, while
            // "+1", "1.", ".5" and "1e3" do not. The pattern is compiled on every call.
            Pattern pattern = Pattern.compile("^-?[0-9]+(\\.[0-9]+)?$");
            Matcher isNum = pattern.matcher(text);
            return isNum.matches();
        }

        return false;
    }

    public static int parseIntSafe(String s) {
        int ret = 0;
        try {
            if (!TextUtils.isEmpty(s)) {
                // Null, empty, non-numeric and out-of-range input all give 0, so a real 0 cannot
                // be told apart from a failure; parseLongSafe behaves the same way.
                ret = Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static long parseLongSafe(String s) {
        long ret = 0;
        try {
            if (!TextUtils.isEmpty(s)) {
                ret = Long.parseLong(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * HTTP URL编码时，须要将“+”编码为 %2B
     */
    public static String encodePlus(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.replace("+", "%2B");
        }

        return s;
    }

    public static String removeSpecialChars(String s) {
        if (!TextUtils.isEmpty(s)) {
            for (String ch : SPECIAL_CHARS) {
                // Every occurrence of each char is removed: "it's (ok)!" becomes "its ok".
                s = s.replace(ch, "");
            }
        }

        return s;
    }

    public static String trimAndEncode(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        // Example: " a+b " becomes "a%2Bb"; whitespace-only input trims to "".
        s = s.trim();
        return encodePlus(s);
    }

    /**
     * HTTP URL编码时，须要将“空格”编码为 %20
     */
    public static String encodeSpaces(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.replace(" ", "%20");
        }

        return s;
    }

    public static String currentTimestamp() {
        // A new formatter on each call keeps one SimpleDateFormat from being shared across
        // threads. The pattern has no colons, so the result can go into file names.
        SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return sf.format(new Date());
    }

    public static String getStringResource(Context context, int resId) {
        try {
            if (resId != 0) {
                return context.getResources().getString(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when resId is 0 or the lookup threw, so the method never returns a value on
        // failure.
        throw new IllegalArgumentException("Unexpected String resource Id -> " + resId);
    }

    /**
     * 适用范围：获取分割单词数字所对应的id
     * 
     * @param picDownloadUrl
     */
    public static int parseNumberBeforeExtension(String picDownloadUrl) {
        String digits = null;
        // Takes the two chars before the last dot: "img_07.png" gives "07" and so 7. No dot, fewer
        // than two chars before it, or non-digits make parseInt fail and give 0; a null URL throws
        // NullPointerException.
        if (picDownloadUrl.contains(".")) {
            try {
                digits = picDownloadUrl.substring(picDownloadUrl.lastIndexOf(".") - 2,
                        picDownloadUrl.lastIndexOf("."));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        int id = 0;
        try {
            id = Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * @param format if format is empty throw exception
     * @param builder if null, new Builder will be created
     */
    public static StringBuilder appendFormatted(StringBuilder builder, String format,
            Object... params) {

        if (TextUtils.isEmpty(format)) {
            throw new IllegalArgumentException("format params invalid");
        }

        if (builder == null) {
            builder = new StringBuilder();
        }

        // String.format uses the default locale; the same builder is returned so calls can chain.
        builder.append(String.format(format, params));

        return builder;
    }

    /**
     * like 0.84.jpg
     */
    public static String stripExtension(String s) {
        // Null and empty strings come back unchanged.
        if (!TextUtils.isEmpty(s)) {
            // Cuts at the last dot: "0.84.jpg" gives "0.84". A string without a dot stays whole.
            int dot = s.lastIndexOf(".");
            return dot < 0 ? s : s.substring(0, dot);
        }

        return s;
    }

    /**
     * formats byte number to human readable String.
     */
    public static synchronized String formatByteCount(long countLong) {
        StringBuilder sb = new StringBuilder();
        // Units switch at 512 of the smaller unit: 600 gives "0.59 KB" and 524288 gives "0.50 MB".
        if (countLong < 512) {
            sb.append(BYTE_FORMAT.format(countLong));
        } else if (countLong < 512 * BYTES_PER_KB) {
            sb.append(KB_FORMAT.format(countLong * 1.0 / BYTES_PER_KB));
        } else if (countLong < 512 * BYTES_PER_MB) {
            sb.append(MB_FORMAT.format(countLong * 1.0 / BYTES_PER_MB));
        } else {
            sb.append(GB_FORMAT.format(countLong * 1.0 / BYTES_PER_GB));
        }
        return sb.toString();
    }

    public static boolean isHttpUrl(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://"))) {
            return true;
        }
        return false;
    }
}
