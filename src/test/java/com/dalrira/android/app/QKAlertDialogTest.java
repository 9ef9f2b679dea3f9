/*
 * Runs the alert dialog under Robolectric on a bare Activity. One test clicks the positive button
 * and checks that the listener gets that button's id and that the dialog closes. The other sends a
 * full back-key press to a dialog that cannot be cancelled and checks that it is still showing.
 */
package com.dalrira.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalrira.android.thememall.TestHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.dalrira.android.common.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QKAlertDialogTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void positiveButtonReportsToItsListenerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener write a result the test can read. It
        // starts at 0, which differs from BUTTON_POSITIVE, so a listener that never ran fails the
        // check.
        final int[] which = {0};
        QKAlertDialog dialog = new QKAlertDialog.Builder(activity)
                .setTitle("Title")
                .setMessage("Delete it?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        which[0] = w;
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();

        assertTrue(dialog.isShowing());
        // The message is read back from the dialog's own message view by its resource id.
        assertEquals("Delete it?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        // The dialog closes itself after the positive button's listener runs.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notCancelableDialogStaysOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QKAlertDialog dialog = new QKAlertDialog.Builder(activity)
                .setMessage("Please wait")
                .setCancelable(false)
                .show();

        // Both key down and key up are sent, as in a real back press, since the press is only
        // complete after the up event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(dialog.isShowing());
    }
}
