/*
 * Holds one wallpaper's id, name and file path, and makes it Parcelable so it can be passed
 * between Android components.
 */
package com.dalrira.android.thememall.wallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperInfo implements Parcelable {
        public long id;
        public String wallpaper_name;
        public String wallpaper_absolutpath;

        public WallpaperInfo() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the fields written is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(wallpaper_name);
            dest.writeString(wallpaper_absolutpath);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: long id, then name, then
         * path. Reordering either side would shift every later value.
         */
        protected WallpaperInfo(Parcel in) {
            id = in.readLong();
            wallpaper_name = in.readString();
            wallpaper_absolutpath = in.readString();
        }

        public static final Creator<WallpaperInfo> CREATOR = new Creator<WallpaperInfo>() {
            @Override
            public WallpaperInfo createFromParcel(Parcel source) {
                return new WallpaperInfo(source);
            }

            @Override
            public WallpaperInfo[] newArray(int size) {
                return new WallpaperInfo[size];
            }
        };
}
