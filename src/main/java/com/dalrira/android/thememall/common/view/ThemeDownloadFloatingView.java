/*
 * Builds a floating overlay from a layout. It holds two GIF views set to loop forever (a loop
 * count of 0 in the gif library) and a carousel text view that is fed the strings of a resource
 * array with 3000 passed alongside. getActivityButton exposes the button GIF so callers can attach
 * handling. onTouchEvent returns true, so touches that reach this frame stop here and do not go to
 * views behind it.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrira.os.show.R;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ThemeDownloadFloatingView extends FrameLayout {

    GifImageView mImageContainer;
    GifImageView mImageContainerButton;
    CarouselTextview mCarouselTextview;

    public ThemeDownloadFloatingView(@NonNull Context context) {
        this(context, null);
    }

    public ThemeDownloadFloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this frame itself, so the finds below search
        // this view's new children.
        View headerView = layoutInflater.inflate(R.layout.theme_detail_activity_floating, this, true);
        mImageContainer = headerView.findViewById(R.id.bg_container_layer);
        mImageContainerButton = headerView.findViewById(R.id.bg_container_button);
        ((GifDrawable)mImageContainer.getDrawable()).setLoopCount(0);
        ((GifDrawable)mImageContainerButton.getDrawable()).setLoopCount(0);

        mCarouselTextview = headerView.findViewById(R.id.carousel_text);
        // The carousel gets its item layout before the text list is given and looping starts.
        mCarouselTextview.addView(R.layout.theme_detail_activity_text_scroll_item);

        String[] items = context.getResources().getStringArray(R.array.theme_detail_activity_scroller_text_content);
        ArrayList<String> textList = new ArrayList<>();
        for (String item : items) {
            textList.add(item);
        }
        mCarouselTextview.upDataListAndView(textList, 3000);
        mCarouselTextview.startLooping();
    }

    /**
     * GifImageView is an ImageView, so the button view is returned as that type.
     */
    public ImageView getActivityButton() {
        return mImageContainerButton;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费所有触摸事件
        return true;
    }
}
