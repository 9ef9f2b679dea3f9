/*
 * Shows a list of tag objects as TextView children of this flow layout, and keeps mTags and the
 * child views in step. Each add appends the tag to mTags, then inflates a TextView whose view tag
 * is that same object; removals find the view again by that object. Styling is fixed when a view
 * is inflated, and a tag's own colour, background and drawables win over the view-wide defaults.
 * So delete mode, the default resources and the child size affect only tags added after their
 * setters run. Clicks on any tag view come back through onClick to the one click listener.
 */
package com.dalrira.android.thememall.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.thememall.app.QikuShowTag;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:TagListView 描述：自定义的FlowLayout子类，实现标签流式布局的效果
 */
public class TagListView extends FlowLayout implements View.OnClickListener {
    public static final String TAG = "TagListView";

    // 标签集合
    private final List<QikuShowTag> mTags = new ArrayList<>();

    // 标签是否可删除
    private boolean mIsDeleteMode;
    private OnTagCheckedChangedListener mOnTagCheckedChangedListener;
    private OnTagClickListener mOnTagClickListener;
    /**
     * Fallback background resource for tags that have no background of their own; 0 leaves the
     * layout's default background.
     */
    private int mTagViewBackgroundResId;
    /**
     * Fallback text colour resource id, resolved through resources at inflate time; 0 leaves the
     * layout's colour.
     */
    private int mTagViewTextColorResId;

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only TextView children are handled. The tag object is read back from the view tag set in
     * inflateTagView, and the click is dropped when no listener is set.
     */
    @Override
    public void onClick(final View view) {
        if (view instanceof TextView) {
            QikuShowTag tag = (QikuShowTag) view.getTag();
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick((TextView) view, tag);
            }
        }
    }

    /**
     * 将单个标签添加到界面上显示出来
     *
     * @param tag
     * @param isSelected
     */
    @SuppressLint("NonConstantResourceId")
    private void inflateTagView(final QikuShowTag tag, final boolean isSelected) {
        // 以一个TextView显示标签文字
        @SuppressLint("InflateParams") TextView mTextView = (TextView) View.inflate(this.getContext(), R.layout.tagview_layout, null);
        mTextView.setText(tag.getTitle());
        // The tag object becomes the view's tag, which is what onClick reads back and what
        // getViewByTag matches to find this view for removal.
        mTextView.setTag(tag);
        // In delete mode the end padding becomes 5 dp in pixels (15 px at density 3) and a close
        // icon goes on the right; the drawable step below replaces that icon for tags with their
        // own drawables.
        if (mIsDeleteMode) {
            // 标签可删除状态以文字右侧图片区分
            int paddingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources()
                    .getDisplayMetrics());
            mTextView.setPaddingRelative(mTextView.getPaddingStart(), mTextView.getPaddingTop(), paddingSize, mTextView.getPaddingBottom());
            mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.forum_tag_close, 0);
        }

        // A nonzero tag colour is used directly as a colour value, while the fallback field is a
        // resource id that must be resolved first.
        if (tag.getTitleColor() != 0) {
            mTextView.setTextColor(tag.getTitleColor());
        } else if (mTagViewTextColorResId != 0) {
            mTextView.setTextColor(getContext().getResources().getColor(mTagViewTextColorResId));
        }

        if (tag.getBackgroundResId() != 0) {
            mTextView.setBackgroundResource(tag.getBackgroundResId());
        } else {
            if (mTagViewBackgroundResId != 0) {
                mTextView.setBackgroundResource(mTagViewBackgroundResId);
            }
        }

        // Runs when the tag has a left drawable or a positive right drawable id, and it replaces
        // all four compound drawables at once.
        if (tag.getLeftDrawableResId() != 0 || tag.getRightDrawableResId() > 0) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        }

        mTextView.setOnClickListener(this);

        // 调整item的长和宽
        if (mChildWidth > 0 && mChildHeight > 0) {
            // View.setMinimumWidth and TextView.setMinWidth are separate minimums, so both are
            // set. The size fields start as WRAP_CONTENT, which is negative, so nothing changes
            // until a setter gives a positive size.
            mTextView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTextView.setMinimumWidth(mChildWidth);
            mTextView.setMinWidth(mChildWidth);
            mTextView.setMinimumHeight(mChildHeight);
            mTextView.setMinHeight(mChildHeight);
        } else {
            // With only one positive size, only that dimension gets a minimum.
            if (mChildWidth > 0) {
                mTextView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mTextView.setMinimumWidth(mChildWidth);
                mTextView.setMinWidth(mChildWidth);
            }

            if (mChildHeight > 0) {
                mTextView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mTextView.setMinimumHeight(mChildHeight);
                mTextView.setMinHeight(mChildHeight);
            }
        }

        // 将标签以View的方式添加到ViewGroup中
        this.addView(mTextView);
    }

    /**
     * 添加标签
     *
     * @param tag 标签
     */
    public void addTag(final QikuShowTag tag) {
        this.addTag(tag, false);
    }

    /**
     * 添加标签
     *
     * @param tag        标签
     * @param isSelected 是否是为选中状态
     */
    public void addTag(final QikuShowTag tag, final boolean isSelected) {
        // The tag is appended before its view is inflated. Duplicates are kept, and each one gets
        // its own view.
        this.mTags.add(tag);
        // 以View的方式将标签显示出来
        inflateTagView(tag, isSelected);
    }

    /**
     * 批量添加标签
     *
     * @param tags 标签向量
     */
    public void addTags(final List<QikuShowTag> tags) {
        this.addTags(tags, false);
    }

    /**
     * 批量添加标签
     *
     * @param tags       标签向量
     * @param isSelected 所有标签是否选中
     */
    public void addTags(final List<QikuShowTag> tags, final boolean isSelected) {
        for (int i = 0; i < tags.size(); i++) {
            QikuShowTag tag = tags.get(i);
            this.addTag(tag, isSelected);
        }
    }

    /**
     * 获取标签集合
     *
     * @return 标签集合
     */
    public List<QikuShowTag> getTags() {
        // The live field is returned, so callers that change it put it out of step with the shown
        // views.
        return this.mTags;
    }

    /**
     * 根据标签获取一个View对象
     *
     * @param tag 标签
     * @return 一个View对象
     */
    public View getViewByTag(final QikuShowTag tag) {
        // findViewWithTag matches by equals and returns the first matching view, or null when
        // there is none.
        return findViewWithTag(tag);
    }

    /**
     * 删除某个标签
     *
     * @param tag 标签
     */
    public void removeTag(final QikuShowTag tag) {
        // List.remove drops only the first equal element, and the view is found again by the same
        // tag.
        this.mTags.remove(tag);
        this.removeView(getViewByTag(tag));

    }

    // 删除全部标签
    public void removeAllTags() {
        // Each tag's view is removed by lookup first, and only then is the list cleared, since the
        // loop needs the list.
        for (QikuShowTag tag : this.mTags) {
            this.removeView(getViewByTag(tag));
        }
        this.mTags.clear();
    }

    /**
     * Passing 0 for both ids makes addAllTags build text-only tags.
     */
    public void addAllTags(ArrayList<String> tagContents) {
        this.addAllTags(tagContents, 0, 0);

    }

    public void addAllTags(ArrayList<String> tagContents, int tagTextColorResId, int tagBackgroundResId) {
        // A null or empty list adds nothing.
        if(tagContents != null && tagContents.size() > 0) {
            for (String tagContent : tagContents) {
                // The three-argument tag is built only when both ids are nonzero; if either is 0,
                // only the text is kept.
                QikuShowTag newTag = (tagTextColorResId!=0 && tagBackgroundResId != 0) ?
                        new QikuShowTag(tagContent, tagTextColorResId, tagBackgroundResId) : new QikuShowTag(tagContent);
                addTag(newTag);
            }
        }
    }

    /**
     * 设置标签是否可以删除
     *
     * @param isDeleteMode 是否可删除
     */
    public void setDeleteMode(final boolean isDeleteMode) {
        // Read only in inflateTagView, so existing tag views keep their current look.
        this.mIsDeleteMode = isDeleteMode;
    }

    public interface OnTagCheckedChangedListener {
        /**
         * Trigger on tag checked changed
         *
         * @param checkedTagView Tag's checked changed view
         * @param checkedTag     Tag's checked changed
         */
        void onTagCheckedChanged(TextView checkedTagView, QikuShowTag checkedTag);
    }

    /**
     * Tag view click listener
     */
    public interface OnTagClickListener {
        /**
         * Trigger on tag clicked
         *
         * @param tagView Tag's view clicked
         * @param tag     Tag clicked
         */
        void onTagClick(TextView tagView, QikuShowTag tag);
    }

    /**
     * 当标签选中状态改变时，触发
     *
     * @param listener 监听器
     */
    public void setOnTagCheckedChangedListener(final OnTagCheckedChangedListener listener) {
        this.mOnTagCheckedChangedListener = listener;
    }

    /**
     * 当标签被点击时，触发
     *
     * @param listener 监听器
     */
    public void setOnTagClickListener(final OnTagClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    public void setTagViewBackgroundRes(int resId) {
        this.mTagViewBackgroundResId = resId;
    }

    public void setTagViewTextColorRes(int resId) {
        this.mTagViewTextColorResId = resId;
    }

    /**
     * 设置标签集合
     *
     * @param tags 标签集合
     */
    public void setTags(final List<? extends QikuShowTag> tags) {
        this.setTags(tags, false);
    }

    /**
     * 设置标签集合
     *
     * @param tags       标签集合
     * @param isSelected 是否有标签选中
     */
    public void setTags(final List<? extends QikuShowTag> tags, final boolean isSelected) {
        // Replaces rather than appends: every child view and every list entry are dropped before
        // the new tags are added.
        this.removeAllViews();
        this.mTags.clear();
        for (int i = 0; i < tags.size(); i++) {
            QikuShowTag tag = tags.get(i);
            this.addTag(tag, isSelected);
        }
    }

    /**
     * 初始化
     */
    private void init() {
    }

    /**
     * 定制Item的高和宽
     */
    private int mChildHeight = LayoutParams.WRAP_CONTENT;

    /**
     * Minimum width in pixels for tag views inflated afterwards; 0 or a negative value leaves the
     * width free.
     */
    public void setChildWidth(int width) {
        mChildWidth = width;
    }

    private int mChildWidth = LayoutParams.WRAP_CONTENT;


    /**
     * Minimum height in pixels for tag views inflated afterwards, on the same terms as
     * setChildWidth.
     */
    public void setHeight(int tagHeight) {
        mChildHeight = tagHeight;
    }
}
