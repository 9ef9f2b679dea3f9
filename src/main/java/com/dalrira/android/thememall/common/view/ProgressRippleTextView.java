/*
 * Shows a text label together with a progress bar inside a FrameLayout, configured from the show
 * styleable attributes. The constructor copies each attribute present in XML into a field, then
 * initView inflates the child layout, finds the TextView and ProgressBar, and pushes only
 * non-default values into them. After construction, the public setters update both the field and
 * the child view, and the getters hand out the children for any other change.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrira.android.show.R;

import unnamed.DimensionUtils;

public class ProgressRippleTextView extends FrameLayout {

    public static final int MIN_PROGRESS = 0;
    public static final int MAX_PROGRESS = 100;
    public static final String TAG = "ProgressRippleTextView";

    private TextView mTextView;
    private ProgressBar mProgressBar;

    private CharSequence text;
    private Drawable textDrawable;
    private int textColor;
    private float textSize;
    /**
     * Starts at 100 so a layout without show_ripple_max_progress leaves the bar's max alone;
     * initView calls setMax only when this value differs.
     */
    private int maxProgress = MAX_PROGRESS;
    private int progress;
    private int secondProgress;
    private int progressDrawable;


    public ProgressRippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Walking only the indexes the TypedArray reports means attributes missing from XML keep
        // their field defaults (null, 0 or MAX_PROGRESS) instead of being overwritten.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.show);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.show_ripple_text:
                    text = ta.getText(attr);
                    break;
                case R.styleable.show_ripple_text_size:
                    textSize = ta.getDimension(attr, 0);
                    break;
                case R.styleable.show_ripple_text_color:
                    textColor = ta.getColor(attr, 0);
                    break;
                case R.styleable.show_ripple_text_drawable:
                    textDrawable = ta.getDrawable(attr);
                    break;
                case R.styleable.show_ripple_progress:
                    progress = ta.getInt(attr, 0);
                    break;
                case R.styleable.show_ripple_second_progress:
                    secondProgress = ta.getInt(attr, 0);
                    break;
                case R.styleable.show_ripple_max_progress:
                    maxProgress = ta.getInt(attr, MAX_PROGRESS);
                    break;
                case R.styleable.show_ripple_progress_drawable:
                    progressDrawable = ta.getResourceId(attr, 0);
                    break;
            }
        }
        ta.recycle();

        // Runs after every attribute is read because initView decides what to apply from the
        // parsed fields.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(com.dalrira.os.show.R.layout.progress_ripple_textview, this, true);
        mTextView = findViewById(com.dalrira.os.show.R.id.show_ripple_textview);
        mProgressBar = findViewById(com.dalrira.os.show.R.id.show_ripple_progressbar);
        // Marquee setup happens only for text supplied in XML; text passed later through setText
        // does not get it.
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
            marqueeTextOnce(mTextView);
        }
        // Zero doubles as "not set", so a fully transparent color given in XML is ignored and the
        // layout's color stays.
        if (textColor != 0) {
            mTextView.setTextColor(textColor);
        }

        if (textSize != 0) {
            // getDimension already converted the value to pixels, so it is applied as raw PX to
            // avoid scaling it a second time.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textDrawable != null) {
            setTextDrawable(textDrawable);
        }


        // Max is applied before progress because ProgressBar clamps progress to its current max;
        // with max 200 and progress 150, setting progress first would clamp it to 100.
        if (maxProgress != MAX_PROGRESS) {
            mProgressBar.setMax(maxProgress);
        }
        if (progress != MIN_PROGRESS) {
            mProgressBar.setProgress(progress);
        }

        if (secondProgress != MIN_PROGRESS) {
            mProgressBar.setSecondaryProgress(secondProgress);
        }
        updateProgressDrawable();

    }

    private void updateProgressDrawable() {
        if (progressDrawable != 0) {
            // The resource id is resolved through the context on each call; 0 means no override,
            // so the layout's own drawable stays.
            mProgressBar.setProgressDrawable(getContext().getDrawable(progressDrawable));
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void setText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            this.text = "";
        }
        this.text = text;
        mTextView.setText(text);
    }

    public void setTextDrawable(Drawable textDrawable) {
        // The drawable goes on the start side at its intrinsic size, with 10 dp (converted to
        // pixels) of padding between it and the text.
        mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(textDrawable, null, null, null);
        mTextView.setCompoundDrawablePadding(DimensionUtils.dipToPx(getContext(), 10.0F));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        mProgressBar.setProgress(progress);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        mTextView.setTextColor(textColor);
    }

    private void marqueeTextOnce(TextView textView) {
        textView.setSingleLine(true);//单行显示
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);//MARQUEE移动显示
        textView.setMarqueeRepeatLimit(1);//循环一次
        textView.setHorizontallyScrolling(true);
        // Selecting the view is what lets the marquee run, since TextView scrolls a marquee only
        // while selected or focused; the repeat limit of 1 scrolls it once.
        textView.setSelected(true);
    }
}
