/*
 * Preference entry that carries a confirmation message and builds a dialog with the entry's title,
 * that message, OK bound to the stored listener and Cancel with no listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.user.PreferenceBean;

public class ConfirmDialogPreference extends PreferenceBean {

    private DialogInterface.OnClickListener positiveListener;
    private String message;

    public ConfirmDialogPreference(String title, String summary, String msg) {
        super(title, summary);
        setType(0);
        message = msg;
    }

    /**
     * Call before createDialog; a dialog already built keeps the listener it was given, which may
     * be null.
     */
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public QKAlertDialog createDialog(Context context) {
        return new QKAlertDialog.Builder(context)
                .setTitle(getTitle())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
