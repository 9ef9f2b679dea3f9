/*
 * Shows the account cancellation page with its back button and title. It passes the cancellation
 * description, the email string and the sapphire color to StringFormatUtil.colorSubstring. The
 * CharSequence it returns becomes the text of the description view.
 */
package com.dalrira.android.thememall.user;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

import unnamed.ActivityLayoutUtil;
import unnamed.StringFormatUtil;

public class AccountCancellationActivity extends BaseShowActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLayoutUtil.setContentViewRes(this, R.layout.about_app_account_cancellation_layout);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.setTitle(this.getString(R.string.account_cancellation), this);

        TextView tvCancellationMethodDescribe = findViewById(R.id.tv_cancellation_method_describe);

        String account_cancellation_method_describe = getString(R.string.account_cancellation_method_describe);
        String target_color_text = getString(R.string.account_cancellation_method_email);
        int text_color = getColor(R.color.sapphire);

        CharSequence method_describe = StringFormatUtil.colorSubstring(account_cancellation_method_describe,
                target_color_text, text_color);

        tvCancellationMethodDescribe.setText(method_describe);
    }
}
