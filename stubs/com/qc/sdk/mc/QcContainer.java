// Stand-in for the QC ad SDK's outer container of a bound native ad.
package com.qc.sdk.mc;

import android.content.Context;
import android.widget.FrameLayout;

public class QcContainer extends FrameLayout {

    public QcContainer(Context context) {
        super(context);
    }
}
