/*
 * Lets touches through only when they land on the close button or the floating container; every
 * other touch is swallowed. Both views are looked up once after inflation and then tested on each
 * event by comparing the touch point with the view's on-screen rectangle. A touch outside both
 * regions is still reported as handled, so nothing else reacts to it.
 */
package com.dalrira.android.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrira.os.show.R;

public class DisallowTouchRelativeLayout extends RelativeLayout {
    private View mThemeDetailActivityCloseBtn;
    private View mThemefloatingContainer;

    public DisallowTouchRelativeLayout(Context context, AttributeSet attrs,
            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public DisallowTouchRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

    }

    public DisallowTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DisallowTouchRelativeLayout(Context context) {
        super(context);

    }

    @Override
    protected void onFinishInflate() {
        // Both ids must resolve to descendants of this layout, since every touch check
        // dereferences these two views.
        mThemeDetailActivityCloseBtn = findViewById(R.id.theme_detail_activity_close_btn);
        mThemefloatingContainer = findViewById(R.id.theme_floating_container);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // Raw coordinates are screen positions, matching the screen-based rectangle built in
        // isInChangeImageZone.
        if(isInChangeImageZone(mThemeDetailActivityCloseBtn, (int)ev.getRawX(), (int)ev.getRawY())
                || isInChangeImageZone(mThemefloatingContainer , (int)ev.getRawX(), (int)ev.getRawY())){
            return super.dispatchTouchEvent(ev);
        }
        // Returning true without calling super means no child, and nothing below this layout,
        // receives touches outside the two zones.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isInChangeImageZone(mThemeDetailActivityCloseBtn, (int)event.getX(), (int)event.getY())
                || isInChangeImageZone(mThemefloatingContainer , (int)event.getX(), (int)event.getY())){
            return super.onTouchEvent(event);
        }
        // Touches outside both zones are consumed here rather than passed back to the parent.
        return true;
    }

    /**
     * Builds the view's rectangle in screen coordinates and checks whether (x, y) falls inside it.
     */
    protected boolean isInChangeImageZone(View v, int x, int y){
        Rect rect = new Rect();
        v.getDrawingRect(rect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The drawing rect gives the size and the screen location gives the offset. For a rect of
        // (0,0,100,50) at screen position (20,300), the result is (20,300,120,350).
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        if(rect.contains(x, y)){
            return true;
        }
        return false;
    }

}
