/*
 * Static UI helpers. Two layout-parameter getters size a view at a fixed fraction of the screen
 * and keep the result in static fields, so the first Context passed in decides the size for all
 * later callers. Keyboard helpers go through InputMethodManager. showResultDialog inflates its own
 * layout, shows the dialog, swaps that layout in and schedules its own dismissal through
 * MainThreadPoster. The search-field filter strips special characters and caps the combined byte
 * length of the field's text.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.thememall.common.view.QikuShowWindowDialog;
import com.dalrira.os.show.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class UiUtil {

    /**
     * Fraction of the screen width and height used by both layout getters. The int cast truncates,
     * so 1080 * 0.3167 = 342.036 gives 342.
     */
    private static final float LAYOUT_RATIO = 0.3167F;

    /**
     * Filled lazily on first use and never reset, so every caller shares the same LayoutParams
     * object; changing its fields changes them for every view that uses it.
     */
    private static RelativeLayout.LayoutParams cachedParams;
    private static RelativeLayout.LayoutParams cachedParamsInset;

    /**
     * 获取LayoutResId的总宽度，占屏幕比例
     */
    public static RelativeLayout.LayoutParams getFractionLayoutParams(Context context) {
        // Only the first call reads DeviceUtil's width and height, and later changes are not
        // reflected. With a width of 1080 and a height of 2340 this yields 342 x 741.
        if (cachedParams == null) {
            int width = (int) (DeviceUtil.getTelephoneInfo(context).getWidth() * LAYOUT_RATIO);
            int height = (int) (DeviceUtil.getTelephoneInfo(context).getHeight() * LAYOUT_RATIO);
            cachedParams = new RelativeLayout.LayoutParams(width, height);
        }
        return cachedParams;
    }

    /**
     * 在父容器的基础上缩放一定的margin
     *
     * @param context Context
     * @return RelativeLayout.LayoutParams
     */
    public static RelativeLayout.LayoutParams getFractionLayoutParamsInset(Context context) {
        // Uses the same fraction as getFractionLayoutParams, minus the dimen_8dp pixel size on
        // each axis. If that resource resolves to 24 px, 342 x 741 becomes 318 x 717. It is cached
        // separately, so the two getters never return the same object.
        if (cachedParamsInset == null) {
            int width = (int) (DeviceUtil.getTelephoneInfo(context).getWidth() * LAYOUT_RATIO);
            int height = (int) (DeviceUtil.getTelephoneInfo(context).getHeight() * LAYOUT_RATIO);
            width -= context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
            height -= context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
            cachedParamsInset = new RelativeLayout.LayoutParams(width, height);
        }
        return cachedParamsInset;
    }

    public static View createColoredView(Context context, int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * Decides the direction from the default Locale only, not from the layout direction of any
     * view or configuration.
     */
    public static boolean isRtlLayout() {
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Walks the view's context wrappers to find the hosting Activity.
     */
    public static Activity findActivity(View view) {
        // Each ContextWrapper is checked and then unwrapped. The loop stops at the first context
        // that is not a wrapper, so an Application-based or other non-Activity chain ends with
        // null.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 在Activity中，检测一个输入法是否处于激活状态
     *
     * @param context Context
     * @return bool
     */

    public static boolean isInputMethodActive(Context context) {
        // isActive() with no argument reports whether any view is active for the input method, not
        // whether the keyboard is visible on screen.
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 获取输入法打开的状态
        return inputManager.isActive();
    }

    public static void showSoftInput2(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED marks the keyboard as forced open, so it is not closed until it is
        // explicitly hidden.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the application window token of the given view rather than the view's own window
        // token.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public static void hideSoftInputFromActivity(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        boolean isOpen = manager.isActive();
        boolean isActivity = context instanceof Activity;
        // Does nothing unless the context is an Activity and the input method reports an active
        // view. With no focused view there is no token, so nothing is hidden.
        if (isOpen && isActivity) {
            Activity activity = (Activity) context;
            View view = activity.getCurrentFocus();
            if (view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void showResultDialog(Context context, int imgResId, String title,
            String fraction, String fractionDescribe) {
        // The finishing check runs before any inflation, so nothing is built for an Activity that
        // is closing; a non-Activity context skips the check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent. The view becomes the window content only after show(), because
        // AlertDialog installs its own layout while showing and would replace content set earlier.
        View view = inflater.inflate(R.layout.alert_dialog_toast_layout, null);
        ImageView imgRes = (ImageView) view.findViewById(R.id.img_res);
        imgRes.setImageResource(imgResId);
        TextView titleTextView = (TextView) view.findViewById(com.kwad.sdk.R.id.title);
        titleTextView.setText(title);
        TextView totalFraction = (TextView) view.findViewById(R.id.fraction);
        totalFraction.setText(fraction);
        TextView fractionDesc = (TextView) view.findViewById(R.id.fraction_describe);
        fractionDesc.setText(fractionDescribe);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.alert_dialog_toast)
                .create();
        // The dialog's context is a theme wrapper around the one passed in, so its base context is
        // checked again, this time also for isDestroyed(), before showing.
        Context dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
        if (dialogContext instanceof Activity) {
            Activity activity = (Activity) dialogContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        //display the dialog
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.dialog_anim);
                window.setContentView(view);
            }
            // Dismisses the dialog 2000 ms later through MainThreadPoster. The isShowing check
            // keeps it from acting on a dialog that has already closed.
            MainThreadPoster.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            }, 2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showImportantTipDialog(Activity ctx, final DialogInterface.OnClickListener clickListener) {
        // Not cancelable, so the single button is the only way out; its click is forwarded to
        // clickListener only when one was given.
        new QikuShowWindowDialog.Builder(ctx)
                .setCancelable(false)
                .setSingleButton()
                .setTitle(R.string.important_tip)
                .setMessage(R.string.submit_exorder_failed_tip)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (clickListener != null) {
                                    clickListener.onClick(dialog, which);
                                }
                            }
                        })
                .buildAndShow(true);
    }

    /**
     * Each reflection step has its own try, so a failure in the first block does not stop the
     * second. The first block only looks up a constructor and makes it accessible. The second
     * fetches the current ActivityThread through its static currentActivityThread method and sets
     * its mHiddenApiWarningShown field to true, so that warning counts as already shown.
     */
    public static void disableHiddenApiWarning() {
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");

            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSearchInputFilters(final Context context, EditText input) {
        // Strings removed from any inserted text before the length check runs.
        final String[] special = {"!", "*", "'", "(", ")", ";", ":", "@", "&",
                "=", "+", "$", ",", "/", "?", "#", "[", "]", "~", "`", "%", "^",
                "-", "_", "{", "}", "\\", "|", "\"", ".", "<", ">", "?"};
        // Message shown when an insert is rejected for length, built once per
        // setSearchInputFilters call from the resource string with 8 and 16 as its arguments.
        final String tipText = String.format(context.getString(R.string.search_max_input_length_tip),
                8,
                16);
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(
                16) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                    int dstart, int dend) {
                CharSequence currentSource = source;
                // Every special string found triggers its own toast. Pasting "a!b*" removes both
                // characters, returns "ab" and shows the message twice.
                for (String ch : special) {
                    if (currentSource != null && currentSource.toString().contains(ch)) {
                        currentSource = currentSource.toString().replace(ch, "");
                        ToastUtil.showToast(context, R.string.cannot_special_chars);
                    }
                }
                // The byte check counts the current text outside the range being replaced plus
                // the new text. It rejects the entire insert when the sum exceeds 16.
                // Example: 14 + 4 = 18 bytes returns "", leaving the field unchanged. The
                // LengthFilter base logic is never invoked, so this check is the only length
                // limit.
                int destByteLength = StringFormatUtil.getByteLength(
                        dest.subSequence(0, dstart).toString()
                                + dest.subSequence(dend, dest.length()).toString());
                int sourceByteLength = currentSource != null ? StringFormatUtil
                        .getByteLength(currentSource.toString()) : 0;
                if (destByteLength + sourceByteLength > 16) {
                    ToastUtil.showToast(context, tipText);
                    return "";
                }
                // Returns the stripped text, which replaces the inserted range; when nothing was
                // stripped, this is the original source, accepted unchanged.
                return currentSource;
            }
        }};
        // setFilters replaces any filters already on the field with this single one.
        input.setFilters(inputFilters);
    }
}
