/*
 * Checks how SectionedRecyclerViewAdapter lays out the rows of several sections in one list: each
 * section adds a header row, then its items, or a single row while it is loading. The test binds
 * every adapter position with a null holder and reads back, from the view types and from the
 * positions each section recorded, which section and row each position reached.
 */
package com.dalrira.android.common.recyclerview.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** A section with a header and n items that records which item positions it binds. */
    static class Numbers extends Section {
        /**
         * Item count the section reports whatever its state; in the LOADING state the adapter
         * still shows one row instead of these n.
         */
        final int n;
        /**
         * Positions are relative to the section, so the first item of any section records 0, not
         * its adapter position.
         */
        final List<Integer> bound = new ArrayList<>();

        Numbers(int n) {
            super(1, 2, 3, 4);
            this.n = n;
        }

        @Override
        public int getItemCount() {
            return n;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            // No holder is ever made here, since the test calls onBindViewHolder itself with a
            // null holder.
            return null;
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }
    }

    @Test
    public void rowsMapToTheirSectionsHeadersAndItems() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        Numbers first = new Numbers(2);
        Numbers loading = new Numbers(5);
        // Five items are declared, but in this state the section contributes only its header and
        // one loading row.
        loading.setState(Section.State.LOADING);
        Numbers last = new Numbers(1);
        adapter.addSection(first);
        adapter.addSection(loading);
        adapter.addSection(last);

        // first: header, 2 items; loading: header, one loading row; last: header, 1 item.
        assertEquals(7, adapter.getItemCount());
        // Positions come out as: 0 header, 1 and 2 items of first; 3 header, 4 loading row; 5
        // header, 6 item of last.
        int[] types = new int[7];
        for (int i = 0; i < 7; i++) {
            types[i] = adapter.getItemViewType(i);
            // Binding every row, headers included, only adds to bound for item rows, which is what
            // the lists below check.
            adapter.onBindViewHolder(null, i);
        }
        assertEquals(types[1], types[2]);
        assertNotEquals(types[0], types[1]);
        assertNotEquals(types[0], types[3]); // each section inflates its own rows
        assertNotEquals(types[4], types[1]); // the loading row
        assertEquals(java.util.Arrays.asList(0, 1), first.bound);
        // The loading section's five items are never bound.
        assertEquals(0, loading.bound.size());
        assertEquals(java.util.Arrays.asList(0), last.bound);
    }
}
