package com.dalrira.android.thememall.app;

/**
 * A keyword tag shown by TagListView: its title, and optionally its own background drawable and
 * text color (0 keeps the view-wide defaults).
 */
public class QikuShowTag {

    private final String title;
    private int backgroundResId;
    private int titleColor;
    private int leftDrawableResId;
    private int rightDrawableResId;

    public QikuShowTag(String title) {
        this.title = title;
    }

    public QikuShowTag(String title, int backgroundResId, int titleColor) {
        this.title = title;
        this.backgroundResId = backgroundResId;
        this.titleColor = titleColor;
    }

    public String getTitle() {
        return title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }
}
