/*
 * Lets the list be measured at the full height of all its rows rather than clipped to the height
 * it is offered, and carries an integer module value that is stored and returned but not read
 * here.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RecommendListView extends ListView
{
    private int module;
    
    public RecommendListView(Context context) {
        super(context);
    }
    
    public RecommendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RecommendListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The incoming height spec is replaced with AT_MOST of Integer.MAX_VALUE >> 2. The shift keeps
     * the size inside the 30 bits a MeasureSpec leaves after its two mode bits. With that limit,
     * ListView adds up every row, and its measured height becomes the full content height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

}
