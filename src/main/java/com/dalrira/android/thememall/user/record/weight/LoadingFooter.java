/*
 * Shows the bottom row of a paged list in one of four states. The constructor inflates the loading
 * layout into this frame and adds the end layout as a second child. setState then decides which of
 * the loading view, the end view and the message text is visible, and Normal hides the whole
 * footer.
 */
package com.dalrira.android.thememall.user.record.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrira.os.show.R;

/**
 * The footer row of a paged list: hidden (Normal), loading, the end of the list, or a network
 * error that a tap retries.
 */
public class LoadingFooter extends FrameLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;
    private final View loadingView;
    private final TextView messageView;
    private final View endView;

    public LoadingFooter(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this frame itself, so the lookups below search
        // the merged layout.
        View footer = inflater.inflate(R.layout.list_footer_layout, this, true);
        loadingView = footer.findViewById(R.id.loading);
        messageView = (TextView) footer.findViewById(R.id.tv_msg);
        // Inflated detached and then added, which keeps a direct reference to the end layout.
        endView = inflater.inflate(R.layout.sample_common_list_footer_end, this, false);
        addView(endView);
        // Starts hidden until a list asks for another state.
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setVisibility(state == State.Normal ? GONE : VISIBLE);
        loadingView.setVisibility(state == State.Loading ? VISIBLE : GONE);
        endView.setVisibility(state == State.TheEnd ? VISIBLE : GONE);
        // The message text is set only for the error state; every other state hides it.
        if (state == State.NetWorkError) {
            messageView.setText(R.string.network_notconnected_click_to_refresh);
            messageView.setVisibility(VISIBLE);
        } else {
            messageView.setVisibility(GONE);
        }
    }
}
