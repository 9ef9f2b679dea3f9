/*
 * A preference row of type 3 that starts the intent it was built with; a null intent makes launch
 * do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dalrira.android.thememall.user.PreferenceBean;

public class IntentPreferenceBean extends PreferenceBean {
    private final Intent intent;

    public IntentPreferenceBean(String titleId, String descriptionId, Intent intent) {
        super(titleId, descriptionId);
        setType(3);
        this.intent = intent;
    }

    public void launch(Context context) {
        if(intent != null) {
            context.startActivity(intent);
        }
    }
}
