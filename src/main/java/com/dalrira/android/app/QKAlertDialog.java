package com.dalrira.android.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrira.android.common.R;

/**
 * A subclass of Dialog that can display a title, a message, a list or a custom view
 * and up to three buttons.
 *
 * @see com.dalrira.android.app.QKAlertDialog.Builder
 */
public class QKAlertDialog extends Dialog implements DialogInterface {
    /**
     * This is created once in the constructor and never replaced. The Builder writes into it
     * directly through P.apply.
     */
    private QKAlertController controller;
    /**
     * This is the context as given, kept separately from the themed getContext(). Only
     * setIconAttribute reads it.
     */
    private Context context;

    @Deprecated
    public static final int THEME_OPTION_1 = 1;
    @Deprecated
    public static final int THEME_OPTION_2 = 2;
    @Deprecated
    public static final int THEME_OPTION_3 = 3;
    @Deprecated
    public static final int THEME_OPTION_4 = 4;
    @Deprecated
    public static final int THEME_OPTION_5 = 5;

    public static final int DEFAULT_STYLE = 0;

    public static final int ALT_STYLE = 1;

    public static final int DEFAULT_LAYOUT = 0;

    public static final int ALT_LAYOUT = 1;

    protected QKAlertDialog(Context context) {
        // 0 is only a placeholder theme; the library style is applied regardless.
        this(context, 0);
    }

    protected QKAlertDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        // The cancel settings are applied after construction, so they override the Dialog
        // defaults.
        this(context, 0);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * Construct a QKAlertDialog.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param theme   not used; the dialog always uses the library's dialog style.
     */
    protected QKAlertDialog(Context context, int theme) {
        // The theme value is passed along but never reaches the window, because the three-argument
        // constructor ignores it.
        this(context, theme, true);
    }

    QKAlertDialog(Context context, int theme, boolean createContextWrapper) {
        // Both the theme argument and createContextWrapper are dropped here. resolveTheme always
        // returns the library dialog style, so every QKAlertDialog gets that style whatever id the
        // caller passes.
        super(context, resolveTheme(context, 0));
        this.context = context;
        // This must follow the super call, which creates the window. The controller is given
        // getContext(), the themed context of the dialog, not the raw context stored just above.
        this.controller = new QKAlertController(getContext(), this, getWindow());
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so onCreate and installContent have already built the
        // content on the first show. Calling it earlier would animate content that does not exist
        // yet.
        controller.dialogContentAnimation(false);
    }

    // The requested theme is ignored; the library's dialog style is always used.
    static int resolveTheme(Context context, int themeId) {
        // Both arguments are ignored and the same style id is returned for every call. A theme
        // passed to any constructor or to Builder(Context, int) has no effect.
        return R.style.qkwidget_Custom_DialogStyle;
    }

    /**
     * Gets one of the buttons used in the dialog.
     *
     */
    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    /**
     * Gets the list view used in the dialog.
     *
     */
    public ListView getListView() {
        return controller.getListView();
    }

    /**
     * Sets the title to display in the dialog.
     *
     * @param title The new title to display in the dialog.
     *
     */
    @Override
    public void setTitle(CharSequence title) {
        // The plain Dialog.setTitle is routed through the controller with its default title style,
        // so the dialog's own title bar is not used.
        controller.setTitle(title, controller.defaultTitleStyle);
    }

    /**
     * Sets the title to display in the dialog.
     *
     * @param title   The new title to display in the dialog.
     */
    public void setTitle(CharSequence title, int titleId) {
        controller.setTitle(title, titleId);
    }

    /**
     * Sets a custom view to be used as the title of this dialog.
     *
     * @param customTitleView The new customTitleView to display in the dialog.
     */
    public void setCustomTitle(View customTitleView) {
        controller.setCustomTitle(customTitleView);
    }

    /**
     * Sets the message to display in the dialog.
     *
     * @param message The message to display in the dialog.
     */
    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    /**
     * Set the view to display in that dialog.
     */
    public void setView(View view) {
        controller.setView(view);
    }

