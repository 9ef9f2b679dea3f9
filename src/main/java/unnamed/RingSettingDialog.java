/*
 * Builds a multi-choice dialog that applies one ring URI to call and notification ring slots.
 * createDialog picks one of four strategies, based on whether the device rings as single SIM and
 * whether notification rows are offered. The strategy supplies the row labels, the all-unchecked
 * defaults and a listener that records each toggle in its checkedStates. It also supplies an OK
 * listener that writes the URI for each checked row through the ring menu provider and then calls
 * OnApplyListener. A row index is both its position in the strategy's string array and its key in
 * checkedStates.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.SparseBooleanArray;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.os.show.R;

public class RingSettingDialog {
    private static final String TAG = "RingSettingDialogHelper";
    private static final int TYPE_DUAL_CARD_ONLY = 0, TYPE_SINGLE_CARD_ONLY = 1, TYPE_SINGLE_CARD = 2, TYPE_DUAL_CARD = 3;

    private final Context context;
    private final Uri ringUri;
    private final String ringPath;
    /**
     * Taken from RingtoneUtil.isSingleSimRing at construction; the createDialog overload without
     * flags uses it.
     */
    private final boolean singleSim;
    /**
     * Decides whether notification rows are offered; the value comes from
     * PackageUtil.isUpgradeDisabled().
     */
    private final boolean withNotification;
    /**
     * Replaced on every createDialog call, so each dialog starts with fresh, empty checked states.
     */
    private ApplyStrategy strategy;

    public RingSettingDialog(Context context, Uri ringUri) {
        QikuLogger.debug(TAG, "ringUri = " + ringUri);
        this.context = context;
        singleSim = RingtoneUtil.isSingleSimRing(AppInitializer.getAppContext());
        withNotification = PackageUtil.isUpgradeDisabled();
        this.ringUri = ringUri;
        ringPath = RingtoneUtil.getPathFromUri(this.ringUri, context);
    }

    public QKAlertDialog createDialog(OnApplyListener listener) {
        return createDialog(singleSim, withNotification, listener);
    }

    /**
     * The flags pick the rows. Single SIM with notification gives two rows (call, notification),
     * and single SIM without gives one call row. Dual SIM with notification gives four rows (two
     * calls, two notifications), and dual SIM without gives two call rows.
     */
    public QKAlertDialog createDialog(boolean singleSim, boolean withNotification, OnApplyListener listener) {
        if (singleSim) {
            // 单卡
            if (withNotification) {
                setStrategy(new SingleCardStrategy());
            } else {
                setStrategy(new SingleCardOnlyStrategy());
            }
        } else {
            // 双卡
            if (withNotification) {
                setStrategy(new DoubleCardStrategy());
            } else {
                setStrategy(new DoubleCardOnlyStrategy());
            }
        }
        return buildDialog(strategy, listener);
    }

    /**
     * Items, defaults and both listeners come from the same strategy, so the toggles the
     * multi-choice listener records are what the OK listener reads. The string array needs as many
     * rows as getDefaultChecked returns. Cancel has no listener, so it writes nothing.
     */
    private QKAlertDialog buildDialog(ApplyStrategy strategy, OnApplyListener listener) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(context);
        builder.setTitle(R.string.apply)
                .setMultiChoiceItems(strategy.getItems(context), strategy.getDefaultChecked(), strategy.createMultiChoiceListener())
                .setPositiveButton(android.R.string.ok, strategy.createClickListener(listener))
                .setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Public, but createDialog overwrites it, so a strategy set here lasts only until the next
     * createDialog.
     */
    public void setStrategy(ApplyStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Static accessor the inner listeners use to read ringUri when OK is pressed.
     */
    public static Uri getRingUri(RingSettingDialog dialog) {
        return dialog.ringUri;
    }

    /**
     * An inner, non-static class, so each strategy is bound to its dialog instance and its
     * listeners can reach RingSettingDialog.this.
     */
    public abstract class ApplyStrategy {
        abstract String[] getItems(Context context);
        abstract boolean[] getDefaultChecked();
        abstract DialogInterface.OnMultiChoiceClickListener createMultiChoiceListener();
        abstract DialogInterface.OnClickListener createClickListener(OnApplyListener listener);
    }

    /**
     * Two rows: index 0 sets the call ring for slot 0, and index 1 sets the notification for slot
     * 0.
     */
    public class SingleCardStrategy extends ApplyStrategy {
        /**
         * Starts empty; an index that was never toggled reads false, matching the all-false
         * defaults.
         */
        public SparseBooleanArray checkedStates = new SparseBooleanArray(2);

        SingleCardStrategy() {
            super();
        }

        @Override
        String[] getItems(Context context) {
            return context.getResources().getStringArray(R.array.local_ring_apply_for_single_card);
        }

        @Override
        boolean[] getDefaultChecked() {
            return new boolean[] {false, false};
        }

        @Override
        DialogInterface.OnMultiChoiceClickListener createMultiChoiceListener() {
            return new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // which is the row index; unchecking stores false rather than removing the
                    // key.
                    checkedStates.put(which, isChecked);
                }
            };
        }

        @Override
        DialogInterface.OnClickListener createClickListener(OnApplyListener listener) {
            // Writes to the registry for each checked index. Then listener is called once, even
            // when nothing was checked. listener may be null.
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 来电
                    if (checkedStates.get(0)) {
                        SingletonRegistry.getRingMenuProvider().setRingUri(
                                0, getRingUri(RingSettingDialog.this));
                    }
                    // 通知
                    if (checkedStates.get(1)) {
                        SingletonRegistry.getRingMenuProvider().setNotificationUri(0,
                                        getRingUri(RingSettingDialog.this));
                    }
                    // 调用回调
                    if (listener != null) listener.onApply();
                }
            };
        }
    }

    /**
     * Four rows: indexes 0 and 1 set the call ring for slots 0 and 1, and indexes 2 and 3 set the
     * notification for slots 0 and 1.
     */
    public class DoubleCardStrategy extends ApplyStrategy {
        public SparseBooleanArray checkedStates = new SparseBooleanArray(4);

        DoubleCardStrategy() {
            super();
        }

        @Override
        String[] getItems(Context context) {
            return context.getResources().getStringArray(R.array.local_ring_apply_for_double_card);
        }

        @Override
        boolean[] getDefaultChecked() {
            return new boolean[] {false, false, false, false};
        }

        @Override
        DialogInterface.OnMultiChoiceClickListener createMultiChoiceListener() {
            return new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkedStates.put(which, isChecked);
                }
            };
        }

        @Override
        DialogInterface.OnClickListener createClickListener(OnApplyListener listener) {
            // Writes happen in index order, then listener is called once whether or not any row
            // was checked; a null listener is skipped.
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 卡1来电
                    if (checkedStates.get(0)) {
                        SingletonRegistry.getRingMenuProvider().setRingUri(0,
                                getRingUri(RingSettingDialog.this));
                    }
                    // 卡2来电
                    if (checkedStates.get(1)) {
                        SingletonRegistry.getRingMenuProvider().setRingUri(1,
                                getRingUri(RingSettingDialog.this));
                    }
                    // 卡1通知
                    if (checkedStates.get(2)) {
                        SingletonRegistry.getRingMenuProvider().setNotificationUri(0,
                                getRingUri(RingSettingDialog.this));
                    }
                    // 卡2通知
                    if (checkedStates.get(3)) {
                        SingletonRegistry.getRingMenuProvider().setNotificationUri(1,
                                getRingUri(RingSettingDialog.this));
                    }
                    // 调用回调
                    if (listener != null) listener.onApply();
                }
            };
        }
    }

    /**
     * One row: index 0 sets the call ring for slot 0; no notification is written.
     */
    public class SingleCardOnlyStrategy extends ApplyStrategy {
        public SparseBooleanArray checkedStates = new SparseBooleanArray(1);

        SingleCardOnlyStrategy() {
            super();
        }

        @Override
        String[] getItems(Context context) {
            return context.getResources()
                            .getStringArray(R.array.local_ring_apply_only_for_single_card);
        }

        @Override
        boolean[] getDefaultChecked() {
            return new boolean[] {false};
        }

        @Override
        DialogInterface.OnMultiChoiceClickListener createMultiChoiceListener() {
            return new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkedStates.put(which, isChecked);
                }
            };
        }

        @Override
        DialogInterface.OnClickListener createClickListener(OnApplyListener listener) {
            // The button index which is ignored; only checkedStates decides what is written.
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 来电
                    if (checkedStates.get(0)) {
                        SingletonRegistry.getRingMenuProvider().setRingUri(
                                0, getRingUri(RingSettingDialog.this));
                    }
                    // 调用回调
                    if (listener != null) listener.onApply();
                }
            };
        }
    }

    /**
     * Two rows: indexes 0 and 1 set the call ring for slots 0 and 1; notifications are left
     * unchanged.
     */
    public class DoubleCardOnlyStrategy extends ApplyStrategy {
        public SparseBooleanArray checkedStates = new SparseBooleanArray(2);

        DoubleCardOnlyStrategy() {
            super();
        }

        @Override
        String[] getItems(Context context) {
            return context.getResources()
                            .getStringArray(R.array.local_ring_apply_only_for_double_card);
        }

        @Override
        boolean[] getDefaultChecked() {
            return new boolean[] {false, false};
        }

        @Override
        DialogInterface.OnMultiChoiceClickListener createMultiChoiceListener() {
            return new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkedStates.put(which, isChecked);
                }
            };
        }

        @Override
        DialogInterface.OnClickListener createClickListener(OnApplyListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 卡1来电
                    if (checkedStates.get(0)) {
                        SingletonRegistry.getRingMenuProvider().setRingUri(0,
                                getRingUri(RingSettingDialog.this));
                    }
                    // 卡2来电
                    if (checkedStates.get(1)) {
                        SingletonRegistry.getRingMenuProvider().setRingUri(1,
                                getRingUri(RingSettingDialog.this));
                    }
                    // 调用回调
                    if (listener != null) listener.onApply();
                }
            };
        }
    }

    /**
     * Called from the OK handler after the selected URIs have been written.
     */
    public interface OnApplyListener {
        void onApply();
    }
}
