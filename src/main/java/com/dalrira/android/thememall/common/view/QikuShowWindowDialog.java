/*
 * Shows a bottom-anchored dialog whose content slides up when shown and slides down before it goes
 * away. The constructor sizes and dims the window, builds a TWDlgRootView root, inflates the
 * standard title, message, prompt checkbox and two-button layout into it, and wires both buttons
 * to call their listener and then dismiss with animation. Builder collects text, listeners and
 * options and applies them in create. showWithAnimation and dismissWithAnimation drive the root
 * view's translationY animators, and the hide animator's end callback does the real dismiss
 * through dismissSafely; cancel also goes through this animated path.
 */
package com.dalrira.android.thememall.common.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.widget.QkCheckBox;
import com.dalrira.os.show.R;

import unnamed.AppInitializer;
import unnamed.DeviceUtil;
import unnamed.QikuLogger;

public class QikuShowWindowDialog extends Dialog {

    private final static String TAG = "QikuShowWindowDialog";

    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = 2;
    /**
     * Duration in milliseconds used by both the show and the hide animator.
     */
    public static final int ANIMATION_DURATION = 400;

    protected LayoutInflater layoutInflater;

    protected View checkLayout;
    protected Resources resources;
    protected QkCheckBox promptCheckBox;

    /**
     * Read by setCustomLayout and setCustomView to hide the button row; Builder.create assigns it
     * before adding custom content, so that order matters.
     */
    protected boolean showBottomButtons = true;

    /**
     * Kept in this field instead of being passed to Dialog.setOnCancelListener, because the
     * overridden cancel calls it directly.
     */
    private DialogInterface.OnCancelListener cancelListener;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    protected Object tag;

    private TWDlgRootView rootView;

    private LinearLayout topBlock;

    public QikuShowWindowDialog(Context context, int style) {
        super(context, style);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wmlp.dimAmount = 0.4f;
        // Window animations are turned off so the root view's slide is the only entry and exit
        // motion.
        wmlp.windowAnimations = 0;
        DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        // Width and height come from DeviceUtil's telephone info; the root view is added with
        // MATCH_PARENT, so it fills that area and is what slides.
        wmlp.width = telephoneInfo.getWidth();
        wmlp.height = telephoneInfo.getHeight();

        resources = context.getResources();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = new TWDlgRootView(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(resources.getColor(R.color.dlg_background_color));
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The standard layout is inflated into the root, so every findViewById that follows
        // resolves inside it.
        layoutInflater.inflate(R.layout.window_dialog_layout, rootView, true);
        topBlock = findViewById(R.id.top_block);
        checkLayout = findViewById(R.id.check_layout);
        promptCheckBox = findViewById(R.id.choice_of_prompt);

        TextView btn1 = (TextView) findViewById(R.id.cl_dlg_btm_btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the hide animation starts, so it sees the dialog still
                // showing; the dialog is dismissed whether or not a listener was set.
                if (positiveListener != null) {
                    positiveListener.onClick(QikuShowWindowDialog.this, BUTTON_POSITIVE);
                }
                dismissWithAnimation(true);
            }
        });

