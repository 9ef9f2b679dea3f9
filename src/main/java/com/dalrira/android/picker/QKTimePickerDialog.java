/*
 * A dialog for picking either a calendar date or a day of the year plus a time of day on scrolling
 * wheels, optionally in the Chinese lunar calendar, reporting each change to a DateChangeListener.
 * The constructor inflates the layout and shows one wheel set according to config.getPickerMode():
 * mode 0 shows year, month and day wheels, any other mode shows month-day, AM/PM, hour and minute
 * wheels. setupPickers then fills each wheel with strings and attaches a scrolling listener. Each
 * apply* handler writes the scrolled value into the shared Calendar, or in lunar mode into the
 * shared LunarDate before syncFromLunar converts it back. The handlers end at updateDisplay, which
 * retitles the dialog and notifies the listener.
 */
package com.dalrira.android.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dalrira.android.common.R;
import com.dalrira.android.widget.QKTimePicker;
import com.dalrira.android.widget.QkCheckBox;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.DateChangeListener;
import unnamed.LocaleUtil;
import unnamed.LocaleUtils;
import unnamed.LunarCalendarUtils;
import unnamed.PickerConfig;

/**
 * The per-wheel edits come from anonymous OnWheelScrollingListener objects made in setupPickers;
 * the class's own onChanged and onChangedInScrolling bodies are empty, so registering this as a
 * wheel listener triggers no work.
 */
