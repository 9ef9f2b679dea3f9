package unnamed;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Chinese lunar calendar conversions for the time picker, on the platform's ChineseCalendar
 * (API 24 and later; below that every conversion fails with -1). A lunar year is named by the
 * Gregorian year in which it begins. Months are counted by their position in the lunar year, so
 * a leap month has its own index.
 */
public class LunarCalendarUtils {
    private static final int EPOCH_OFFSET = 2637;  // ChineseCalendar EXTENDED_YEAR minus Gregorian year
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public static class LunarDate {
        public int year;
        /** 0-based position of the month in its lunar year. */
        public int monthIndex;
        /** 1-based day of the lunar month. */
        public int day = 1;
        public int hour;
        public int minute;
        /** Month name without the month suffix, e.g. "正" or "闰四". */
        public String lunarMonth;
        /** Day name, e.g. "初一". */
        public String lunarDay;
        /** Leap month number of the year, 0 when the year has none. */
        public int yearCode;
        /** Month number, 1 to 12, negative for a leap month. */
        public int monthCode;
    }

    public static int toLunar(Calendar gregorian, LunarDate out) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return -1;
        }
        ChineseCalendar cc = new ChineseCalendar();
        cc.setTimeInMillis(noonOf(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH),
                gregorian.get(Calendar.DAY_OF_MONTH)));
        int year = cc.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET;
        ChineseCalendar month = startOfYear(year);
        int index = 0;
        while (month.get(ChineseCalendar.MONTH) != cc.get(ChineseCalendar.MONTH)
                || month.get(ChineseCalendar.IS_LEAP_MONTH) != cc.get(ChineseCalendar.IS_LEAP_MONTH)) {
            month.add(ChineseCalendar.MONTH, 1);
            index++;
        }
        out.year = year;
        out.monthIndex = index;
        out.day = cc.get(ChineseCalendar.DAY_OF_MONTH);
        out.lunarMonth = monthName(cc);
        out.lunarDay = dayName(out.day);
        out.yearCode = leapMonthOf(year);
        out.monthCode = monthCode(cc);
        return 0;
    }

    public static int toGregorian(LunarDate lunar, Calendar out) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return -1;
        }
        List<ChineseCalendar> months = monthsOf(lunar.year);
        if (lunar.monthIndex < 0 || lunar.monthIndex >= months.size()) {
            return -1;
        }
        ChineseCalendar cc = months.get(lunar.monthIndex);
        int day = Math.max(1, Math.min(lunar.day, cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        cc.add(ChineseCalendar.DAY_OF_MONTH, day - 1);
        Calendar gregorian = Calendar.getInstance();
        gregorian.setTimeInMillis(cc.getTimeInMillis());
        out.set(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH),
                gregorian.get(Calendar.DAY_OF_MONTH));
        return 0;
    }

    /**
     * Names of the months of the lunar year, leap month included, e.g. "正月".
     */
    public static List<String> listMonths(int year) {
        List<String> names = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return names;
        }
        for (ChineseCalendar month : monthsOf(year)) {
            names.add(monthName(month) + "月");
        }
        return names;
    }

    /**
     * Day names of the month at 1-based position month in the lunar year.
     */
    public static List<String> listDays(int year, int month) {
        List<String> names = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return names;
        }
        List<ChineseCalendar> months = monthsOf(year);
        if (month < 1 || month > months.size()) {
            return names;
        }
        int count = months.get(month - 1).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        for (int day = 1; day <= count; day++) {
            names.add(dayName(day));
        }
        return names;
    }

    /**
     * Every day of the lunar year as month name, "月" and day name, e.g. "正月初一".
     */
    public static List<String> listMonthDays(int year) {
        List<String> names = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return names;
        }
        for (ChineseCalendar month : monthsOf(year)) {
            String monthName = monthName(month) + "月";
            int count = month.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
            for (int day = 1; day <= count; day++) {
                names.add(monthName + dayName(day));
            }
        }
        return names;
    }

    private static long noonOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    private static ChineseCalendar startOfYear(int year) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.clear();
        cc.set(ChineseCalendar.EXTENDED_YEAR, year + EPOCH_OFFSET);
        cc.set(ChineseCalendar.MONTH, 0);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
        cc.set(ChineseCalendar.HOUR_OF_DAY, 12);
        return cc;
    }

    /**
     * The first day of each month of the lunar year, in order.
     */
    private static List<ChineseCalendar> monthsOf(int year) {
        List<ChineseCalendar> months = new ArrayList<>();
        ChineseCalendar cc = startOfYear(year);
        while (cc.get(ChineseCalendar.EXTENDED_YEAR) == year + EPOCH_OFFSET) {
            months.add((ChineseCalendar) cc.clone());
            cc.add(ChineseCalendar.MONTH, 1);
        }
        return months;
    }

    private static int leapMonthOf(int year) {
        for (ChineseCalendar month : monthsOf(year)) {
            if (month.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return month.get(ChineseCalendar.MONTH) + 1;
            }
        }
        return 0;
    }

    private static int monthCode(ChineseCalendar cc) {
        int number = cc.get(ChineseCalendar.MONTH) + 1;
        return cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -number : number;
    }

    private static String monthName(ChineseCalendar cc) {
        String name = MONTH_NAMES[cc.get(ChineseCalendar.MONTH)];
        return cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
    }
}
