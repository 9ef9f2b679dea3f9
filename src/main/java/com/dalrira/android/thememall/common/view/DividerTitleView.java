/*
 * A composite header row that inflates a divider/title layout into itself and switches what is
 * shown by a mode: no title, title without dividers, a plain 12sp title, or a bold 14sp title. The
 * mode and the left and right titles come from XML attributes at construction, and updateView
 * applies them. setMode can change the mode later and reapplies the same rules.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.os.show.R;

public class DividerTitleView extends RelativeLayout {


    private View mVDivide;
    private View mVTopDivide;
    private View mVBottomDivide;
    private RelativeLayout mLlTitle;
    private TextView mTvTitle;
    private TextView mTvRightTitle;
    public static final int MODE_NOTHING = 0 ;
    public static final int MODE_TITLE_ONLY = 1 ;
    public static final int MODE_TITLE = 2 ;
    public static final int MODE_BOLD_TITLE = 3 ;
    private int mMode;
    private CharSequence mTitleString;
    private CharSequence mRightTitleString;

    public DividerTitleView(Context context) {
        this(context , null);
    }

    public DividerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext() , R.layout.ll_widget_divider_title , this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs , com.dalrira.android.show.R.styleable.dividerTitleStyle);
        // 属性下标：0 模式，1 标题，2 右侧标题
        mMode = typedArray.getInteger(0 , MODE_NOTHING);
        String titleStr = typedArray.getString(1);
        if(!TextUtils.isEmpty(titleStr))mTitleString = titleStr;
        // A literal string attribute keeps its getString value because its resource id is 0. A
        // reference overrides it with the resolved resource string, so either form of the
        // attribute works.
        int titleRes = typedArray.getResourceId(1 , 0);
        if(titleRes > 0)mTitleString = getResources().getString(titleRes);

        String rightTitleStr = typedArray.getString(2);
        if(!TextUtils.isEmpty(rightTitleStr))mRightTitleString = rightTitleStr;
        int rightTitleRes = typedArray.getResourceId(2 , 0);
        if(rightTitleRes > 0)mRightTitleString = getResources().getString(rightTitleRes);
        // The array is recycled before initView, so all attribute reads must stay above this line.
        typedArray.recycle();
        initView();
        updateView();
    }

    private void initView(){
        mVDivide = findViewById(R.id.show_divider_title_divider);
        mVTopDivide = findViewById(R.id.show_divider_title_top_divider);
        mVBottomDivide = findViewById(R.id.show_divider_title_bottom_divider);
        mLlTitle = (RelativeLayout) findViewById(R.id.show_divider_title_content);
        mTvTitle = (TextView) findViewById(R.id.show_divider_title_text);
        mTvRightTitle = (TextView) findViewById(R.id.show_divider_right_title_text);
    }

    private void updateView(){
        // Visibility by mode: mode 0 shows mVDivide and mVTopDivide but hides mVBottomDivide and
        // the title row. Mode 1 is the exact reverse. Modes 2, 3 and any other value show all
        // four.
        mVDivide.setVisibility(mMode == MODE_TITLE_ONLY ? View.GONE : View.VISIBLE);
        mVTopDivide.setVisibility(mMode == MODE_TITLE_ONLY ? View.GONE : View.VISIBLE);
        mVBottomDivide.setVisibility(mMode == MODE_NOTHING ? View.GONE : View.VISIBLE);
        mLlTitle.setVisibility(mMode == MODE_NOTHING ? View.GONE : View.VISIBLE);

        // Only modes 2 and 3 restyle the text; modes 0, 1 and unknown values keep the layout's own
        // styling. Text is set only when non-empty, so an empty title keeps what the view already
        // shows. The right title is made visible here but never hidden, so it stays shown after a
        // later change of mode.
        switch (mMode){
            case MODE_TITLE: {
                //字体大小设置为12sp
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP , 12);
                //设置小标题为普通字体
                mTvTitle.setTypeface(null);
                //设置标题
                if (!TextUtils.isEmpty(mTitleString)) {
                    mTvTitle.setText(mTitleString);
                }
                mTvRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP , 12);
                mTvRightTitle.setTypeface(null);
                if(!TextUtils.isEmpty(mRightTitleString)){
                    mTvRightTitle.setText(mRightTitleString);
                    mTvRightTitle.setVisibility(VISIBLE);
                }
            }break;
            case MODE_BOLD_TITLE: {
                //设置小标题字体显示为深灰色
                mTvTitle.setTextColor(0xff333333);
                //设置小标题字体显示为14sp
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
                //设置标题字体加粗
                Typeface typeface = Typeface.create("sans-serif-medium" , Typeface.NORMAL);
                mTvTitle.setTypeface(typeface);
                //设置标题
                if (!TextUtils.isEmpty(mTitleString)) {
                    mTvTitle.setText(mTitleString);
                }
                mTvRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
                Typeface right_typeface = Typeface.create("sans-serif-medium" , Typeface.NORMAL);
                mTvRightTitle.setTypeface(right_typeface);
                if(!TextUtils.isEmpty(mRightTitleString)){
                    mTvRightTitle.setText(mRightTitleString);
                    mTvRightTitle.setVisibility(VISIBLE);
                }
            }break;
            default:break;
        }
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
        updateView();
    }

    public View getDivideView(){
        return mVDivide;
    }

    /**
     * getTitleView and getLeftTitle both return the same left title view.
     */
    public TextView getTitleView(){
        return mTvTitle;
    }

    public TextView getLeftTitle() {
        return mTvTitle;
    }

    public void setLeftTitle(TextView leftTitle) {
        // Replaces only the field that updateView styles; the passed view is not added to this
        // layout.
        mTvTitle = leftTitle;
    }

    public TextView getRightTitle() {
        return mTvRightTitle;
    }

    public void setRightTitle(TextView rightTitle) {
        mTvRightTitle = rightTitle;
    }
}