    /**
     * Set the view to display in that dialog, specifying the spacing to appear around that
     * view.
     *
     * @param view                    The View to show in the middle of the dialog.
     * @param viewSpacingLeft         Spacing between the left edge of the view and
     *                                the dialog frame
     * @param viewSpacingTop          Spacing between the top edge of the view and
     *                                the dialog frame
     * @param viewSpacingRight        Spacing between the right edge of the view
     *                                and the dialog frame
     * @param viewSpacingBottom       Spacing between the bottom edge of the view
     *                                and the dialog frame
     **/
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
                        int viewSpacingRight, int viewSpacingBottom) {
        controller.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight,
                viewSpacingBottom);
    }

    /**
     * Sets the type of the list items.
     */
    public void setType(int type) {
        controller.setType(type);
    }

    /**
     * This is package-private and forwards the hint unchanged to the controller.
     */
    void setButtonPanelHint(int hint) {
        controller.setButtonPanelLayoutHint(hint);
    }

    /**
     * Set a message to be sent when a button is pressed.
     *
     * @param whichButton Which button to set the message for, can be one of
     *                    {@link DialogInterface#BUTTON_POSITIVE},
     *                    {@link DialogInterface#BUTTON_NEGATIVE}, or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text        The text to display in the button.
     */
    public void setButton(int whichButton, CharSequence text, Message msg) {
        // A Message and a listener are mutually exclusive in this overload: the listener is passed
        // as null.
        controller.setButton(whichButton, text, null, msg);
    }

    /**
     * Set text for whichButton
     *
     * @param whichButton Which button to set the message for, can be one of
     *                    {@link DialogInterface#BUTTON_POSITIVE},
     *                    {@link DialogInterface#BUTTON_NEGATIVE}, or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text        The text to display in the button.
     */
    public void setButton(int whichButton, CharSequence text) {
        // With neither a listener nor a Message, the button carries no action of its own.
        controller.setButton(whichButton, text, null, null);
    }

    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener) {
        // The Message slot is null here, so only the listener is registered.
        controller.setButton(whichButton, text, listener, null);
    }

    @Deprecated
    public void setButton(CharSequence text, Message msg) {
        setButton(BUTTON_POSITIVE, text, msg);
    }

    /**
     * This method is deprecated.
     * Use {@link #setButton(int, CharSequence, Message)} with {@link DialogInterface#BUTTON_NEGATIVE}.
     */
    @Deprecated
    public void setButton2(CharSequence text, Message msg) {
        setButton(BUTTON_NEGATIVE, text, msg);
    }

    /**
     * This method is deprecated.
     * Use {@link #setButton(int, CharSequence, Message)} with {@link DialogInterface#BUTTON_NEUTRAL}.
     */
    @Deprecated
    public void setButton3(CharSequence text, Message msg) {
        setButton(BUTTON_NEUTRAL, text, msg);
    }

    @Deprecated
    public void setButton(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    /**
     * This method is deprecated.
     * Use {@link #setButton(int, CharSequence, DialogInterface.OnClickListener)}
     * with {@link DialogInterface#BUTTON_NEGATIVE}.
     */
    @Deprecated
    public void setButton2(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    /**
     * This method is deprecated.
     * Use {@link #setButton(int, CharSequence, DialogInterface.OnClickListener)}
     * with {@link DialogInterface#BUTTON_NEUTRAL}.
     */
    @Deprecated
    public void setButton3(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, text, listener);
    }

    /**
     * @param resId the resourceId of the drawable to use as the icon.
     */
    public void setIcon(int resId) {
        controller.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        controller.setIcon(icon);
    }

    /**
     * Set an icon as supplied by a theme attribute. e.g. android.R.attr.alertDialogIcon
     *
     * @param attrId ID of a theme attribute that points to a drawable resource.
     */
    public void setIconAttribute(int attrId) {
        TypedValue out = new TypedValue();
        // This resolves against the raw context passed to the constructor, not the themed dialog
        // context, so the attribute is looked up in the caller's theme. The Builder version does
        // the opposite.
        context.getTheme().resolveAttribute(attrId, out, true);
        // If the attribute does not resolve to a resource, resourceId keeps its initial 0 and 0 is
        // what the controller receives.
        controller.setIcon(out.resourceId);
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        controller.setInverseBackgroundForced(forceInverseBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog calls this once, on the first create() or show(). The content is therefore
        // installed after any setters called on the dialog before it is shown.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the key first. When it returns true, the event is consumed and the
        // Dialog default handling, such as Back cancelling the dialog, does not run.
        if (controller.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This follows the same order as onKeyDown: the controller first, Dialog only if the
        // controller declines.
        if (controller.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builder class for creating an QKAlertDialog.
     */
    public static class Builder {
        /**
         * This holds every builder setting until create(). The same params object is applied to
         * each dialog this builder creates, so later setter calls also affect later create()
         * calls.
         */
        private final QKAlertController.AlertParams P;
        /**
         * This is set only by create() and replaced on every later create() or show(). Until the
         * first create(), dismiss() on this builder throws a NullPointerException.
         */
        QKAlertDialog dialog;

        /**
         * Constructor using a context for this builder and the {@link QKAlertDialog}
         * it creates. The default style will be used.
         */
        public Builder(Context context) {
            this(context, resolveTheme(context, 0));
        }

        /**
         * Constructor using a context and theme for this builder and
         * the {@link QKAlertDialog} it creates.
         */
        public Builder(Context context, int theme) {
            // P.context is wrapped in the dialog style. Every resource id handed to the builder
            // (title, message, button text, item arrays) is resolved through this themed context,
            // at the moment the setter is called.
            P = new QKAlertController.AlertParams(new ContextThemeWrapper(context, resolveTheme(context, theme)));
        }

        /**
         * Returns a {@link Context} with the appropriate theme for dialogs created by this Builder.
         * Applications should use this Context for obtaining LayoutInflaters for inflating views
         * that will be used in the resulting dialogs, as it will cause views to be inflated with
         * the correct theme.
         *
         * @return A Context for built Dialogs.
         */
        public Context getContext() {
            return P.context;
        }

        /**
         * Set the title using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setTitle(int titleId) {
            P.title = P.context.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link QKAlertDialog}.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setTitle(CharSequence title) {
            P.title = title;
            return this;
        }

        /**
         * Set the title displayed in the {@link QKAlertDialog}.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setTitle(CharSequence title, int titleId) {
            P.title = title;
            // titleId is stored alongside the title. The one-argument setTitle leaves any earlier
            // titleId in place.
            P.titleId = titleId;
            return this;
        }

        /**
         * Set a custom view to be used as the title of the {@link QKAlertDialog}.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setCustomTitle(View customTitleView) {
            P.customTitle = customTitleView;
            return this;
        }

        /**
         * Set the message to display using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setMessage(int messageId) {
            P.message = P.context.getText(messageId);
            return this;
        }

        /**
         * Set the message to display.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setMessage(CharSequence message) {
            P.message = message;
            return this;
        }

        /**
         * Set the resource id of the {@link Drawable} to be used in the title.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setIcon(int iconId) {
            P.iconId = iconId;
            return this;
        }

        /**
         * Set the {@link Drawable} to be used in the title.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setIcon(Drawable icon) {
            P.icon = icon;
            return this;
        }

        /**
         * Set an icon as supplied by a theme attribute. e.g. android.R.attr.alertDialogIcon
         *
         * @param attrId ID of a theme attribute that points to a drawable resource.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setIconAttribute(int attrId) {
            TypedValue out = new TypedValue();
            P.context.getTheme().resolveAttribute(attrId, out, true);
            // If the attribute does not resolve to a resource, resourceId stays 0 and replaces any
            // earlier iconId.
            P.iconId = out.resourceId;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            P.positiveButtonText = P.context.getText(textId);
            P.positiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text     The text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            P.positiveButtonText = text;
            P.positiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            P.negativeButtonText = P.context.getText(textId);
            P.negativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text     The text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            P.negativeButtonText = text;
            P.negativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNeutralButton(int textId, final OnClickListener listener) {
            P.neutralButtonText = P.context.getText(textId);
            P.neutralButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param text     The text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            P.neutralButtonText = text;
            P.neutralButtonListener = listener;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not. A cancelable dialog is also
         * canceled on touch outside.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelable(boolean cancelable) {
            P.cancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * <p>Even in a cancelable dialog, the dialog may be dismissed for reasons other than
         * being canceled or one of the supplied choices being selected.
         * If you are interested in listening for all cases where the dialog is dismissed
         * and not just when it is canceled, see
         * {@link #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
         * setOnDismissListener}.</p>
         *
         * @return This Builder object to allow for chaining of calls to set methods
         * @see #setCancelable(boolean)
         * @see #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            P.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called when the dialog is dismissed for any reason.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            P.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            P.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener. This should be an array type e.g.
         * R.array.foo
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setItems(int itemsId, final OnClickListener listener) {
            // This replaces any earlier items but does not clear isSingleChoice, isMultiChoice or
            // checked state. A choice mode set by an earlier call stays in effect.
            P.items = P.context.getResources().getTextArray(itemsId);
            P.onClickListener = listener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            P.items = items;
            P.onClickListener = listener;
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link ListAdapter}, to be
         * displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @param adapter  The {@link ListAdapter} to supply the list of items
         * @param listener The listener that will be called when an item is clicked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            P.adapter = adapter;
            P.onClickListener = listener;
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link Cursor}, to be
         * displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @param cursor   The {@link Cursor} to supply the list of items
         * @param listener The listener that will be called when an item is clicked.
         * @param labelColumn The column name on the cursor containing the string to display
         *          in the label.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCursor(final Cursor cursor, final OnClickListener listener,
                                 String labelColumn) {
            // labelColumn names the cursor column shown as each item's text.
            P.cursor = cursor;
            P.labelColumn = labelColumn;
            P.onClickListener = listener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * This should be an array type i.e. R.array.foo
         * The list allows several items to be checked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMultiChoiceItems(int itemsId, final boolean[] checkedItems,
                                           final OnMultiChoiceClickListener listener) {
            P.items = P.context.getResources().getTextArray(itemsId);
            P.onCheckboxClickListener = listener;
            // The builder keeps the caller's array itself, not a copy. Changes the caller makes to
            // it before create() are seen.
            P.checkedItems = checkedItems;
            // There is no reset of isSingleChoice, so calling both choice setters leaves both
            // flags true.
            P.isMultiChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * The list allows several items to be checked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMultiChoiceItems(CharSequence[] items, final boolean[] checkedItems,
                                           final OnMultiChoiceClickListener listener) {
            P.items = items;
            P.onCheckboxClickListener = listener;
            P.checkedItems = checkedItems;
            P.isMultiChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * The list allows several items to be checked.
         *
         * @param cursor         the cursor used to provide the items.
         * @param isCheckedColumn specifies the column name on the cursor to use to determine
         *                       whether a checkbox is checked or not.
         * @param labelColumn    The column name on the cursor containing the string to display in the
         *                       label.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Deprecated
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                           final OnMultiChoiceClickListener listener) {
            P.cursor = cursor;
            P.onCheckboxClickListener = listener;
            P.isCheckedColumn = isCheckedColumn;
            P.labelColumn = labelColumn;
            P.isMultiChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * This should be an array type com.dalrira.android.common.R.array.foo
         * Only one item of the list can be checked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                                            final OnClickListener listener) {
            P.items = P.context.getResources().getTextArray(itemsId);
            P.onClickListener = listener;
            P.checkedItem = checkedItem;
            // There is no reset of isMultiChoice, so calling both choice setters leaves both flags
            // true.
            P.isSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * Only one item of the list can be checked.
         *
         * @param cursor      the cursor to retrieve the items from.
         * @param checkedItem specifies which item is checked.
         * @param labelColumn The column name on the cursor containing the string to display
         *                    in the label.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Deprecated
        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                            final OnClickListener listener) {
            P.cursor = cursor;
            P.onClickListener = listener;
            P.checkedItem = checkedItem;
            P.labelColumn = labelColumn;
            P.isSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * Only one item of the list can be checked.
         *
         * @param items       the text of the items to be displayed in the list.
         * @param checkedItem specifies which item is checked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            final OnClickListener listener) {
            P.items = items;
            P.onClickListener = listener;
            P.checkedItem = checkedItem;
            P.isSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * Only one item of the list can be checked.
         *
         * @param adapter     The {@link ListAdapter} to supply the list of items
         * @param checkedItem specifies which item is checked.
         * @param listener    notified when an item on the list is clicked.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Deprecated
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                            final OnClickListener listener) {
            // The adapter replaces any earlier adapter. The checked position is stored as given,
            // without a range check here.
            P.adapter = adapter;
            P.onClickListener = listener;
            P.checkedItem = checkedItem;
            P.isSingleChoice = true;
            return this;
        }

        /**
         * Sets a listener to be invoked when an item in the list is selected.
         *
         * @param listener The listener to be invoked.
         * @return This Builder object to allow for chaining of calls to set methods
         * @see AdapterView#setOnItemSelectedListener(AdapterView.OnItemSelectedListener)
         */
        public Builder setOnItemSelectedListener(
                AdapterView.OnItemSelectedListener listener) {
            P.onItemSelectedListener = listener;
            return this;
        }

        /**
         * Set a custom view resource to be the contents of the Dialog.
         *
         * @param layoutResId Resource ID to be inflated.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setView(int layoutResId) {
            // The three setView variants overwrite one another: the last call wins. A layout id
            // clears any View, and a View clears the layout id.
            P.view = null;
            P.viewLayoutResId = layoutResId;
            // Spacing values from an earlier call are left in place but ignored, because this flag
            // is false.
            P.viewSpacingSpecified = false;
            return this;
        }

        /**
         * Sets a custom view to be the contents of the Dialog.
         *
         * @param view The view to use as the contents of the Dialog.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setView(View view) {
            P.view = view;
            P.viewLayoutResId = 0;
            P.viewSpacingSpecified = false;
            return this;
        }

        /**
         * Sets a custom view to be the contents of the Dialog, specifying the
         * spacing to appear around that view.
         *
         * @param view                    The view to use as the contents of the Dialog.
         * @param viewSpacingLeft         Spacing between the left edge of the view and the dialog
         *                                frame
         * @param viewSpacingTop          Spacing between the top edge of the view and the dialog frame
         * @param viewSpacingRight        Spacing between the right edge of the view and the dialog
         *                                frame
         * @param viewSpacingBottom       Spacing between the bottom edge of the view and the dialog
         *                                frame
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Deprecated
        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                               int viewSpacingRight, int viewSpacingBottom) {
            P.view = view;
            P.viewLayoutResId = 0;
            // Only this variant sets the flag, so the four spacing values apply only when the view
            // comes from this call.
            P.viewSpacingSpecified = true;
            P.viewSpacingLeft = viewSpacingLeft;
            P.viewSpacingTop = viewSpacingTop;
            P.viewSpacingRight = viewSpacingRight;
            P.viewSpacingBottom = viewSpacingBottom;
            return this;
        }

        /**
         * @param type the type of the list items.
         */
        public void setType(int type) {
            // This returns void, unlike the other setters, so it cannot be chained.
            P.viewType = type;
        }

        /**
         * Sets the Dialog to use the inverse background, regardless of what the
         * contents is.
         *
         * @param useInverseBackground Whether to use the inverse background
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Deprecated
        public Builder setInverseBackgroundForced(boolean useInverseBackground) {
            P.inverseBackgroundForced = useInverseBackground;
            return this;
        }

        /**
         * This is stored in the params and applied to the controller at create().
         */
        public Builder setRecycleOnMeasureEnabled(boolean enabled) {
            P.recycleOnMeasureEnabled = enabled;
            return this;
        }

        /**
         * Creates a {@link QKAlertDialog} with the arguments supplied to this builder. It does not
         * {@link QKAlertDialog#show()} the dialog. This allows the user to do any extra processing
         * before displaying the dialog. Use {@link #show()} if you don't have any other processing
         * to do and want this to be created and displayed.
         */
        public QKAlertDialog create() {
            // Context has already been wrapped with the appropriate theme.
            dialog = new QKAlertDialog(P.context, 0, false);
            // The collected params are pushed into the new controller before the cancel, dismiss
            // and key settings below. Those settings live on the Dialog, not in the controller.
            P.apply(dialog.controller);
            dialog.setCancelable(P.cancelable);
            // Touch-outside cancelling is switched on only for cancelable dialogs. A
            // non-cancelable dialog keeps the Dialog default instead of being set to false here.
            if (P.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Both listeners are always assigned, even when null. The key listener below is set
            // only when one was given.
            dialog.setOnCancelListener(P.onCancelListener);
            dialog.setOnDismissListener(P.onDismissListener);
            if (P.onKeyListener != null) {
                dialog.setOnKeyListener(P.onKeyListener);
            }
            return dialog;
        }

        public void dismiss() {
            // This dismisses only the dialog from the most recent create() or show(). Dialogs
            // built earlier by the same builder are not affected.
            dialog.dismiss();
        }

        /**
         * Creates a {@link QKAlertDialog} with the arguments supplied to this builder and
         * {@link QKAlertDialog#show()}'s the dialog.
         */
        public QKAlertDialog show() {
            // The local variable shadows the field, but create() has already stored the same
            // dialog in the field, so dismiss() reaches it.
            QKAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
