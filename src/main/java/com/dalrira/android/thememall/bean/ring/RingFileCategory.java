package com.dalrira.android.thememall.bean.ring;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of ring files, such as the system rings or the user's own rings.
 */
public class RingFileCategory {
    public String title;
    public final List<RingFileInfo> rings = new ArrayList<>();

    public void addRing(RingFileInfo ring) {
        rings.add(ring);
    }

    public void addRing(int index, RingFileInfo ring) {
        rings.add(index, ring);
    }

    public void addRingList(List<RingFileInfo> ringList) {
        rings.addAll(ringList);
    }

    public int getRingsCount() {
        return rings.size();
    }
}
