/*
 * Contract for attaching to a Context, starting, stopping, and receiving events.
 */
package unnamed;

import android.content.Context;

public interface AdController2 {

    void attach(Context context);

    void start();

    void stop();

    void setCallback(AdEventListener2 callback);
}
