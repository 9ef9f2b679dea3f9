/*
 * Holds a dialog's title, icon, message, list, custom view and button settings, then pushes them
 * into the views of the qk_alert_dialog_holo layout when installContent runs. AlertParams.apply
 * normally fills the settings and builds any ListView and adapter straight into this controller's
 * fields, so it has to run before installContent. After install, only the title, message and icon
 * setters still update the views they change. installContent wires the title, content, custom and
 * button panels in that order and keeps the views it finds in fields. A click on a shown button
 * reports to that button's listener, or else sends a copy of its Message, and then always
 * dismisses the dialog.
 */
package com.dalrira.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dalrira.android.common.R;

/**
 * Builds and drives the content of a QKAlertDialog from the qk_alert_dialog_holo layout: title
 * and icon, message or list, custom view, and the three buttons. A button click reports to its
 * listener (or sends its Message) and then dismisses the dialog.
 */
public class QKAlertController {
    private final Context context;
    private final DialogInterface dialogInterface;
    /**
     * Every view lookup goes through this window, so lookups only find views after installContent
     * has set its content view.
     */
    private final Window window;

    /** Text appearance used for a title set without one of its own. */
    public final int defaultTitleStyle = R.style.qkwidget_dialog_title;

    private CharSequence title;
    /**
     * Starts at the default style; a later setTitle with 0 keeps whatever text appearance the
     * title view already has.
     */
    private int titleStyle = defaultTitleStyle;
    private View customTitleView;
    private CharSequence message;
    /**
     * The two setIcon overloads keep iconId and icon apart by clearing the other one; if both are
     * set anyway, a nonzero iconId wins in applyIcon.
     */
    private int iconId;
    private Drawable icon;
    /**
     * listView and adapter are filled only by AlertParams.createListView; setupContent puts the
     * list on screen in place of the scroll view when there is no message.
     */
    private ListView listView;
    private ListAdapter adapter;
    /**
     * -1 means no row is preset; any value above -1 is checked and scrolled to in setupContent.
     */
    private int checkedItem = -1;
    /**
     * The custom view comes either as a View or as a layout id inflated at install; each setView
     * overload clears the other source.
     */
    private View view;
    private int viewLayoutResId;
    /**
     * True only after the padded setView overload, and the four spacing values reach the custom
     * frame only then.
     */
    private boolean viewSpacingSpecified;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    private int buttonPanelLayoutHint;
    private boolean forceInverseBackground;
    private boolean recycleOnMeasure = true;

    /**
     * Text, listener and Message of each button are set together by setButton; empty or null text
     * leaves that button hidden at install.
     */
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    private Message positiveMessage;
    private Message negativeMessage;
    private Message neutralMessage;
    /**
     * Null until install, and they stay null for a button without text, so getButton returns null
     * for it.
     */
    private Button buttonPositive;
    private Button buttonNegative;
    private Button buttonNeutral;

    /**
     * Filled during install; the setters test titleView, messageView and iconView against null to
     * know whether the views exist yet.
     */
    private ScrollView scrollView;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;

