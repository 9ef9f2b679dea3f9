/*
 * Exit confirmation dialog with an optional ad slot. The constructor applies the style and layout,
 * wires the exit and continue buttons to the listener, and keeps the ad container and divider so
 * setAdView can fill or hide them later.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrira.android.show.ad.domestic.R;

/**
 * <br>
 * 内容摘要：退出确认弹窗，可展示广告
 */
public class ExitDialog extends Dialog {
    private FrameLayout adContainer;
    private View adDivider;
    private final ExitDialog.ExitDialogListener mListener;

    public ExitDialog(Context context, ExitDialog.ExitDialogListener listener) {
        super(context, R.style.ad_domestic_exit_dialog);
        setContentView(R.layout.ad_domestic_exit_dialog);

        mListener = listener;

        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null listener makes both buttons do nothing.
                if (mListener != null) {
                    mListener.onExitClicked();
                }
            }
        });
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContinueClicked();
                }
            }
        });
        adContainer = findViewById(R.id.reaper_ad_container);
        adDivider = findViewById(R.id.ad_divider);
    }

    public void setAdView(View view) {
        // Clearing first keeps at most one ad view in the container; passing null hides the
        // container and the divider together.
        adContainer.removeAllViews();
        if (view != null) {
            adContainer.addView(view);
            adContainer.setVisibility(View.VISIBLE);
            adDivider.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
            adDivider.setVisibility(View.GONE);
        }
    }

    public interface ExitDialogListener {
        public void onExitClicked();

        public void onContinueClicked();
    }
}
