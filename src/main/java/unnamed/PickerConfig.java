package unnamed;

import java.util.Calendar;

/**
 * Settings of a QKTimePickerDialog. Mode 0 picks year, month and day; any other mode picks
 * month-day, hour and minute. The calendar is the one the dialog edits.
 */
public class PickerConfig {
    private final Calendar calendar;
    private final int pickerMode;
    private final boolean lunarDefault;
    private final boolean lunarToggleShown;
    private final boolean monthDayShown;
    private final boolean titleShown;

    public PickerConfig(Calendar calendar, int pickerMode, boolean lunarDefault,
                        boolean lunarToggleShown, boolean monthDayShown, boolean titleShown) {
        this.calendar = calendar;
        this.pickerMode = pickerMode;
        this.lunarDefault = lunarDefault;
        this.lunarToggleShown = lunarToggleShown;
        this.monthDayShown = monthDayShown;
        this.titleShown = titleShown;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getPickerMode() {
        return pickerMode;
    }

    public boolean isLunarDefault() {
        return lunarDefault;
    }

    public boolean isLunarToggleShown() {
        return lunarToggleShown;
    }

    public boolean isMonthDayShown() {
        return monthDayShown;
    }

    public boolean isTitleShown() {
        return titleShown;
    }
}
