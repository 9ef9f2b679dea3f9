/*
 * A preference row of type 1 that holds a checked state and a change listener for whatever view
 * binds it. The setters only store values; nothing here calls the listener when setChecked runs.
 */
package unnamed;

import android.widget.CompoundButton;

import com.dalrira.android.thememall.user.PreferenceBean;

/**
 * The type code 1 set in the constructor is what separates this row from the browser (2) and
 * intent (3) rows.
 */
public class CheckablePreferenceBean extends PreferenceBean {
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CheckablePreferenceBean(String title, String description,  boolean checked) {
        super(title, description);
        setType(1);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
