// Stand-in for the Reaper ad SDK's dislike dialog: a list of reasons, the picked one goes to the listener.
package com.norrinix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog {

    public interface DislikeItemListener {
        void click(DislikeItem item);
    }

    public static class DislikeItem {

        private final String mReason;

        public DislikeItem(String reason) {
            mReason = reason;
        }

        public String getReason() {
            return mReason;
        }
    }

    private final AlertDialog mDialog;

    public DislikeDialog(Activity activity, final List<DislikeItem> items, final DislikeItemListener listener) {
        String[] reasons = new String[items.size()];
        for (int i = 0; i < reasons.length; i++) {
            reasons[i] = items.get(i).getReason();
        }
        mDialog = new AlertDialog.Builder(activity).setItems(reasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.click(items.get(which));
            }
        }).create();
    }

    public static List<DislikeItem> getDefaultItems() {
        List<DislikeItem> items = new ArrayList<>();
        items.add(new DislikeItem("Not interested"));
        items.add(new DislikeItem("Seen too often"));
        items.add(new DislikeItem("Poor content"));
        return items;
    }

    public void show() {
        mDialog.show();
    }
}
