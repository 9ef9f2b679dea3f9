// Stand-in for the QC ad SDK's download button: text, background and progress are set, then shown on apply().
package com.qc.sdk.a.mc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class QProgressButton extends TextView {

    private String mText;
    private int mBackground;
    private int mProgress = -1;

    public QProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QProgressButton text(String text) {
        mText = text;
        return this;
    }

    public QProgressButton background(int resId) {
        mBackground = resId;
        return this;
    }

    public QProgressButton progress(int progress) {
        mProgress = progress;
        return this;
    }

    /**
     * A finished download shows a full bar.
     */
    public QProgressButton installStyle() {
        mProgress = 100;
        return this;
    }

    public void apply() {
        if (mText != null) {
            setText(mText);
        }
        if (mBackground != 0) {
            setBackgroundResource(mBackground);
            mBackground = 0;
        }
        if (mProgress >= 0 && getBackground() != null) {
            getBackground().setLevel(mProgress * 100);
        }
    }
}
