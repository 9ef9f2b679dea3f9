/*
 * Click listener for one carousel banner that launches a screen from the banner's JSON extra and
 * action string through SkipUtil. An action starting with "android.intent" is rewritten to a
 * "qiku" prefix in the constructor. Two of the resulting actions are reported as clicks before
 * launch, and an empty action shows a parameter error toast instead of launching.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalrira.os.show.R;

import unnamed.SkipUtil;
import unnamed.StatReporter2;
import unnamed.ToastUtil;

/**
 * 轮播列表的item点击事件
 *
 */

public class BannerItemClickListener implements View.OnClickListener {

    private Context context;

    private String extra;

    private String action;

    public BannerItemClickListener(Context context, String extra, String action){
        this.context = context;
        this.extra = extra;
        this.action = action;
        if(this.action != null && this.action.startsWith("android.intent")){
            // Keeps everything from the first dot onward, so "android.intent.action.VIEW" becomes
            // "qiku.intent.action.VIEW".
            this.action = "qiku"+action.substring(action.indexOf("."));
        }

    }
    @Override
    public void onClick(View view) {
        // A null or empty action launches nothing.
        if(!TextUtils.isEmpty(this.action)){
            if ("qiku.intent.action.local.activity".equalsIgnoreCase(this.action)
                    || "qiku.intent.action.category.activity".equalsIgnoreCase(this.action)) {
                StatReporter2.reportClick(context, this.extra, this.action);
            }

            SkipUtil.launchActivityFromJson(context,this.extra, this.action);
        }else {
            ToastUtil.showToast(context, R.string.parameter_error);
        }
    }

}
