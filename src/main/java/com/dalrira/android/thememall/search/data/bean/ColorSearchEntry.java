/*
 * A parcelable color choice: a name used as the search keyword, a color drawable resource id and a
 * check-mark drawable id. The three fields are written and read in the same fixed order.
 */
package com.dalrira.android.thememall.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrira.os.show.R;

public class ColorSearchEntry implements Parcelable {
    public String colorName;
    public int colorDrawable;
    /**
     * Default check mark for entries built with the public constructor; the parcel constructor
     * overwrites it.
     */
    public int colorCheckDrawable = R.drawable.filter_check_white;

    public ColorSearchEntry() {
    }

    /**
     * Field order must match writeToParcel exactly, or values are read into the wrong fields.
     */
    protected ColorSearchEntry(Parcel in) {
        colorName = in.readString();
        colorDrawable = in.readInt();
        colorCheckDrawable = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(colorName);
        dest.writeInt(colorDrawable);
        dest.writeInt(colorCheckDrawable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ColorSearchEntry> CREATOR = new Parcelable.Creator<ColorSearchEntry>() {
        @Override
        public ColorSearchEntry createFromParcel(Parcel source) {
            return new ColorSearchEntry(source);
        }

        @Override
        public ColorSearchEntry[] newArray(int size) {
            return new ColorSearchEntry[size];
        }
    };
}