        TextView btn2 = (TextView) findViewById(R.id.cl_dlg_btm_btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(QikuShowWindowDialog.this, BUTTON_NEGATIVE);
                }
                dismissWithAnimation(true);
            }
        });

        // Back presses and outside touches both cancel by default, which here means the animated
        // path through the overridden cancel.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public boolean setCustomLayout(int layout){
        // Custom content replaces the standard look: the top block's padding and background are
        // cleared and the title, divider and message are hidden.
        topBlock.setPaddingRelative(0, 0, 0, 0);
        topBlock.setBackground(null);
        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.cl_dlg_container);
        containerLayout.setVisibility(View.VISIBLE);
        containerLayout.setPaddingRelative(0, 0, 0, 0);
        containerLayout.setBackground(null);

        View buttonContainer = findViewById(R.id.cl_dlg_btm_btn_container);
        // The row is only ever hidden here, never re-shown, so a true flag leaves whatever
        // visibility the row already has.
        if (!showBottomButtons) {
            buttonContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.cl_dlg_title_view).setVisibility(View.GONE);
        findViewById(R.id.title_horizontal_divider).setVisibility(View.GONE);

        findViewById(R.id.net_info_tip).setVisibility(View.GONE);

        // Only one custom child is allowed; a later call still applies the hiding above but
        // returns false without adding anything.
        if (containerLayout.getChildCount() != 0) {
            return false;
        }

        // Inflated against the container to get its layout params but not attached, then added
        // with MATCH_PARENT in both directions.
        View customLayout = layoutInflater.inflate(layout, containerLayout, false);
        if (customLayout != null) {
            containerLayout.addView(customLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return true;
        } else {
            return false;
        }
    }

    public boolean setCustomView(View view) {
        topBlock.setPaddingRelative(0, 0, 0, 0);
        topBlock.setBackground(null);

        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.cl_dlg_container);
        containerLayout.setVisibility(View.VISIBLE);
        containerLayout.setPaddingRelative(0, 0, 0, 0);
        containerLayout.setBackground(null);

        View buttonContainer = findViewById(R.id.cl_dlg_btm_btn_container);
        if (!showBottomButtons) {
            buttonContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.cl_dlg_title_view).setVisibility(View.GONE);
        findViewById(R.id.title_horizontal_divider).setVisibility(View.GONE);

        findViewById(R.id.net_info_tip).setVisibility(View.GONE);

        if (containerLayout.getChildCount() != 0) {
            return false;
        }

        if (view != null) {
            // Unlike setCustomLayout, a passed view fills the width but wraps its height, which
            // lets a list sized by adjustListHeight keep its computed height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            containerLayout.addView(view, layoutParams);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites the top block's padding; setCustomLayout and setCustomView zero it, so call this
     * after them to restore spacing.
     */
    public void setContentPadding(int padingStart, int padingTop, int padingEnd, int padingBottom) {
        topBlock.setPaddingRelative(padingStart, padingTop, padingEnd, padingBottom);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleTextView = (TextView) findViewById(R.id.cl_dlg_title_view);
        // A null title hides the title view and centers the message text instead.
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
            TextView tipView = (TextView) findViewById(R.id.net_info_tip);

            tipView.setGravity(Gravity.CENTER);
        } else {
            titleTextView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        TextView titleTextView = (TextView) findViewById(R.id.cl_dlg_title_view);
        // 0 counts as no title, matching the null case of the CharSequence overload.
        if (titleId == 0) {
            titleTextView.setVisibility(View.GONE);
            TextView tipView = (TextView) findViewById(R.id.net_info_tip);
            tipView.setGravity(Gravity.CENTER);
        } else {
            titleTextView.setText(titleId);
        }
    }

    public void setPromptText(String prompt) {
        CheckBox box = (CheckBox) findViewById(R.id.choice_of_prompt);
        box.setText(prompt);
    }

    public void setMessage(CharSequence message) {
        TextView msgTextView = (TextView) findViewById(R.id.net_info_tip);
        msgTextView.setText(message);
        // LinkMovementMethod makes clickable spans in the message respond to taps; the resource-id
        // overload does not set it.
        msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setMessage(int messageId) {
        TextView msgTextView = (TextView) findViewById(R.id.net_info_tip);
        msgTextView.setText(messageId);
    }

    public void hidePositiveButton() {
        findViewById(R.id.cl_dlg_btm_btn1).setVisibility(View.GONE);
        // The vertical divider sits between the two buttons, so it is hidden together with the
        // positive one.
        findViewById(R.id.vertical_divider).setVisibility(View.GONE);
    }

    public TextView getButton(int which) {
        if (which == BUTTON_POSITIVE) {
            return (TextView) findViewById(R.id.cl_dlg_btm_btn1);
        }
        if (which == BUTTON_NEGATIVE) {
            return (TextView) findViewById(R.id.cl_dlg_btm_btn2);
        }
        // Any value other than the two button constants gives null.
        return null;
    }

    public boolean isPromptChecked() {
        // Reads the checkbox itself, so the result reflects the user's current choice.
        return promptCheckBox.isChecked();
    }

    public void setButton(int which, String toText, DialogInterface.OnClickListener onClickListener) {
        TextView tempButton = null;
        // Every value except BUTTON_NEGATIVE, including unknown ones, configures the positive
        // button.
        if (which == BUTTON_NEGATIVE) {
            tempButton = (TextView) findViewById(R.id.cl_dlg_btm_btn2);
            negativeListener = onClickListener;
        } else {
            tempButton = (TextView) findViewById(R.id.cl_dlg_btm_btn1);
            positiveListener = onClickListener;
        }
        if (tempButton == null) {
            return;
        }
        if (toText != null) {
            tempButton.setText(toText);
            tempButton.setVisibility(View.VISIBLE);
            // With both buttons visible the negative one gets the dlg_btm_btn_space start margin
            // as a gap; it is added only while the margin is still 0, so repeated calls do not
            // stack it.
            if (which == BUTTON_POSITIVE) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ((TextView) findViewById(R.id.cl_dlg_btm_btn2)).getLayoutParams();
                if (layoutParams2.getMarginStart() == 0) {
                    int margin = resources.getDimensionPixelSize(R.dimen.dlg_btm_btn_space);
                    layoutParams2.setMarginStart(margin);
                }
            }
        } else {
            tempButton.setVisibility(View.GONE);
            // When the positive button is hidden, the negative button's start margin goes back to
            // 0 so it is not offset by a gap next to nothing.
            if (which == BUTTON_POSITIVE) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ((TextView) findViewById(R.id.cl_dlg_btm_btn2)).getLayoutParams();
                if (layoutParams2.getMarginStart() != 0) {
                    layoutParams2.setMarginStart(0);
                }
            }
        }
    }

    public void setButton(int which, int textId, DialogInterface.OnClickListener onClickListener) {
        // The text is resolved at once, so textId must name a string resource; the resolved string
        // is never null, so this overload always shows the button.
        String toText = resources.getString(textId);
        setButton(which, toText, onClickListener);
    }

    public void showWithAnimation(boolean playAnimation) {
        if (playAnimation) {
            rootView.setAnimtionEnable(playAnimation);
            // The show animation is requested before super.show(), while the root view still has
            // height 0, so startShowAnimation only sets a flag and the slide starts from onLayout
            // once the window is laid out.
            rootView.startShowAnimation(null);
            super.show();
        } else {
            super.show();
        }
    }

    @Override
    public void cancel() {
        // Back presses and outside touches reach Dialog.cancel, so both notify the stored cancel
        // listener and then take the animated dismissal instead of an immediate one.
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation(boolean playAnimation) {
        if (playAnimation) {
            // Creates the animators if needed; without them the hide request does nothing and no
            // end callback would dismiss the dialog.
            rootView.setAnimtionEnable(playAnimation);
            // One callback is made on first use and reused; it does the real dismiss when the
            // slide-down ends.
            if (hideAnimationListener == null) {
                hideAnimationListener = new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        dismissSafely();
                    }
                };
            }
            rootView.startHideAnimation(hideAnimationListener);
        } else {
            // Without animation the dialog is dismissed at once through Dialog.dismiss, bypassing
            // dismissSafely.
            super.dismiss();
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Collects options without touching any view; create applies them to a new dialog in a fixed
     * order.
     */
    public static class Builder {
        private Context context;

        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private View customView;
        private int customLayoutId;
        private boolean cancelable = true;
        private String promptText;
        private boolean singleButton;
        private boolean promptVisible = false;
        private boolean promptChecked;
        /**
         * Cleared by setCustomView and setCustomLayout and set again by either button setter, so
         * the last of these calls wins; for example setCustomView followed by setPositiveButton
         * keeps the button row.
         */
        private boolean hasButtons = true;
        private int theme;
        private ListAdapter adapter;

        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
            // dialog_style is used unless setTheme replaces it; setTheme returns nothing, so it
            // cannot be chained.
            this.theme = R.style.dialog_style;
        }

        public void setTheme(int theme) {
            this.theme = theme;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setCustomView(View customView) {
            hasButtons = false;
            this.customView = customView;
            return this;
        }

        public Builder setCustomLayout(int layoutId) {
            hasButtons = false;
            customLayoutId = layoutId;
            return this;
        }

        public Builder setSingleButton() {
            singleButton = true;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            hasButtons = true;
            return this;
        }

        public Builder setPositiveButton(int positiveText, OnClickListener positiveListener) {
            this.positiveText = context.getString(positiveText);
            this.positiveListener = positiveListener;
            hasButtons = true;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            hasButtons = true;
            return this;
        }

        public Builder setNegativeButton(int negativeText, OnClickListener negativeListener) {
            this.negativeText = context.getString(negativeText);
            this.negativeListener = negativeListener;
            hasButtons = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        public Builder setPromptChecked(boolean promptChecked) {
            this.promptChecked = promptChecked;
            // Giving a checked state is what makes the prompt row visible; setting prompt text
            // alone does not show it.
            promptVisible = true;
            return this;
        }

        public Builder setPromptText(int promptText) {
            // 0 is ignored, so any earlier prompt text is kept.
            if (promptText != 0) {
                this.promptText = context.getString(promptText);
            }
            return this;
        }

        public Builder setPromptText(String promptText) {
            this.promptText = promptText;
            return this;
        }

        public QikuShowWindowDialog create() {
            QikuShowWindowDialog dialog = new QikuShowWindowDialog(context, theme);
            dialog.setTitle(title);
            // Assigned before any custom content is added, because setCustomView and
            // setCustomLayout read it to hide the button row.
            dialog.showBottomButtons = hasButtons;

            QikuLogger.debug(TAG, "isSingleButton = " + singleButton);

            // A custom view wins over a custom layout, and either one replaces the message; the
            // message and prompt row are applied only when neither is set.
            if (customView != null) {
                dialog.setCustomView(customView);
            } else if (customLayoutId != 0) {
                dialog.setCustomLayout(customLayoutId);
            } else {
                dialog.setMessage(message);
                if (promptVisible) {
                    dialog.checkLayout.setVisibility(View.VISIBLE);
                    dialog.promptCheckBox.setChecked(promptChecked);
                }
            }

            dialog.setCancelable(cancelable);
            // Stored in the dialog's own field, not Dialog's listener, because the overridden
            // cancel calls it.
            dialog.cancelListener = cancelListener;
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnKeyListener(keyListener);

            // Buttons are set up directly here rather than through setButton: a listener is stored
            // only for a button that has text, and a button without text is hidden.
            TextView btn1 = dialog.getButton(QikuShowWindowDialog.BUTTON_POSITIVE);
            if (positiveText != null) {
                btn1.setText(positiveText);
                dialog.positiveListener = positiveListener;
            } else {
                btn1.setVisibility(View.GONE);
            }
            TextView btn2 = dialog.getButton(QikuShowWindowDialog.BUTTON_NEGATIVE);
            if (negativeText != null) {
                btn2.setText(negativeText);
                dialog.negativeListener = negativeListener;
                // With no positive button, the negative button's start margin is zeroed so it
                // lines up with the start of the row.
                if (positiveText == null) {
                    ((LinearLayout.LayoutParams) btn2.getLayoutParams()).setMarginStart(0);
                }
            } else {
                btn2.setVisibility(View.GONE);
            }
            // Applied after the text setup, so a single-button dialog hides the positive button
            // and divider even if positive text was given.
            if (singleButton) {
                dialog.hidePositiveButton();
            }
            // The checkbox state is always written, so it ends up unchecked unless
            // setPromptChecked(true) was called.
            if (promptChecked) {
                dialog.promptCheckBox.setChecked(true);
            } else {
                dialog.promptCheckBox.setChecked(false);
            }
            if (promptText != null) {
                dialog.setPromptText(promptText);
            }

            // 支持自带列表
            if (adapter != null) {
                ListView listView = new ListView(context);
                listView.setAdapter(adapter);
                // setCustomView accepts only the first child, so the list appears only when
                // neither a custom view nor a custom layout was added; the button row stays unless
                // hasButtons was false.
                dialog.setCustomView(listView);
                // Runs after the list is added, so its layout params exist and then receive the
                // computed height.
                adjustListHeight(listView);
            }
            return dialog;
        }

        /**
         * Sizes a ListView to show every row at once. Each row is created from the adapter,
         * measured with 0 specs (unspecified) in both directions, and its height summed; dividers
         * between rows are then added. For 3 rows of 48 px and a 2 px divider the height is 144 +
         * 2 * 2 = 148 px, and an empty adapter gives 0.
         */
        public void adjustListHeight(ListView selectListView) {
            ListAdapter adapter = selectListView.getAdapter();
            if (adapter == null) {
                return;
            }

            int totalHeight = 0;
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                View listItem = adapter.getView(i, null, selectListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            QikuLogger.debug(TAG, "ringList count = " + adapter.getCount());
            QikuLogger.debug(TAG, "ringList totalheight = " + totalHeight);
            ViewGroup.LayoutParams params = selectListView.getLayoutParams();
            // A list not yet in a parent has no params, so new MATCH_PARENT by WRAP_CONTENT params
            // are made before the height is overwritten.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.height = totalHeight + selectListView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
            selectListView.setLayoutParams(params);
        }

        /**
         * Runs create and then showWithAnimation, so the returned dialog is already showing.
         */
        public QikuShowWindowDialog buildAndShow(boolean playCreateAnimation) {
            QikuShowWindowDialog dialog = create();
            dialog.showWithAnimation(playCreateAnimation);
            return dialog;
        }
    }

    /**
     * Root view that slides through translationY: showing animates from its own height to 0 and
     * hiding from 0 to its height, and it can cap its measured height.
     */
    public static class TWDlgRootView extends LinearLayout {

        private static final String ANIMATE_TYPE_TRANSY_Y = "translationY";

        private ObjectAnimator mShowAnimator;
        private ObjectAnimator mDismissAnimator;

        private AnimationEndCallback mAnimationShowListener;
        private AnimationEndCallback mAnimationHideListener;

        /**
         * Set when an animation is requested before the view has a height; onLayout starts that
         * animation once layout gives a non-zero height.
         */
        private boolean mDoShowAnimationAfterLayout = false;
        private boolean mDoHideAnimationAfterLayout = false;

        /**
         * 0 or less means onMeasure applies no cap.
         */
        private int mMaxHeight;

        public TWDlgRootView(Context context) {
            this(context, null, 0);
        }

        public TWDlgRootView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TWDlgRootView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setMaxHeight(int maxHeight) {
            mMaxHeight = maxHeight;
        }

        public void setAnimtionEnable(boolean enable) {
            // Enabling creates each animator once and keeps existing ones; disabling drops both,
            // after which the start methods do nothing once the view has a height.
            if (enable) {
                initShowAnimation();
                initHideAnimation();
            } else {
                mShowAnimator = null;
                mDismissAnimator = null;
            }
        }

        public void startShowAnimation(AnimationEndCallback listener) {
            mAnimationShowListener = listener;
            final float startY = getHeight();
            // Height 0 means the view has not been laid out, so the slide is left to onLayout; the
            // callback is stored even when the request is later ignored.
            if (startY == 0) {
                mDoShowAnimationAfterLayout = true;
            } else {
                if (mDismissAnimator != null && mDismissAnimator.isStarted()) {
                    // A running hide is ended first; ending an animator runs its end listener, so
                    // a pending hide callback fires at this point.
                    mDismissAnimator.end();
                }
                if (mShowAnimator != null) {
                    if (mShowAnimator.isStarted()) {
                        // animation is playing,ignore it
                        return;
                    }
                    // Starts at the current height, so a 600 px tall view moves from translationY
                    // 600 to 0 over 400 ms.
                    mShowAnimator.setFloatValues(startY, 0);
                    mShowAnimator.start();
                }
            }
        }

        public void startHideAnimation(AnimationEndCallback listener) {
            mAnimationHideListener = listener;
            final float startY = getHeight();
            if (startY == 0) {
                mDoHideAnimationAfterLayout = true;
            } else {
                // Like the show path, a running show is ended first, which fires its end callback,
                // before sliding down.
                if (mShowAnimator != null && mShowAnimator.isStarted()) {
                    mShowAnimator.end();
                }
                if (mDismissAnimator != null) {
                    if (mDismissAnimator.isStarted()) {
                        // animation is playing,ignore it
                        return;
                    }
                    // Goes from 0 to the current height, so the view leaves by moving its full
                    // height downward.
                    mDismissAnimator.setFloatValues(0, startY);
                    mDismissAnimator.start();
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Only AT_MOST and UNSPECIFIED specs change; an EXACTLY spec keeps its size. With
            // AT_MOST 1800 and a cap of 1200 the children are measured against 1200, and with
            // UNSPECIFIED the cap itself becomes the size while the mode is kept.
            if (mMaxHeight > 0) {
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                int height = heightSize;
                switch (heightMode) {
                    case MeasureSpec.UNSPECIFIED:
                        height = mMaxHeight;
                        break;
                    case MeasureSpec.AT_MOST:
                        height = Math.min(heightSize, mMaxHeight);
                        break;

                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            float startY = getHeight();
            // Deferred animations start only once layout gives a positive height; show is checked
            // first, and the early return leaves a pending hide for a later layout pass.
            if (startY > 0) {
                if (mDoShowAnimationAfterLayout && mShowAnimator != null) {
                    mShowAnimator.setFloatValues(startY, 0);
                    mShowAnimator.start();
                    mDoShowAnimationAfterLayout = false;
                    return;
                }
                if (mDoHideAnimationAfterLayout && mDismissAnimator != null) {
                    mDismissAnimator.setFloatValues(0, startY);
                    mDismissAnimator.start();
                    mDoHideAnimationAfterLayout = false;
                    return;
                }
            }
        }

        private void initShowAnimation() {
            if (mShowAnimator == null) {
                // The 0, 0 values are placeholders; each start replaces them through
                // setFloatValues with the current height.
                mShowAnimator = ObjectAnimator.ofFloat(this, ANIMATE_TYPE_TRANSY_Y, 0, 0);
                mShowAnimator.setDuration(ANIMATION_DURATION);
                mShowAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Calls whatever callback the latest startShowAnimation call stored.
                        if (mAnimationShowListener != null) {
                            mAnimationShowListener.onAnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }

        private void initHideAnimation() {
            if (mDismissAnimator == null) {
                // Same placeholder values as the show animator, replaced before each start.
                mDismissAnimator = ObjectAnimator.ofFloat(this, ANIMATE_TYPE_TRANSY_Y, 0, 0);
                mDismissAnimator.setDuration(ANIMATION_DURATION);
                mDismissAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Calls the callback from the latest startHideAnimation call, which for
                        // the dialog is the one that dismisses it.
                        if (mAnimationHideListener != null) {
                            mAnimationHideListener.onAnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    private void dismissSafely() {
        // This runs from an animator callback about 400 ms after the dismiss request, so the
        // window may be gone or destroyed by then and the dismiss is skipped.
        if (getWindow() == null || getWindow().isDestroyed()) {
            QikuLogger.debug(TAG, "invoker dismiss() method!!! But window has been destroyed!!! getWindow() = " + getWindow());
            return;
        }

        // Exceptions from Dialog.dismiss are printed instead of being thrown out of the animator
        // callback.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by dismissWithAnimation and reused for every later animated dismiss.
     */
    private AnimationEndCallback hideAnimationListener;

    /**
     * Notified when a show or hide animator ends; the dialog uses it to dismiss once the
     * slide-down finishes.
     */
    interface AnimationEndCallback {
        public void onAnimationEnd();
    }
}
