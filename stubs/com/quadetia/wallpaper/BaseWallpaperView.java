// Stand-in for the lock screen renderer's wallpaper image element: sizes and loads the wallpaper file it names.
package com.quadetia.wallpaper;

import android.graphics.Bitmap;

import com.quadetia.element.BaseElement;

import org.xmlpull.v1.XmlPullParser;

import unnamed.EngineUtil;

public class BaseWallpaperView extends BaseElement {

    /**
     * One size of the wallpaper in screen pixels.
     */
    public static class SizeValue {
        private float value;

        public float get() {
            return value;
        }

        public void set(float value) {
            this.value = value;
        }
    }

    protected final SizeValue widthValue = new SizeValue();
    protected final SizeValue heightValue = new SizeValue();
    protected String wallpaperName;
    protected Bitmap wallpaperBitmap;

    public BaseWallpaperView(EngineUtil engineUtil) {
        super(engineUtil);
    }

    /**
     * Reads the element, then the wallpaper from the theme folder.
     */
    @Override
    public boolean parse(XmlPullParser parser, String tagName) {
        String src = parser.getAttributeValue(null, "src");
        if (!super.parse(parser, tagName)) {
            return false;
        }
        if (src != null) {
            wallpaperName = src;
        }
        return parseWallpaper(parser, Global.themePath);
    }

    /**
     * The base element takes the size of the screen.
     */
    public boolean parseWallpaper(XmlPullParser parser, String themeDirectory) {
        widthValue.set(Global.screenWidth);
        heightValue.set(Global.screenHeight);
        return true;
    }

    protected void setWallpaperName(String name) {
        wallpaperName = name;
        refreshWallpaper();
    }

    protected boolean refreshWallpaper() {
        if (wallpaperName == null) {
            return false;
        }
        wallpaperBitmap = Global.loadBitmap(wallpaperName, this, -1f);
        invalidate();
        return wallpaperBitmap != null;
    }
}