    /**
     * One handler serves all three buttons and matches the clicked view by identity; a hidden
     * button is held as null and never matches.
     */
    private final View.OnClickListener buttonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == buttonPositive) {
                dispatch(positiveListener, positiveMessage, DialogInterface.BUTTON_POSITIVE);
            } else if (v == buttonNegative) {
                dispatch(negativeListener, negativeMessage, DialogInterface.BUTTON_NEGATIVE);
            } else if (v == buttonNeutral) {
                dispatch(neutralListener, neutralMessage, DialogInterface.BUTTON_NEUTRAL);
            }
            // Runs after any dispatch, so every button click closes the dialog, even one with
            // neither a listener nor a Message.
            dialogInterface.dismiss();
        }
    };

    public QKAlertController(Context context, DialogInterface di, Window window) {
        this.context = context;
        this.dialogInterface = di;
        this.window = window;
    }

    /**
     * A listener takes precedence over a Message, and with neither the click only dismisses.
     * Message.obtain(msg) sends a fresh copy, so the stored Message can be sent again on the next
     * click.
     */
    private void dispatch(DialogInterface.OnClickListener listener, Message msg, int which) {
        if (listener != null) {
            listener.onClick(dialogInterface, which);
        } else if (msg != null) {
            Message.obtain(msg).sendToTarget();
        }
    }

    /**
     * setupView looks views up by id, so it has to run after the layout is set.
     */
    public void installContent() {
        window.setContentView(R.layout.qk_alert_dialog_holo);
        setupView();
    }

    /**
     * Plays the dialog panel's enter animation, or its exit animation when exit is true.
     */
    public void dialogContentAnimation(boolean exit) {
        // Null before installContent, in which case no animation plays.
        View panel = window.findViewById(R.id.parentPanel);
        if (panel != null) {
            panel.startAnimation(AnimationUtils.loadAnimation(context,
                    exit ? R.anim.qkwidget_dialog_center_exit : R.anim.qkwidget_dialog_center_enter));
        }
    }

    /**
     * Before install only the fields change, and setupTitle applies them later. A titleStyle of 0
     * sets the text but keeps the current appearance.
     */
    public void setTitle(CharSequence title, int titleStyle) {
        this.title = title;
        this.titleStyle = titleStyle;
        if (titleView != null) {
            applyTitle();
        }
    }

    /**
     * Read only in setupTitle, so it must be set before installContent; it then replaces the
     * built-in title and icon.
     */
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * A non-null message, even an empty one, keeps the message view at install; null removes it.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * The layout is inflated at install, with the custom panel as parent only for its layout
     * params, and is then added to the custom frame.
     */
    public void setView(int layoutResId) {
        view = null;
        viewLayoutResId = layoutResId;
        viewSpacingSpecified = false;
    }

    public void setView(View view) {
        this.view = view;
        viewLayoutResId = 0;
        viewSpacingSpecified = false;
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
                        int viewSpacingBottom) {
        this.view = view;
        viewLayoutResId = 0;
        viewSpacingSpecified = true;
        this.viewSpacingLeft = viewSpacingLeft;
        this.viewSpacingTop = viewSpacingTop;
        this.viewSpacingRight = viewSpacingRight;
        this.viewSpacingBottom = viewSpacingBottom;
    }

    /**
     * Sets the window type of the dialog, e.g. a keyguard dialog.
     */
    public void setType(int type) {
        window.setType(type);
    }

    public void setButtonPanelLayoutHint(int layoutHint) {
        buttonPanelLayoutHint = layoutHint;
    }

    /**
     * Any other whichButton throws IllegalArgumentException. At click time the listener beats the
     * Message; see dispatch.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
                          Message msg) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveListener = listener;
                positiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeListener = listener;
                negativeMessage = msg;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralListener = listener;
                neutralMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Clears any drawable so only the resource shows; a resId of 0 with no drawable hides the icon
     * view when applied.
     */
    public void setIcon(int resId) {
        icon = null;
        iconId = resId;
        if (iconView != null) {
            applyIcon();
        }
    }

    /**
     * Clears the resource id, because applyIcon would otherwise prefer it over this drawable.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        iconId = 0;
        if (iconView != null) {
            applyIcon();
        }
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        this.forceInverseBackground = forceInverseBackground;
    }

    public void setRecycleOnMeasureEnabled(boolean enabled) {
        recycleOnMeasure = enabled;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Null before install, for a button without text, or for an unknown whichButton.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return buttonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return buttonNegative;
            case DialogInterface.BUTTON_NEUTRAL:
                return buttonNeutral;
            default:
                return null;
        }
    }

    /**
     * Key events go to the message's scroll view so the keyboard can scroll long text; the result
     * is false before install.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    private void setupView() {
        LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);
        setupTitle(topPanel);

        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        setupContent(contentPanel);

        FrameLayout customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
        // A given View wins over a layout id. The inflate does not attach the view; it only uses
        // the custom panel to get fitting layout params.
        View custom = view;
        if (custom == null && viewLayoutResId != 0) {
            custom = LayoutInflater.from(context).inflate(viewLayoutResId, customPanel, false);
        }
        if (custom != null) {
            FrameLayout frame = (FrameLayout) window.findViewById(R.id.custom);
            frame.addView(custom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (viewSpacingSpecified) {
                frame.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
            }
            // With a list on screen, setupContent gives the content panel weight 1. Setting the
            // custom panel's weight to 0 keeps it at its own height, so the list takes the rest.
            // The cast needs the custom panel to sit in a LinearLayout.
            if (listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
        } else {
            customPanel.setVisibility(View.GONE);
        }

        setupButtons();
    }

    private void setupTitle(LinearLayout topPanel) {
        View titleTemplate = window.findViewById(R.id.title_template);
        titleView = (TextView) window.findViewById(R.id.alertTitle);
        iconView = (ImageView) window.findViewById(R.id.icon);
        // A custom title goes in as the top panel's first child and hides the built-in title and
        // icon. Without a custom title, an empty or null title hides the whole top panel, so an
        // icon alone is never shown.
        if (customTitleView != null) {
            topPanel.addView(customTitleView, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleTemplate.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(title)) {
            applyTitle();
            applyIcon();
        } else {
            titleTemplate.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
        }
    }

    private void applyTitle() {
        titleView.setText(title);
        // 0 keeps the appearance the title view has from the layout.
        if (titleStyle != 0) {
            titleView.setTextAppearance(context, titleStyle);
        }
    }

    private void applyIcon() {
        // A nonzero iconId is shown even if a drawable is also set; the drawable counts only when
        // iconId is 0.
        if (iconId != 0) {
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
        } else if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    private void setupContent(LinearLayout contentPanel) {
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        // Focus does not stop on the scroll view; keyboard scrolling reaches it through onKeyDown
        // and onKeyUp instead.
        scrollView.setFocusable(false);
        messageView = (TextView) window.findViewById(R.id.message);
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
            // With no message and a list, the list takes the scroll view's place and fills the
            // content panel. The panel gets height 0 and weight 1 so it takes the vertical space
            // the other panels leave. With neither a message nor a list, the content panel is
            // hidden.
            if (listView != null) {
                contentPanel.removeView(scrollView);
                contentPanel.addView(listView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
        // The adapter is attached here, at install. For example, checkedItem 2 checks the third
        // row and scrolls it into view, while the -1 default skips both steps.
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
    }

    private void setupButtons() {
        // button1, button2 and button3 hold positive, negative and neutral; setupButton returns
        // null for a hidden one.
        buttonPositive = setupButton(R.id.button1, positiveText);
        buttonNegative = setupButton(R.id.button2, negativeText);
        buttonNeutral = setupButton(R.id.button3, neutralText);
        boolean hasButtons = buttonPositive != null || buttonNegative != null || buttonNeutral != null;
        window.findViewById(R.id.buttonPanel).setVisibility(hasButtons ? View.VISIBLE : View.GONE);
        // A divider shows only between two visible buttons: negative | neutral | positive.
        boolean neutralShown = buttonNeutral != null;
        // With only negative and positive shown, divider1 is visible and divider2 hidden; with
        // only neutral and positive shown, divider1 is hidden and divider2 visible.
        window.findViewById(R.id.bottom_divider1).setVisibility(buttonNegative != null
                && (neutralShown || buttonPositive != null) ? View.VISIBLE : View.GONE);
        window.findViewById(R.id.bottom_divider2).setVisibility(neutralShown
                && buttonPositive != null ? View.VISIBLE : View.GONE);
    }

    private Button setupButton(int id, CharSequence text) {
        Button button = (Button) window.findViewById(id);
        // A hidden button gets no click listener and is reported as null.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return null;
        }
        button.setText(text);
        button.setOnClickListener(buttonHandler);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * The Builder's settings, applied to a new dialog's controller by create().
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        /**
         * Used as the title's text appearance, not as a string; 0 falls back to defaultTitleStyle.
         */
        public int titleId;
        public View customTitle;
        public CharSequence message;
        public int iconId;
        public Drawable icon;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        /**
         * Items, cursor and adapter are the three list sources. Outside multi-choice,
         * createListView prefers cursor, then adapter, then items; the multi-choice path reads
         * only cursor or items.
         */
        public CharSequence[] items;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener onClickListener;
        public View view;
        public int viewLayoutResId;
        public boolean viewSpacingSpecified;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public int viewType;
        /**
         * When set, this needs an entry for each item, because rows index it by position; the
         * checkbox listener writes new states back into it.
         */
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public boolean isSingleChoice;
        public int checkedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;
        public Cursor cursor;
        /**
         * Column names are read from the cursor. isCheckedColumn is used only in multi-choice
         * mode, where a value of 1 means checked.
         */
        public String labelColumn;
        public String isCheckedColumn;
        public boolean inverseBackgroundForced;
        public boolean recycleOnMeasureEnabled = true;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;

        public AlertParams(Context context) {
            this.context = context;
        }

        /**
         * Several settings are read only at install, so this must run before installContent. A
         * custom title wins over a text title.
         */
        public void apply(QKAlertController dialog) {
            if (customTitle != null) {
                dialog.setCustomTitle(customTitle);
            } else if (title != null) {
                dialog.setTitle(title, titleId != 0 ? titleId : dialog.defaultTitleStyle);
            }
            if (icon != null) {
                dialog.setIcon(icon);
            }
            // Runs after the drawable is set, so when both are given the resource id wins and the
            // drawable is cleared.
            if (iconId != 0) {
                dialog.setIcon(iconId);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // A button is set only when it has text. Its Message is always null here, so a button
            // without a listener just dismisses.
            if (positiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            }
            if (negativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            }
            if (neutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
            }
            if (inverseBackgroundForced) {
                dialog.setInverseBackgroundForced(true);
            }
            // The list is built when any of the three sources is set.
            if (items != null || cursor != null || adapter != null) {
                createListView(dialog);
            }
            if (view != null) {
                if (viewSpacingSpecified) {
                    dialog.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
                } else {
                    dialog.setView(view);
                }
            } else if (viewLayoutResId != 0) {
                dialog.setView(viewLayoutResId);
            }
            // 0 leaves the window type as it is.
            if (viewType != 0) {
                dialog.setType(viewType);
            }
            dialog.setRecycleOnMeasureEnabled(recycleOnMeasureEnabled);
        }

        private void createListView(final QKAlertController dialog) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent; setupContent gives it layout params when it adds the list.
            final ListView listView = (ListView) inflater.inflate(R.layout.qk_select_dialog_holo, null);
            ListAdapter listAdapter;
            if (isMultiChoice) {
                if (cursor == null) {
                    listAdapter = new ArrayAdapter<CharSequence>(context,
                            R.layout.qk_select_dialog_multichoice_holo, R.id.text1, items) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            // Rows are checked from checkedItems each time a row view is built;
                            // this path never unchecks a row.
                            if (checkedItems != null && checkedItems[position]) {
                                listView.setItemChecked(position, true);
                            }
                            return view;
                        }
                    };
                } else {
                    listAdapter = new CursorAdapter(context, cursor, false) {
                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return LayoutInflater.from(context).inflate(
                                    R.layout.qk_select_dialog_multichoice_holo, parent, false);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            CheckedTextView text = (CheckedTextView) view.findViewById(R.id.text1);
                            text.setText(cursor.getString(cursor.getColumnIndexOrThrow(labelColumn)));
                            // Check state comes from the cursor row at bind time: 1 in
                            // isCheckedColumn checks the row and any other value unchecks it.
                            // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                            // column.
                            listView.setItemChecked(cursor.getPosition(),
                                    cursor.getInt(cursor.getColumnIndexOrThrow(isCheckedColumn)) == 1);
                        }
                    };
                }
            } else {
                int layout = isSingleChoice ? R.layout.qk_select_dialog_singlechoice_holo
                        : R.layout.qk_select_dialog_item_holo;
                // The cursor adapter shows labelColumn in text1 and is made with flags 0.
                if (cursor != null) {
                    listAdapter = new SimpleCursorAdapter(context, layout, cursor,
                            new String[]{labelColumn}, new int[]{R.id.text1}, 0);
                } else if (adapter != null) {
                    listAdapter = adapter;
                } else {
                    listAdapter = new ArrayAdapter<CharSequence>(context, layout, R.id.text1, items);
                }
            }
            // Handed to the controller rather than set on the list here; setupContent attaches it
            // and applies checkedItem at install.
            dialog.adapter = listAdapter;
            dialog.checkedItem = checkedItem;

            // Only one click listener is installed, and onClickListener wins. The tapped position
            // is reported first; a single-choice list stays open afterwards, and any other list
            // dismisses.
            if (onClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        onClickListener.onClick(dialog.dialogInterface, position);
                        if (!isSingleChoice) {
                            dialog.dialogInterface.dismiss();
                        }
                    }
                });
            } else if (onCheckboxClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // In multiple choice mode the ListView has already toggled the row when
                        // this runs, so isItemChecked gives the new state, which is stored and
                        // then reported.
                        if (checkedItems != null) {
                            checkedItems[position] = listView.isItemChecked(position);
                        }
                        onCheckboxClickListener.onClick(dialog.dialogInterface, position,
                                listView.isItemChecked(position));
                    }
                });
            }
            if (onItemSelectedListener != null) {
                listView.setOnItemSelectedListener(onItemSelectedListener);
            }
            // Single choice wins when both flags are set; with neither flag, no choice mode is set
            // here.
            if (isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (isMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            dialog.listView = listView;
        }
    }
}
