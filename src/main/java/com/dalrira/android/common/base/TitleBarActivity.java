/*
 * Activity base that places a subclass's content below a shared title bar. onCreate sets the
 * activity_titlebar layout, looks up the title, back button, divider and title stub, and then
 * fills the content stub from one of three sources, tried in order: a view from
 * getCustomContentView, a layout from getContentLayoutId, or neither, in which case the window's
 * decor view is passed on. It then calls setupStatusBar, initContent with that view, and
 * onContentInitialized, so both hooks can rely on the title bar fields being set.
 */
package com.dalrira.android.common.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.os.show.R;

import unnamed.SystemUtil;
import unnamed.ActionBarHelper;

public abstract class TitleBarActivity extends ParentActivity {

    private TextView titleText;

    private ImageView backButton;

    private View titleLine;

    private View titleStub;

    protected abstract int getContentLayoutId();

    protected void onContentInitialized() {}

    protected abstract void initContent(Bundle savedInstanceState, View contentView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setupImmersiveWindow(this);
        // Runs before the layout is set, so the title bar fields are still null inside this hook.
        onBeforeSetContent();

        setContentView(R.layout.activity_titlebar);
        getWindow().setBackgroundDrawable(null);

        titleText = (TextView) findViewById(R.id.titlebar_title);
        backButton = (ImageView) findViewById(R.id.titlebar_back);
        titleLine = findViewById(R.id.titlebar_line);
        titleStub = findViewById(R.id.title_stub);
        View contentView = getCustomContentView();
        if (contentView == null) {
            if (getContentLayoutId() > 0) {
                ViewStub contentStub = (ViewStub) findViewById(R.id.fl_content);
                contentStub.setLayoutResource(getContentLayoutId());
                contentView = contentStub.inflate();
            } else {
                // initContent then receives the decor view, and the content stub is left
                // uninflated.
                contentView = getWindow().getDecorView();
            }
        } else {
            // A custom view is wrapped: the stub is inflated with view_empty_content, whose root
            // must be a LinearLayout for the cast, and the view is added to it. initContent
            // receives the custom view itself, not the wrapper.
            ViewStub contentStub = (ViewStub) findViewById(R.id.fl_content);
            contentStub.setLayoutResource(R.layout.view_empty_content);
            LinearLayout parentView = (LinearLayout) contentStub.inflate();
            parentView.addView(contentView);
        }
        setupStatusBar();
        initContent(savedInstanceState, contentView);
        onContentInitialized();
    }

    /**
     * Called after the content is placed. The default shows the back button and wires it to
     * onBackPressed; an override that skips super leaves the button without a listener.
     */
    protected void setupStatusBar() {
        setBackButtonVisible(true);
        setBackButtonListener(true);
    }

    protected void onBeforeSetContent() {
        // do nothing
    }

    protected View getCustomContentView() {
        return null;
    }

    protected View getTitleStub() {
        return titleStub;
    }

    protected void setTitleText(int titleRes) {
        setTitleText(getString(titleRes));
    }

    protected void setTitleText(String title) {
        // A null or empty title is ignored, and the current text stays.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * false does nothing; it does not remove a listener set earlier.
     */
    protected void setBackButtonListener(boolean show) {
        if (show) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setTitleLineVisible(boolean visible) {
        titleLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Lays the window out behind the status and navigation bars, makes the status bar transparent,
     * and then applies the light-bar flag through setLightStatusBar.
     */
    private void applyWindowStyle(Activity activity, boolean hoverStatus) {
        Window window = activity.getWindow();

        final View decorView = window.getDecorView();
        final int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setLightStatusBar(activity, hoverStatus);
    }

    /**
     * On API 23 and above, true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to the decor view's current
     * flags, keeping the others; below API 23 nothing changes.
     */
    private void setLightStatusBar(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int systemUiFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemUiFlags = decorView.getSystemUiVisibility();
            if (dark) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Passing false clears only this flag.
                systemUiFlags &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            decorView.setSystemUiVisibility(systemUiFlags);
        }
    }

    protected void navigateTo(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    protected void navigateTo(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SystemUtil.resetFontScale runs on every resume, not only at creation.
        SystemUtil.resetFontScale(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
