/*
 * Shows a placeholder panel with a refresh button, a hint text and a network-access button. The
 * panel is inflated from refresh_layout into this FrameLayout. Refresh taps go to an external
 * RefreshButtonListener, unless a feature switch makes them only show a toast. The module type
 * chosen through setModuleType decides the access button's label and whether a tap opens
 * LocalActivity or the system settings. addSelfToMatchParent attaches the panel over a parent and
 * pushes it below a 72dp band when the parent starts near the screen top. setVisibility also
 * paints or clears the parent's background.
 */
package com.dalrira.android.thememall.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrira.android.thememall.main.LocalActivity;
import com.dalrira.os.show.R;

import unnamed.FeatureSwitch;
import unnamed.QikuLogger;
import unnamed.DimensionUtils;
import unnamed.ToastUtil;
import unnamed.UiUtil;

public class RefreshView extends FrameLayout {
    private static final String TAG = "RefreshView";

    /**
     * Four content-state callbacks: no network, data error, no content and content shown.
     */
    public interface RefreshStateListener {
        void onNoNetwork();
        void onDataError();
        void onNoContent();
        void onContentShown();
    }

    /**
     * -1 matches no case in getSkipTarget, so until setModuleType is called the access button
     * opens the system settings.
     */
    private int mModuleType = -1;
    private Context mContext;
    private ImageView mRefreshButton;
    private TextView mRefreshHint;
    private TextView mAccessNetworkHint;
    private TextView mAccessNetworkButton;
    private RefreshButtonListener mRefreshButtonListener;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each shorter constructor delegates here, so every inflation path runs initView exactly once.
     * The four-argument FrameLayout constructor exists from API 21.
     */
    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view itself. A tap anywhere on the panel
        // therefore reaches the listener below and is replayed on the refresh button.
        // mRefreshButton is assigned a few lines later, but it is read only when a tap arrives.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.refresh_layout, this, true);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshButton.performClick();
                QikuLogger.debug(TAG, "Click area beyond RefreshButton on which perform click");
            }
        });

        mRefreshButton = (ImageView) findViewById(R.id.refreshButton);
        mRefreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While this switch returns true, a tap only shows the not-connected toast and the
                // listener is never notified. Otherwise the listener is called if one has been
                // set, and a null listener makes the tap do nothing.
                if (FeatureSwitch.shouldShowLockscreenGuide()) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_notconnected_3_new));
                } else {
                    if (mRefreshButtonListener != null) {
                        mRefreshButtonListener.onRefreshButtonClick();

                    }
                }
            }
        });

        mRefreshHint = (TextView) findViewById(R.id.refresh_hint);
        mAccessNetworkHint = (TextView) findViewById(R.id.access_network_hint);
        mAccessNetworkButton = (TextView) findViewById(R.id.access_network_button);
        mAccessNetworkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // For module 5, for example, the intent targets LocalActivity and passes the
                // module type as the "module" extra. For module 7, or the default -1, it opens the
                // system settings screen instead.
                if (SkipTarget.LOCAL == getSkipTarget()) {
                    intent.setClass(mContext, LocalActivity.class);
                    intent.putExtra("module", mModuleType);
                } else {
                    intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                }

                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (!(mContext instanceof Activity)) {
                    QikuLogger.debug(TAG, "mContext := " + mContext);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
        });
    }

    // Modules 0, 25, 4 and 5 lead to the local page, all others to the system settings.
    private SkipTarget getSkipTarget() {
        switch (mModuleType) {
        case 0:
        case 25:
        case 4:
        case 5:
            return SkipTarget.LOCAL;
        default:
            return SkipTarget.SETTING;
        }
    }

    /**
     * The two destinations of the access-network button, chosen by getSkipTarget.
     */
    enum SkipTarget {
        LOCAL,
        SETTING,
    }

    public void setRefreshButtonImageResource(int drawResId) {
        mRefreshButton.setImageResource(drawResId);
    }

    public void setRefreshButtonVisibility(int visibility) {
        mRefreshButton.setVisibility(visibility);
    }

    public void setRefreshButtonClickable(boolean clickable) {
        mRefreshButton.setClickable(clickable);
    }

    public void setRefreshHintText(String hint) {
        mRefreshHint.setText(hint);
    }

    public void setRefreshHintText(int resId) {
        mRefreshHint.setText(resId);
    }

    public void setRefreshHintVisibility(int visibility) {
        mRefreshHint.setVisibility(visibility);
    }

    public void setAccessNetworkHintVisibility(int visibility) {
        mAccessNetworkHint.setVisibility(visibility);
    }

    public void setAccessNetworkButtonHintVisibility(int visibility) {
        mAccessNetworkButton.setVisibility(visibility);
    }

    /**
     * The label comes from the same getSkipTarget decision the click handler uses, so the text
     * matches where a tap will lead. For example, 25 gives click_to_access_local and 7 gives
     * click_to_access_network.
     */
    public void setModuleType(int moduleType) {
        this.mModuleType = moduleType;
        if (SkipTarget.LOCAL == getSkipTarget()) {
            mAccessNetworkButton.setText(R.string.click_to_access_local);
        } else {
            mAccessNetworkButton.setText(R.string.click_to_access_network);
        }
    }

    /**
     * The plain LayoutParams passed here are converted by the parent into its own type. The later
     * top margin takes effect only if that type is a MarginLayoutParams.
     */
    public void addSelfToMatchParent(final ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posting defers the check until the parent has been laid out, so getLocationOnScreen
        // reports its real position.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = UiUtil.findActivity(RefreshView.this);
                // The activity check ends the task if the owning activity is gone or closing by
                // the time the runnable runs.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    QikuLogger.error(TAG, "Skip because of invalid activity state");
                    return;
                }

                int[] locationOnScreen = new int[2];
                parent.getLocationOnScreen(locationOnScreen);
                Log.e("tsdg1216", " locationOnScreen = [" + locationOnScreen[0] + ", " + locationOnScreen[1] + "]");
                // 72dp becomes pixels for the current density, e.g. 216 px at density 3.0. A
                // parent whose top y is 0 gets topMargin 216. A parent starting at y 300 is left
                // unchanged.
                int top = DimensionUtils.dipToPx(getContext(), 72.0F);

                if (locationOnScreen[1] >= top) {
                    QikuLogger.debug(TAG, "Parent not occupy screen fully from top, No need to setup extra margin");
                    return;
                }

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) layoutParams).topMargin = top;
                    requestLayout();
                }
            }
        });
    }

    /**
     * Makes the panel, button and hint visible, sets the button image and hint text, and applies
     * one visibility value to both the network hint and its button.
     */
    @Deprecated
    public void setupContent(int BtnId, String hintStr, int hintVisibility) {
        setVisibility(View.VISIBLE);
        setRefreshButtonVisibility(View.VISIBLE);
        setRefreshButtonImageResource(BtnId);
        setRefreshHintVisibility(View.VISIBLE);
        setRefreshHintText(hintStr);

        setAccessNetworkHintVisibility(hintVisibility);
        setAccessNetworkButtonHintVisibility(hintVisibility);
    }

    public void setRefreshButtonListener(RefreshButtonListener listener) {
        mRefreshButtonListener = listener;
    }

    public interface RefreshButtonListener {
        void onRefreshButtonClick();
    }

    /**
     * Besides its own visibility, this replaces the parent's background. VISIBLE paints it with
     * activity_background, and any other value clears it, dropping whatever background the parent
     * had before.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewParent parent = getParent();
        if (parent != null) {
            View v = (View)parent;
            if (visibility == VISIBLE) {
                v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.activity_background));
            } else {
                v.setBackground(null);
            }
        }
    }
}
