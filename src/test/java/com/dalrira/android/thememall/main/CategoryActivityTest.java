package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.Intent;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void showsCategorySectionsOfTheModule() throws Exception {
        TestHost.online();
        Activity categories = Robolectric.buildActivity(CategoryActivity.class,
                new Intent("qiku.intent.action.category.activity").putExtra("module", 25)).setup().get();

        assertFalse(ScreenProbe.rows(categories, R.id.base_listview).isEmpty());
        assertNotNull(ScreenProbe.request("/label/page", "module", "25"));
    }
}
