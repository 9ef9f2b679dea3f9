package com.dalrira.android.picker;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.dalrira.android.common.R;
import com.dalrira.android.widget.QKTimePicker;

import java.util.Calendar;

import unnamed.DateChangeListener;
import unnamed.PickerConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QKTimePickerDialogTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void positiveButtonReportsTheMinuteChosenOnTheWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, 20, 10, 5, 0);
        final Calendar[] reported = new Calendar[1];
        QKTimePickerDialog dialog = new QKTimePickerDialog(activity, new DateChangeListener() {
            @Override
            public void onDateChanged(Calendar c) {
                reported[0] = c;
            }
        }, new PickerConfig(calendar, 1, false, false, true, false));
        dialog.setDialogButton(DialogInterface.BUTTON_POSITIVE, "OK", null);
        dialog.show();

        QKTimePicker minutes = dialog.findViewById(R.id.time_minute);
        assertEquals(5, minutes.getValue());
        // Drag the wheel up 25 rows: 05 -> 30.
        float rowHeight = 48 * activity.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        minutes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 1000 - 25 * rowHeight, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1000 - 25 * rowHeight, 0));
        assertEquals(30, minutes.getValue());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(30, reported[0].get(Calendar.MINUTE));
        assertEquals(10, reported[0].get(Calendar.HOUR_OF_DAY));
    }
}
