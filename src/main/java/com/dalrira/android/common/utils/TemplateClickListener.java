/*
 * Wraps a click handler around one item given at construction, so each click hands that same item
 * to the subclass's onTemplateClick.
 */
package com.dalrira.android.common.utils;

import android.view.View;

/**
 * 模板点击事件回调，如果需要为Item设置Click回调，应使用这个类。
 */
public abstract class TemplateClickListener<E> implements View.OnClickListener{
    private E mItem;
    public TemplateClickListener(E item ) {
        super();
        this.mItem = item;
    }

    @Override
    public void onClick(View v) {
        onTemplateClick(v, mItem);
    }

    /**
     * Receives the clicked view and the item stored at construction.
     */
    protected abstract void onTemplateClick(View v, E item);
}
