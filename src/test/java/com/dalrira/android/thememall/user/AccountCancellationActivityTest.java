/*
 * Opens the account cancellation screen on the device host and checks its method description. The
 * text must carry exactly one ForegroundColorSpan, covering exactly the
 * account_cancellation_method_email string and painted in the sapphire colour.
 */
package com.dalrira.android.thememall.user;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountCancellationActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void theAddressToWriteToIsColoured() {
        TestHost.device();
        AccountCancellationActivity screen = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        // The cast assumes the description was set as styled text. Plain text would throw
        // ClassCastException here.
        Spanned text = (Spanned) ((TextView) screen.findViewById(R.id.tv_cancellation_method_describe)).getText();

        // Spans are collected over the whole text, so the count of 1 rules out any other coloured
        // run.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(screen.getString(R.string.account_cancellation_method_email),
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(screen.getColor(R.color.sapphire), spans[0].getForegroundColor());
    }
}
