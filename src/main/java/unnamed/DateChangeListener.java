package unnamed;

import java.util.Calendar;

/**
 * Told by QKTimePickerDialog of each date the wheels reach and of the date a button confirms.
 */
public interface DateChangeListener {
    void onDateChanged(Calendar calendar);
}
