package unnamed;

/**
 * Click-area settings of one ad slot, with the last error the slot reported.
 */
public class AdSlotInfo2 {

    public String key;

    public int type;

    public int margin;

    public int errorCode;

    /**
     * A slot is usable while it has a key and no error.
     */
    public boolean isValid() {
        return key != null && errorCode == 0;
    }

    public void reset() {
        errorCode = 0;
    }
}