public class QKTimePickerDialog extends AlertDialog
        implements DialogInterface.OnClickListener, QKTimePicker.OnWheelChangedListener,
        QKTimePicker.OnWheelScrollingListener {

    /**
     * Used only as the Log.d tag when a lunar or Gregorian conversion in convertDate returns
     * non-zero.
     */
    private static final String TAG = "CalendarPickerDialog";
    /**
     * The Calendar object returned by config.getCalendar(). The Gregorian handlers and
     * syncFromLunar change it in place, and this same object is handed to listener.onDateChanged.
     */
    private final Calendar calendar;  // 当前日期的日历对象
    private final QKTimePicker yearPicker;  // 年份 PICKER
    private final QKTimePicker monthDayPicker;  // 月日 PICKER
    private final QKTimePicker monthPicker;  // 月份 PICKER
    private final QKTimePicker dayPicker;  // 日期 PICKER
    private final QKTimePicker hourPicker;
    private final QKTimePicker minutePicker;
    private final QKTimePicker amPmPicker;
    private final DateChangeListener listener;
    /**
     * Lunar counterpart of calendar: year, monthIndex (0-based), day (1-based), hour (0–23),
     * minute, and the lunarMonth/lunarDay display texts. convertDate(true, ...) fills it, and the
     * handlers edit it while lunarMode is on.
     */
    private final LunarCalendarUtils.LunarDate lunarDate = new LunarCalendarUtils.LunarDate();  // 阴历
    /**
     * Armed when the lunar checkbox is unchecked; applyMonth consumes it on the next Gregorian
     * month change and clears it.
     */
    private boolean skipMonthUpdate = false;
    /**
     * Decides whether handlers edit lunarDate or calendar; it is cleared on dismiss and after the
     * positive button.
     */
    private boolean lunarMode;  // 是否显示阴历
    /**
     * Drives both the Chinese date suffixes and whether the lunar toggle may be shown at all.
     */
    private final boolean lunarAvailable;  // 中文环境,显示阴历
    private final PickerConfig config;
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
    private final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
    /**
     * Filled in setupPickers; the title and the day and month-day wheel texts append these.
     */
    private String yearSuffix;
    private String monthSuffix;
    private String daySuffix;
    private String hourSuffix;
    private String minuteSuffix;
    /**
     * The string arrays the wheels currently display. Wheel values are indices into them, so each
     * must be rebuilt before the matching update*Picker call refreshes its wheel.
     */
    private String[] days;
    private String[] monthDays;
    private String[] years;
    private String[] months;
    private String[] hours;
    private String[] minutes;
    private String[] amPmStrings;
    private boolean initialized = true;
    private boolean pending = false;
    /**
     * Used by buildNumberRange; four-digit years pass through unchanged (1900 stays "1900"), so
     * year entries equal String.valueOf(year).
     */
    private final String twoDigitFormat = "%02d";  // 2位整数格式化

    public QKTimePickerDialog(Context context,
                              DateChangeListener listener,
                              PickerConfig pickerConfig) {
        // Fields from the config are stored first because the checkbox listener and setupPickers
        // both read calendar and config.
        super(context);
        this.config = pickerConfig;
        this.calendar = config.getCalendar();  // 当前日历对象,设置的初始日期
        this.listener = listener;  // 日期监听器

        // 初始化对话框 View
        View layout = getLayoutInflater().inflate(R.layout.calendar_picker_layout, null);
        yearPicker = layout.findViewById(R.id.time_year);  // 年份
        monthPicker = layout.findViewById(R.id.time_month);  // 月份
        dayPicker = layout.findViewById(R.id.time_day);  // 日期
        monthDayPicker = layout.findViewById(R.id.time_month_day);  // 月日
        amPmPicker = layout.findViewById(R.id.time_am_pm);
        hourPicker = layout.findViewById(R.id.time_hour);
        minutePicker = layout.findViewById(R.id.time_minute);
        ViewGroup lunarLayout = layout.findViewById(R.id.lunar_layout);
        QkCheckBox lunarCheckBox = layout.findViewById(R.id.toggle_lunar_checkbox);
        // Turning lunar on first converts the current Gregorian date into lunarDate, so the
        // rebuilt wheels show the lunar date. Mode 0 then rebuilds the year, month and day wheels;
        // other modes rebuild only the day-of-year wheel.
        lunarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lunarMode = isChecked;
                // Unchecking arms the one-shot Gregorian month path in applyMonth; checking clears
                // it.
                skipMonthUpdate = !isChecked;
                if (lunarMode) {
                    convertDate(lunarMode, calendar, lunarDate);  // 转阴历
                }
                if (config.getPickerMode() == 0) {
                    applyDate(lunarMode, calendar, lunarDate, false);
                } else {
                    updateDayList(lunarMode, calendar, lunarDate);
                }
            }
        });
        // Mode 0 keeps only the date wheels; every other mode keeps only the day-of-year and time
        // wheels.
        if (config.getPickerMode() == 0) {
            monthDayPicker.setVisibility(View.GONE);
            amPmPicker.setVisibility(View.GONE);
            hourPicker.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
        } else {
            yearPicker.setVisibility(View.GONE);
            monthPicker.setVisibility(View.GONE);
            dayPicker.setVisibility(View.GONE);
        }
        setView(layout);
        // 设置监听器
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // After a dismissal, handlers edit the Gregorian calendar directly until the
                // checkbox fires again.
                lunarMode = false;
            }
        });
        // 设置阴历
        lunarMode = config.isLunarDefault();  // 阴历模式
        lunarAvailable = LocaleUtils.isChineseLocale();  // 中文模式
        // When the toggle is shown, lunarMode is forced off regardless of isLunarDefault() and the
        // box starts unchecked. Without the toggle, the configured default stays in effect.
        if (lunarAvailable && config.isLunarToggleShown()) {
            lunarMode = false;
            lunarLayout.setVisibility(View.VISIBLE);
            lunarCheckBox.setChecked(lunarMode);
            // Simplified-script label when LocaleUtil.isChinese() is true, traditional-script
            // label otherwise.
            lunarCheckBox.setText(LocaleUtil.isChinese() ? "显示农历" : "顯示農曆");
        } else {
            lunarLayout.setVisibility(View.GONE);
        }
        // Without the month-day wheel, the lunar toggle is hidden too, in either picker mode.
        if (!config.isMonthDayShown()) {
            monthDayPicker.setVisibility(View.GONE);
            lunarLayout.setVisibility(View.GONE);
        }
        // Reached with lunarMode true only when the toggle is hidden and lunar is the default;
        // lunarDate must be filled before the wheels are built from it.
        if (lunarMode) {
            convertDate(lunarMode, calendar, lunarDate);  // 转阴历
        }
        // Must run after lunarAvailable is assigned, since every suffix and wheel text depends on
        // it.
        setupPickers(context, pickerConfig);
    }

    /**
     * 配置 NumberPicker 相关
     * @param context
     * @param pickerConfig
     */
    private void setupPickers(Context context, PickerConfig pickerConfig) {
        // Non-Chinese locales get a space after the year and month and nothing after the day, so
        // the title reads like "2024 3 15 Friday"; Chinese locales read like "2024年3月15日" plus the
        // weekday.
        yearSuffix = lunarAvailable ? "年" : " ";
        monthSuffix = lunarAvailable ? "月" : " ";
        daySuffix = lunarAvailable ? "日" : "";
        // The hour suffix also follows the simplified/traditional choice made by
        // LocaleUtil.isChinese().
        hourSuffix = !lunarAvailable ? "" : LocaleUtil.isChinese() ? "时" : "時";
        minuteSuffix = lunarAvailable ? "分" : "";

        // 初始化显示数据
        final int year = this.calendar.get(Calendar.YEAR);
        final int month = this.calendar.get(Calendar.MONTH) + 1;
        final int day = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.HOUR gives the 12-hour value 0–11. The 24-hour branch below adds 12 for PM:
        // 15:05 gives HOUR 3 and AM_PM 1, so 3 + 12 = 15.
        final int hourOfDay = this.calendar.get(Calendar.HOUR);
        final int minute = this.calendar.get(Calendar.MINUTE);
        // Sets the first title and notifies the listener once before any wheel moves.
        updateDisplay(this.calendar);
        // The lunar handlers use a 0–23 hour, so HOUR_OF_DAY is used here instead of the 12-hour
        // value above.
        lunarDate.hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        lunarDate.minute = minute;

        // End is exclusive, so the year wheel lists 1900 through 2037, which is 2038 − 1900 = 138
        // entries.
        final int startYear = 1900;
        final int endYear = 2038;
        years = buildNumberRange(startYear, endYear, 1);
        months = buildMonthNames(this.calendar);
        days = buildDayNames(this.calendar);
        monthDays = buildMonthDayNames(this.calendar);
        // Entries "00"–"23" and "00"–"59", so a wheel index equals the hour or minute it shows.
        hours = buildPaddedNumbers(24);
        minutes = buildPaddedNumbers(60);
        // Index 0 is AM and 1 is PM, the same values Calendar.AM_PM uses, so the AM/PM wheel index
        // passes straight into the calendar.
        amPmStrings = dateFormatSymbols.getAmPmStrings();

        // 设置 Picker 相关
        if (pickerConfig.getPickerMode() == 0) {
            // 初始化显示年份
            updateYearPicker(year);
            yearPicker.setPendingWrapToLinear(true);
            yearPicker.setOnWheelChangedListener(this);
            yearPicker.setOnWheelChangedListenerInScrolling(new QKTimePicker.OnWheelScrollingListener() {
                @Override
                public void onChangedInScrolling(QKTimePicker view, int oldVal, int newVal) {
                    // The wheel reports indices; applyYear maps newVal through years[] to the year
                    // text.
                    applyYear(oldVal, newVal);
                }
            });
            updateMonthPicker(false, month);
            monthPicker.setOnWheelChangedListener(this);
            monthPicker.setOnWheelChangedListenerInScrolling(new QKTimePicker.OnWheelScrollingListener() {
                @Override
                public void onChangedInScrolling(QKTimePicker picker, int oldVal, int newVal) {
                    applyMonth(oldVal, newVal);
                }
            });
            // The day wheel's range depends on the year and month, so it is configured after both
            // of those wheels.
            updateDayPicker(false, year, month, day);
            dayPicker.setOnWheelChangedListener(this);
            dayPicker.setOnWheelChangedListenerInScrolling(new QKTimePicker.OnWheelScrollingListener() {
                @Override
                public void onChangedInScrolling(QKTimePicker view, int oldVal, int newVal) {
                    applyDay(newVal);
                }
            });
        } else {
            // The day-of-year wheel exists only when the config asks for it; otherwise it stays
            // hidden and gets no listener.
            if (pickerConfig.isMonthDayShown()) {
                updateMonthDayPicker(false, month, day);
                monthDayPicker.setOnWheelChangedListener(this);
                monthDayPicker.setOnWheelChangedListenerInScrolling(new QKTimePicker.OnWheelScrollingListener() {
                    @Override
                    public void onChangedInScrolling(QKTimePicker view, int oldVal, int newVal) {
                        applyDayOfYear(oldVal, newVal);
                    }
                });
            } else {
                monthDayPicker.setVisibility(View.GONE);
            }
            // 上下午
            int hour = hourOfDay;
            // 0 for AM and 1 for PM; this also becomes the AM/PM wheel's starting index.
            final int amPmHour = calendar.get(Calendar.AM_PM);
            // With a 24-hour system setting, the AM/PM wheel is hidden and the hour is converted
            // to 0–23 so it matches the 24-entry hour wheel.
            if (android.text.format.DateFormat.is24HourFormat(getContext())) {
                amPmPicker.setVisibility(View.GONE);
                if (amPmHour == 1) {
                    hour += 12;
                }
            } else {
                amPmPicker.setVisibility(View.VISIBLE);
                amPmPicker.setPendingWrapToLinear(true);
                // The layout params read here belong to the month-day wheel, which gets a weight
                // of 4 while the AM/PM wheel is visible.
                LinearLayout.LayoutParams amPmPickerLayoutParams = (LinearLayout.LayoutParams) monthDayPicker.getLayoutParams();
                amPmPickerLayoutParams.weight = 4f;
                refreshPicker(amPmPicker, amPmStrings, false);
                configurePicker(amPmPicker, amPmPicker.getMinValue(), amPmPicker.getMaxValue(), amPmHour);
                amPmPicker.setOnWheelChangedListener(this);
                amPmPicker.setOnWheelChangedListenerInScrolling(new QKTimePicker.OnWheelScrollingListener() {
                    @Override
                    public void onChangedInScrolling(QKTimePicker view, int oldVal, int newVal) {
                        applyAmPm(newVal);
                    }
                });
            }
            // 小时
            refreshPicker(hourPicker, hours, false);
            // The wheel is positioned by matching the two-digit text. In 12-hour format the hour
            // stays 0–11, so 3 PM shows "03" with PM on the AM/PM wheel.
            configurePicker(hourPicker, hourPicker.getMinValue(), hourPicker.getMaxValue(), indexOfValue(String.format("%02d", hour), hourPicker.getDisplayedValues()));
            hourPicker.setOnWheelChangedListener(this);
            hourPicker.setOnWheelChangedListenerInScrolling(new QKTimePicker.OnWheelScrollingListener() {
                @Override
                public void onChangedInScrolling(QKTimePicker view, int oldVal, int newVal) {
                    applyHourOfDay(newVal);
                }
            });
            // 分钟
            refreshPicker(minutePicker, minutes, false);
            // Minutes map one-to-one, so 7 finds "07" at index 7.
            configurePicker(minutePicker, minutePicker.getMinValue(), minutePicker.getMaxValue(), indexOfValue(String.format("%02d", minute), minutePicker.getDisplayedValues()));
            minutePicker.setOnWheelChangedListener(this);
            minutePicker.setOnWheelChangedListenerInScrolling(new QKTimePicker.OnWheelScrollingListener() {
                @Override
                public void onChangedInScrolling(QKTimePicker view, int oldVal, int newVal) {
                    applyMinute(newVal);
                }
            });
        }
    }

    /**
     * index is the previous wheel value and is not read here; only the new entry's text matters. A
     * non-digit entry is ignored.
     */
    private void applyYear(int index, int newVal) {
        String year = years[newVal];
        if (!TextUtils.isDigitsOnly(year)) {
            return;
        }
        if (lunarMode) {
            lunarDate.year = Integer.parseInt(year);
            syncFromLunar(lunarDate);
        } else {
            // The day is kept as far as the new year allows: February 29 a year on is the 28th.
            int dayKept = calendar.get(Calendar.DAY_OF_MONTH);
            // Moving to day 1 first stops the month from rolling. Setting year 2025 on Feb 29
            // would otherwise normalize to Mar 1, and the clamp below would then give Mar 29.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayKept, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            // The new year can change February's length, so the day wheel is rebuilt for it.
            updateDays(false, calendar, null);
        }
    }

    private void applyMonth(int index, int newVal) {
        if (lunarMode) {
            int dayCount = days.length;
            int monthCount = months.length;
            // The lunar month wheel lists LunarCalendarUtils.listMonths entries, so the wheel
            // index is stored directly as monthIndex.
            lunarDate.monthIndex = newVal;
            syncFromLunar(lunarDate);
        } else {
            // This is a one-shot flag armed when the lunar toggle is switched off. The first
            // Gregorian month event after that sets the month, keeps the day as far as the new
            // month allows, and clears the flag.
            if (skipMonthUpdate) {
                skipMonthUpdate = false;
                int dayKept = calendar.get(Calendar.DAY_OF_MONTH);
                // Day 1 first, for the same reason as in applyYear: setting the month on the 31st
                // would otherwise roll into the month after.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, newVal);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayKept, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                updateDays(false, calendar, null);
            } else {
                // Keep track of initial day of the picker:
                int maxDayPrev = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int minDayPrev = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                int dayPrev = calendar.get(Calendar.DAY_OF_MONTH);

                // Change calendar.DAY_OF_MONTH, therefore, change the UI picker as well:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, newVal);  // 设置 month
                // 获取当前月天数
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // The day wheel is rebuilt only when the month length changes; otherwise its
                // entries already fit.
                if (maxDay != maxDayPrev) {
                    // If the old day was the last of its month, keep it the last day. Jan 31 to
                    // February gives min(31, 28) = 28, or 29 in a leap year. Any other day is
                    // restored as far as the new month allows: Jan 30 to February gives 28 too.
                    if (dayPrev == maxDayPrev) {
                        calendar.set(Calendar.DAY_OF_MONTH, Math.min(maxDayPrev, maxDay));
                    } else {
                        calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayPrev, maxDay));
                    }
                    // Must update the UI as the number of days has now been modified.
                    updateDays(false, calendar, null);
                } else {
                    // The previous day is put back, because day 1 was set above only to change the
                    // month safely.
                    calendar.set(Calendar.DAY_OF_MONTH, dayPrev);
                }
            }
            updateDisplay(calendar);
        }
    }

    private void applyDay(int newVal) {
        // Wheel index 0 is day 1; the Gregorian day wheel's maximum is month length − 1, so the
        // day always exists.
        int day = newVal + 1;
        if (lunarMode) {
            lunarDate.day = day;
            syncFromLunar(lunarDate);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updateDisplay(calendar);
        }
    }

    private void applyDayOfYear(int index, int newVal) {
        // The wheel index is 0-based, while DAY_OF_YEAR and the boundary checks below are 1-based.
        int pickerNewVal = newVal + 1;
        if (lunarMode) {
            int prevYear = calendar.get(Calendar.YEAR);
            // In lunar mode the wheel holds the lunar year's day list, so its length sets the wrap
            // point instead of the Gregorian year length.
            int maxDayOfYear = monthDays.length;
            if (pickerNewVal == maxDayOfYear) {  // picker reached its max
                if (index == 0) {
                    // Special case: previous value was minimum, adding -1.
                    calendar.add(Calendar.DATE, -1);
                } else {
                    // A normal step moves the date by the index difference: from index 120 to 122
                    // adds 2 days.
                    calendar.add(Calendar.DATE, newVal - index);
                }
            } else if (pickerNewVal == 1) {  // Crossed year boundaries: minimum reached:
                if (index == maxDayOfYear - 1) {
                    // Special case: previous value was maximum, adding 1.
                    calendar.add(Calendar.DATE, 1);
                } else {
                    calendar.add(Calendar.DATE, newVal - index);
                }
            } else {
                calendar.add(Calendar.DATE, newVal - index);
            }
            int currLunarYear = calendar.get(Calendar.YEAR);
            // Re-derives lunarDate from the moved Gregorian date, including the hour and minute
            // taken from calendar.
            convertDate(true, calendar, lunarDate);
            updateDisplay(calendar);
        } else {  // Gregorian
            // Before updating the calendar, we will preserve the prev value to detect boundary crosses.
            int prevDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            int maxDayOfYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            int minDayOfYear = calendar.getActualMinimum(Calendar.DAY_OF_YEAR);
            // The day-of-year wheel wraps. Going from the first day straight to the last value
            // means the user scrolled backwards past Jan 1, so the date moves to Dec 31 of the
            // year before. Going from the last day to 1 moves it to Jan 1 of the next. The wheel
            // is then rebuilt for that year, whose length may differ. Example: day 365 of 2023,
            // then picker 1, gives Jan 1 2024.
            if (pickerNewVal == maxDayOfYear) {  // picker reached its max:
                if (prevDayOfYear == minDayOfYear) {
                    // Crossing boundaries: past the minimum, a day back into the year before:
                    calendar.add(Calendar.DATE, -1);
                    // Rebuilding and repositioning the wheel for the new year replaces the
                    // DAY_OF_YEAR set below, which would use an index from the old year; hence the
                    // early return.
                    updateDayList(false, calendar, null);
                    return;
                }
            } else if (pickerNewVal == minDayOfYear) {   // Picker reached its min:
                if (prevDayOfYear == maxDayOfYear) {
                    // Crossing boundaries: past the maximum, a day on into the next year:
                    calendar.add(Calendar.DATE, 1);
                    updateDayList(false, calendar, null);
                    return;
                }
            }
            // A plain index maps into the current year: wheel value 60 is Feb 29 in 2024 but Mar 1
            // in 2023.
            calendar.set(Calendar.DAY_OF_YEAR, pickerNewVal);
            updateDisplay(calendar);
        }
    }

    private void applyAmPm(int newVal) {
        if (lunarMode) {
            // Keeps the hour within its half and switches the half. With hour 15, AM gives 15 % 12
            // + 0 = 3 and PM gives 3 + 12 = 15.
            lunarDate.hour = lunarDate.hour % 12 + newVal * 12;
            syncFromLunar(lunarDate);
        } else {
            // The AM/PM wheel index equals Calendar.AM or Calendar.PM, so it is set as is.
            calendar.set(Calendar.AM_PM, newVal);
            updateDisplay(calendar);
        }
    }

    private void applyHourOfDay(int newVal) {
        if (amPmPicker.getVisibility() == View.VISIBLE) {
            newVal = newVal % 12 + amPmPicker.getValue() * 12;  // 12-hour: the AM/PM wheel keeps the half
        }
        if (lunarMode) {
            lunarDate.hour = newVal;
            syncFromLunar(lunarDate);
        } else {
            // HOUR_OF_DAY takes the 0–23 value built above, so 12-hour and 24-hour wheels land on
            // the same field.
            calendar.set(Calendar.HOUR_OF_DAY, newVal);
            updateDisplay(calendar);
        }
    }

    private void applyMinute(int newVal) {
        if (lunarMode) {
            // Minute wheel indices equal minute values, so no mapping is needed.
            lunarDate.minute = newVal;
            syncFromLunar(lunarDate);
        } else {
            calendar.set(Calendar.MINUTE, newVal);
            updateDisplay(calendar);
        }
    }

    /**
     * 设置 值
     * @param numberPicker
     * @param min
     * @param max
     * @param index
     */
    private void configurePicker(final QKTimePicker numberPicker, int min, int max,
                                 int index) {
        // Sets the bounds and then the value. The value is a wheel index, not the number the wheel
        // displays.
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        numberPicker.setValue(index);
    }

    private void refreshPicker(final QKTimePicker picker, String[] daysOfWeek, boolean resetValue) {
        // Refreshing the picker with a new array size:
        final int currentVal = picker.getValue();
        if (resetValue) {
            picker.setDisplayedValuesAndPickedIndex(daysOfWeek, currentVal, true);
        } else {
            picker.refreshByNewDisplayedValues(daysOfWeek);
        }
    }

    /**
     * 构造数字范围
     * (开区间) endValueExclusive
     * @param startValueInclusive start value
     * @param endValueExclusive end value
     * @param step step
     * @return
     */
    public String[] buildNumberRange(int startValueInclusive,
                                      int endValueExclusive, int step) {
        // Length is ceil((end − start) / step). For 1900 to 2038 with step 1 that is 138; for 0 to
        // 12 with step 5 it is ceil(2.4) = 3, giving "00", "05", "10".
        String[] result = new String[(int)Math.ceil((endValueExclusive - startValueInclusive)/(float) step)];
        int resultIndex = 0;
        for (int i = startValueInclusive; i < endValueExclusive; i += step, resultIndex++) {
            result[resultIndex] = String.format(twoDigitFormat, i);
        }
        return result;
    }

    /**
     * 根据字符串获取当前 index
     * @param value 字符串数据
     * @param array 数据源
     * @return index
     */
    public int indexOfValue(String value, String[] array) {
        // Returns the first match and falls back to 0 when nothing matches, so a failed lookup
        // puts the wheel on its first entry.
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (value.equals(array[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 获取月天数
     * @param year 年份
     * @param month 月份
     * @return 天数
     */
    public int daysInMonth(int year, int month) {
        // Month is 1-based here, with the Gregorian leap rule: February has 29 days in 2000 and
        // 2024 but 28 in 1900. Any month value outside the 31-day list other than 2 yields 30.
        return ((year % 4 == 0 && !(year % 100 == 0)) || year % 400 == 0)
                ? (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
                    ? 31 : month == 2 ? 29 : 30
                : (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
                    ? 31 : month == 2 ? 28 : 30;
    }

    private void applyDate(boolean isLunar, final Calendar calendar,
                           LunarCalendarUtils.LunarDate lunarDate, boolean resetValue) {
        try {
            if (isLunar) {
                int year = lunarDate.year;
                // Year is clamped to 1900–2099 before the LunarCalendarUtils lookups. indexOfValue
                // finds no year-wheel entry for 2038 onward and falls back to index 0.
                if (year > 2099) {
                    year = 2099;
                } else if (year < 1900) {
                    year = 1900;
                }
                int yearNow = calendar.get(Calendar.YEAR);
                if (year != yearNow) {
                    updateYearPicker(year);
                }
                // The month and day arrays are replaced before each update*Picker call, because
                // those calls refresh the wheel from the arrays.
                List<String> monthsList = LunarCalendarUtils.listMonths(year);
                months = new String[monthsList.size()];
                months = monthsList.toArray(months);
                int month = lunarDate.monthIndex + 1;
                updateMonthPicker(true, month);
                List<String> daysList = LunarCalendarUtils.listDays(year, month);
                days = new String[daysList.size()];
                days = daysList.toArray(days);
                int day = lunarDate.day;
                updateDayPicker(true, year, month, day);
                // Writes the lunar date back into calendar and notifies the listener.
                syncFromLunar(lunarDate);
            } else {
                int year = calendar.get(Calendar.YEAR);
                // The year wheel is refreshed only when lunarDate.year differs from the calendar's
                // year.
                if (lunarDate.year != year) {  // update year
                    updateYearPicker(year);
                }
                months = buildMonthNames(calendar);
                days = buildDayNames(calendar);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                updateMonthPicker(false, month);
                year = calendar.get(Calendar.YEAR);
                updateDayPicker(false, year, month, day);
                updateDisplay(calendar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDayList(boolean isLunar,
                               final Calendar calendar,
                               LunarCalendarUtils.LunarDate lunarDate) {
        if (isLunar) {
            int year = lunarDate.year;
            if (year > 2099) {
            }
            // The day-of-year list is fetched for the calendar field's year, not lunarDate.year.
            year = this.calendar.get(Calendar.YEAR);
            List<String> daysList = LunarCalendarUtils.listMonthDays(year);
            monthDays = new String[daysList.size()];
            monthDays = daysList.toArray(monthDays);
            int month = lunarDate.monthIndex + 1;
            int day = lunarDate.day;
            // Positions the wheel by the lunarMonth and lunarDay texts that convertDate stored in
            // the lunarDate field.
            updateMonthDayPicker(true, month, day);
            syncFromLunar(lunarDate);
        } else {
            // Rebuilds the 365- or 366-entry list for the calendar's year before repositioning the
            // wheel.
            monthDays = buildMonthDayNames(calendar);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            updateMonthDayPicker(false, month, day);
            updateDisplay(calendar);
        }
    }

    /**
     * Rebuilds only the day wheel, for a month whose length may have changed.
     */
    private void updateDays(boolean isLunar, final Calendar calendar,
                            LunarCalendarUtils.LunarDate lunarDate) {
        if (isLunar) {
            int year = lunarDate.year;
            // The same 1900–2099 clamp as applyDate, applied before listDays.
            if (year > 2099) {
                year = 2099;
            } else if (year < 1900) {
                year = 1900;
            }
            int month = lunarDate.monthIndex + 1;
            List<String> daysList = LunarCalendarUtils.listDays(year, month);
            days = new String[daysList.size()];
            days = daysList.toArray(days);
            int day = lunarDate.day;
            updateDayPicker(true, year, month, day);
            syncFromLunar(lunarDate);
        } else {
            days = buildDayNames(calendar);
            // The year comes from the calendar field, while the month and day come from the
            // parameter; all callers here pass the field.
            int year = this.calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            updateDayPicker(false, year, month, day);
            updateDisplay(calendar);
        }
    }

    //  更新显示时间中间对话框
    private void updateDisplay(final Calendar calendar) {
        if (config.isTitleShown()) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // getWeekdays() is indexed by Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for
            // Saturday, so dayOfWeek needs no shift.
            String[] dateStrings = dateFormatSymbols.getWeekdays();
            setTitle(year + yearSuffix + month + monthSuffix + day + daySuffix
                    + " " + dateStrings[dayOfWeek]);
        }
        // update day name & listener
        if (listener != null) {
            // The listener always receives the calendar field, whichever Calendar was passed in.
            listener.onDateChanged(this.calendar);
        }
    }

    /**
     * 同步阴历
     * @param lunarDate
     */
    private void syncFromLunar(final LunarCalendarUtils.LunarDate lunarDate) {
        // A scratch Calendar receives the converted lunar date. If toGregorian fails, it keeps
        // today's date, and that date is copied into the field below.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, lunarDate.hour);
        calendar.set(Calendar.MINUTE, lunarDate.minute);
        calendar.set(Calendar.SECOND, 0);
        convertDate(false, calendar, lunarDate);

        this.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        this.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        this.calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        // The time comes from lunarDate, not from the scratch Calendar, so it stays exactly as the
        // wheels set it.
        this.calendar.set(Calendar.HOUR_OF_DAY, lunarDate.hour);
        this.calendar.set(Calendar.MINUTE, lunarDate.minute);

        updateDisplay(this.calendar);
    }

    /**
     * 构建月
     * @param calendar
     * @return
     */
    private String[] buildMonthNames(Calendar calendar) {
        // getShortMonths() can return a 13th entry; copyOf trims it to getActualMaximum(MONTH) +
        // 1, which is 12 for a Gregorian calendar.
        String[] months = new String[calendar.getActualMaximum(Calendar.MONTH) + 1];  // base is 0
        months = Arrays.copyOf(dateFormatSymbols.getShortMonths(), months.length);
        return months;
    }

    /**
     * 构建日
     * @param calendar
     * @return
     */
    private String[] buildDayNames(Calendar calendar) {
        // Entries like "1日"–"31日", or "1"–"31" outside Chinese locales, sized to the calendar's
        // current month.
        int daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] days = new String[daysCount];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.format(Locale.getDefault(), "%d", i + 1) + daySuffix;
        }
        return days;
    }

    /**
     * 构建 days of year
     * @param calendar
     * @return
     */
    private String[] buildMonthDayNames(Calendar calendar) {
        // One entry per day of the calendar's year, with the short month joined to the day: "Jan1"
        // in English or "1月1日" in Chinese.
        String[] monthDays = new String[calendar.getActualMaximum(Calendar.DAY_OF_YEAR)];
        int days = 0;
        // getShortMonths() has a 13th, empty entry; the days run through the calendar's own year.
        String[] months = Arrays.copyOf(dateFormatSymbols.getShortMonths(), 12);
        // Works on a clone so that walking through the months leaves the caller's calendar
        // untouched.
        Calendar tempCalendar = (Calendar) calendar.clone();
        tempCalendar.set(Calendar.MONTH, 0);
        for (String month : months) {
            String[] daysInMonth = buildDayNames(tempCalendar);  // 这里已经加了 daySuffix
            for (String dayValue : daysInMonth) {
                monthDays[days++] = month + dayValue;
            }
            // add(MONTH, 1) pins a day past the new month's end to its last day, so Jan 31 becomes
            // Feb 28 and no month is skipped.
            tempCalendar.add(Calendar.MONTH, 1);
        }
        return monthDays;
    }

    private String[] buildPaddedNumbers(int count) {
        String[] arr = new String[count];
        for (int i = 0; i < count; i++) {
            // Zero-padded in the default locale, from "00" up to count − 1.
            arr[i] = String.format(Locale.getDefault(), "%02d", i);
        }
        return arr;
    }

    private String formatTwoDigits(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }

    private int binarySearchIndex(String[] sortedValues, String target) {
        // sortedValues must be in ascending order; when target is absent, the result is
        // −(insertion point) − 1.
        return Arrays.binarySearch(sortedValues, target);
    }

    /**
     * 转化
     * @param isLunar true 时阳历转阴历, false 时阴历转阳历
     * @param gregorianCalendar Calendar
     * @param lunarCalendar LunarDate
     */
    private void convertDate(boolean isLunar,
                             Calendar gregorianCalendar,
                             LunarCalendarUtils.LunarDate lunarCalendar) {
        if (isLunar) {
            // Results go to a scratch LunarDate and are copied only when toLunar returns 0, so a
            // failed conversion leaves lunarCalendar unchanged.
            LunarCalendarUtils.LunarDate temp = new LunarCalendarUtils.LunarDate();
            int ret = LunarCalendarUtils.toLunar(gregorianCalendar, temp);
            if (ret == 0) {
                lunarCalendar.year = temp.year;
                lunarCalendar.monthIndex = temp.monthIndex;
                lunarCalendar.day = temp.day;
                // The time is taken from the Gregorian side, since the lunar conversion supplies
                // only the date.
                lunarCalendar.hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
                lunarCalendar.minute = gregorianCalendar.get(Calendar.MINUTE);
                lunarCalendar.lunarMonth = temp.lunarMonth;
                lunarCalendar.lunarDay = temp.lunarDay;
                lunarCalendar.yearCode = temp.yearCode;
                lunarCalendar.monthCode = temp.monthCode;
            } else {
                Log.d(TAG, "convertCalendar failed,gregorianCalendar=" + gregorianCalendar.getTime()
                        + ",lunarCalendar=" + temp.year);
            }
        } else {
            Calendar temp = Calendar.getInstance();
            // The reverse direction: only the date comes from the conversion, while the hour and
            // minute come from lunarCalendar. A non-zero result leaves gregorianCalendar
            // unchanged.
            int ret = LunarCalendarUtils.toGregorian(lunarCalendar, temp);
            if (ret ==  0) {
                gregorianCalendar.set(Calendar.YEAR, temp.get(Calendar.YEAR));
                gregorianCalendar.set(Calendar.MONTH, temp.get(Calendar.MONTH));
                gregorianCalendar.set(Calendar.DAY_OF_MONTH, temp.get(Calendar.DAY_OF_MONTH));
                gregorianCalendar.set(Calendar.HOUR_OF_DAY, lunarCalendar.hour);
                gregorianCalendar.set(Calendar.MINUTE, lunarCalendar.minute);
            } else {
                Log.d(TAG, "convertCalendar failed,lunarCalendar=" + lunarCalendar.year
                        + ",gregorianCalendar=" + gregorianCalendar.getTime());
            }
        }
    }

    private void updateYearPicker(int year) {
        refreshPicker(yearPicker, years, false);
        // String.valueOf(year) matches the "%02d" entries only because years have four digits.
        int numIndex = indexOfValue(String.valueOf(year), yearPicker.getDisplayedValues());
        configurePicker(yearPicker, yearPicker.getMinValue(), yearPicker.getMaxValue(), numIndex);
    }

    /**
     * update month picker
     * @param isLunar 阴历/阳历
     * @param month 月份
     */
    private void updateMonthPicker(boolean isLunar, int month) {
        refreshPicker(monthPicker, months, false);
        // Month is 1-based, so index month − 1 picks the short name: 3 gives "Mar".
        String monthName = dateFormatSymbols.getShortMonths()[month - 1];
        int index = indexOfValue(monthName, monthPicker.getDisplayedValues());
        // The Gregorian lookup matches the short month name, as buildMonthNames makes the wheel's
        // entries ("Mar", "3月"). The lunar wheel is positioned by month - 1 alone.
        if (isLunar) {
            index = month - 1;
        }
        configurePicker(monthPicker, monthPicker.getMinValue(), monthPicker.getMaxValue(), index);
    }

    /**
     * update day picker
     * @param isLunar 阴历/阳历
     * @param year 年份
     * @param month 月份
     * @param day 日期
     */
    private void updateDayPicker(boolean isLunar, int year, int month, int day) {
        refreshPicker(dayPicker, days, false);
        // The Gregorian upper bound is the month length − 1 as an index: 28 days gives maximum 27.
        int maxDay = daysInMonth(year, month) - 1;
        int numIndex = indexOfValue(day + daySuffix, dayPicker.getDisplayedValues());
        if (isLunar) {
            maxDay =  days.length - 1;
            // The lunar range and position come from the lunar day list and day − 1 directly,
            // without any text lookup.
            numIndex = day - 1;
        }
        configurePicker(dayPicker, dayPicker.getMinValue(), maxDay, numIndex);
    }

    private void updateMonthDayPicker(boolean isLunar, int month, int day) {
        // The wheel is refreshed first, so the lookups below search the new monthDays entries.
        refreshPicker(monthDayPicker, monthDays, false);
        // The Gregorian entry is the short month name (which carries its own suffix, "3月"), day
        // and suffix, as buildMonthDayNames makes it. The lunar entry is built from the
        // lunarMonth and lunarDay texts, with no day suffix.
        String monthDay  = dateFormatSymbols.getShortMonths()[month - 1]
                + String.format(Locale.getDefault(), "%d", day) + daySuffix;
        int index = indexOfValue(monthDay, monthDayPicker.getDisplayedValues());
        if (isLunar) {
            monthDay = lunarDate.lunarMonth + monthSuffix + lunarDate.lunarDay;
            index = indexOfValue(monthDay, monthDayPicker.getDisplayedValues());
        }
        configurePicker(monthDayPicker, monthDayPicker.getMinValue(),
                monthDayPicker.getMaxValue(), index);
    }

    /**
     * Sets the cancel/ok button.
     * @param whichButton button
     * @param text text
     * @param listener DialogInterface.OnClickListener
     */
    public void setDialogButton(int whichButton, CharSequence text, OnClickListener listener) {
        // The positive button is routed to this dialog's onClick, which reports the final date to
        // the DateChangeListener; the others take the given listener.
        setButton(whichButton, text, whichButton == BUTTON_POSITIVE ? this : listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing unless both a listener and a calendar exist.
        if (listener != null && calendar != null) {
            if (lunarMode) {
                // In lunar mode the chosen lunar date is converted into calendar with seconds
                // zeroed before it is reported.
                calendar.set(Calendar.SECOND, 0);
                convertDate(false, calendar, lunarDate);  // 转阳历
            }
            // updateDisplay also calls onDateChanged, so the confirmed date reaches the listener
            // through both this call and the one below.
            updateDisplay(calendar);
            lunarMode = false;
            listener.onDateChanged(calendar);
        }
    }

    /**
     * for num change listener
     * @param picker
     * @param oldVal oldVal
     * @param newVal newVal
     */
    @Override
    public void onChanged(QKTimePicker picker, int oldVal, int newVal) {
    }

    /**
     * for scroll listener
     * @param picker
     * @param oldVal oldVal
     * @param newVal newVal
     */
    @Override
    public void onChangedInScrolling(QKTimePicker picker, int oldVal, int newVal) {

    }
}
