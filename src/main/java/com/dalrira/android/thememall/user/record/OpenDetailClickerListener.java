/*
 * Click listener that captures one item and its adapter position when it is created, then hands
 * both to the subclass's onItemClick on every click of the view it is attached to.
 */
package com.dalrira.android.thememall.user.record;

import android.view.View;

public abstract class OpenDetailClickerListener<T> implements View.OnClickListener {
    private T data;
    private int position;

    public OpenDetailClickerListener(T data, int position) {
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        onItemClick(data, position);
    }

    /**
     * 回调方法
     *
     * @param data     传入的对象
     * @param position position
     */
    protected abstract void onItemClick(T data, int position);

}
