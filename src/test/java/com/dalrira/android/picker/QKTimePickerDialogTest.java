/*
 * Drives QKTimePickerDialog the way a user would. A dialog is shown on a given calendar, its
 * wheels are dragged with synthetic touch events, and a button is tapped. The date the listener
 * receives is then checked. Every dialog writes into the one shared reported slot, so each check
 * reads what the most recent dialog delivered. Calls to ShadowLooper.idleMainLooper let callbacks
 * posted to the main thread reach that slot before it is read.
 */
package com.dalrira.android.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalrira.android.thememall.TestHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.dalrira.android.common.R;
import com.dalrira.android.widget.QKTimePicker;

import java.util.Calendar;
import java.util.Locale;

import unnamed.DateChangeListener;
import unnamed.PickerConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QKTimePickerDialogTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private Activity activity;
    /**
     * A one-element array so that both the anonymous listener and the lambda can store the
     * reported calendar. Nothing clears it between dialogs except the reset before the cancel
     * check.
     */
    private final Calendar[] reported = new Calendar[1];

    /** The README's example: the picker on this calendar, with an OK button. */
    private QKTimePickerDialog show(Calendar calendar, int mode) {
        // A fresh activity for each dialog; dragUp reads its screen density, so show must run
        // before any drag.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        QKTimePickerDialog dialog = new QKTimePickerDialog(activity, new DateChangeListener() {
            @Override
            public void onDateChanged(Calendar c) {
                reported[0] = c;
            }
        }, new PickerConfig(calendar, mode, false, false, true, true));
        dialog.setDialogButton(DialogInterface.BUTTON_POSITIVE, "OK", null);
        dialog.setDialogButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", null);
        dialog.show();
        return dialog;
    }

    /** Drags the wheel up by this many rows, as a finger would. */
    private void dragUp(QKTimePicker wheel, int rows) {
        // A row is 48 dp. At density 1, dragging 25 rows moves the finger from y=1000 to
        // y=1000-1200=-200; a negative count moves it down, turning the wheel back.
        float rowHeight = 48 * activity.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // Down, move and up all carry the same timestamp, so the whole gesture happens in one
        // instant.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 1000 - rows * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1000 - rows * rowHeight, 0));
    }

    @Test
    public void positiveButtonReportsTheMinuteChosenOnTheWheel() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 14, 10, 5, 0);
        QKTimePickerDialog dialog = show(calendar, 1);

        // The month-day wheel opens on March 14 (31 + 29 + 14 days into the leap year).
        QKTimePicker monthDay = dialog.findViewById(R.id.time_month_day);
        // The wheel counts from 0 at January 1, so March 14, the 74th day of 2024, sits at index
        // 73.
        assertEquals(73, monthDay.getValue());
        assertEquals("Mar14", monthDay.getDisplayedValues()[monthDay.getValue()]);
        QKTimePicker minutes = dialog.findViewById(R.id.time_minute);
        // The minute wheel's value is the minute itself.
        assertEquals(5, minutes.getValue());
        // Drag the wheel up 25 rows: 05 -> 30.
        dragUp(minutes, 25);
        // 5 + 25 rows = 30.
        assertEquals(30, minutes.getValue());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Only the minute moved; hour and day are reported as the calendar had them.
        assertEquals(30, reported[0].get(Calendar.MINUTE));
        assertEquals(10, reported[0].get(Calendar.HOUR_OF_DAY));
        assertEquals(14, reported[0].get(Calendar.DAY_OF_MONTH));

        // A row back from January 1 is December 31 of the year before, and the next row back the
        // 30th, in that leap year.
        calendar.set(2025, Calendar.JANUARY, 1);
        // set(year, month, day) leaves the time fields alone, so this dialog still opens at 10:05.
        dialog = show(calendar, 1);
        monthDay = dialog.findViewById(R.id.time_month_day);
        dragUp(monthDay, -1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // %tF formats as year-month-day, so the report lands on the day before January 1 of 2025.
        assertEquals("2024-12-31", String.format("%tF", reported[0]));
        dragUp(monthDay, -1);
        assertEquals("2024-12-30", String.format("%tF", reported[0]));

        // With the lunar calendar shown, an hour and three days on are just that.
        Locale locale = Locale.getDefault();
        try {
            // The lunar case runs under the Chinese locale; the finally block puts the old default
            // back so later tests see it unchanged.
            Locale.setDefault(Locale.CHINA);
            calendar.set(2024, Calendar.MARCH, 14, 10, 5);
            dialog = new QKTimePickerDialog(activity, c -> reported[0] = c,
                    new PickerConfig(calendar, 1, false, true, true, true));
            dialog.setDialogButton(DialogInterface.BUTTON_POSITIVE, "OK", null);
            dialog.show();
            // The lunar toggle is tapped before the drags, so they move the wheels of the lunar
            // display.
            dialog.findViewById(R.id.toggle_lunar_checkbox).performClick();
            dragUp(dialog.findViewById(R.id.time_hour), 1);
            dragUp(dialog.findViewById(R.id.time_month_day), 3);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // 10:05 on March 14 plus one hour row and three day rows gives 11:05 on March 17; %<tR
            // formats the same argument again as hour:minute.
            assertEquals("2024-03-17 11:05", String.format("%tF %<tR", reported[0]));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aMonthOnFromJanuary30IsTheLastDayOfFebruary() {
        Calendar calendar = Calendar.getInstance();
        // 2023 is not a leap year, so February has 28 days.
        calendar.set(2023, Calendar.JANUARY, 30, 10, 5, 0);
        QKTimePickerDialog dialog = show(calendar, 0);

        dragUp(dialog.findViewById(R.id.time_month), 1);

        QKTimePicker days = dialog.findViewById(R.id.time_day);
        // Moving January 30 one month on clamps the day to 28; the wheel counts from 0, so it
        // shows index 27.
        assertEquals(27, days.getValue());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Calendar.FEBRUARY, reported[0].get(Calendar.MONTH));
        assertEquals(28, reported[0].get(Calendar.DAY_OF_MONTH));

        // A year on from February 29 is February 28.
        calendar.set(2024, Calendar.FEBRUARY, 29);
        dialog = show(calendar, 0);
        // One row on the year wheel: 2025 has no February 29, so the day drops to 28.
        dragUp(dialog.findViewById(R.id.time_year), 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2025-02-28", String.format("%tF", reported[0]));
    }

    @Test
    public void dateModeOpensTheMonthWheelOnTheCalendarsMonthInEnglishAndChinese() {
        Locale locale = Locale.getDefault();
        try {
            // The same check under two locales; only the month label differs.
            for (Locale shown : new Locale[] {Locale.US, Locale.CHINA}) {
                Locale.setDefault(shown);
                Calendar calendar = Calendar.getInstance();
                calendar.set(2026, Calendar.MARCH, 14, 10, 5, 0);
                QKTimePickerDialog dialog = show(calendar, 0);
                QKTimePicker month = dialog.findViewById(R.id.time_month);
                // The month wheel's label at its current value: "Mar" under the US locale, "3月"
                // under the Chinese one.
                assertEquals(shown == Locale.US ? "Mar" : "3月", month.getDisplayedValues()[month.getValue()]);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                assertEquals(Calendar.MARCH, reported[0].get(Calendar.MONTH));
                assertEquals(14, reported[0].get(Calendar.DAY_OF_MONTH));
                assertEquals(2026, reported[0].get(Calendar.YEAR));
            }
            Locale.setDefault(Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.set(2026, Calendar.MARCH, 14, 10, 5, 0);
            QKTimePickerDialog dialog = show(calendar, 0);
            // One row on from March gives April.
            dragUp(dialog.findViewById(R.id.time_month), 1);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(Calendar.APRIL, reported[0].get(Calendar.MONTH));

            // Cancel after a turn of the wheel confirms nothing.
            dialog = show(calendar, 0);
            dragUp(dialog.findViewById(R.id.time_month), 1);
            // Cleared after the drag, so any report the cancel tap delivered would show up as
            // non-null.
            reported[0] = null;
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(reported[0]);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
