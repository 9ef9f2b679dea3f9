/*
 * Renders one titled group of download entries in a sectioned RecyclerView: a header with the
 * title and a clear button, one row per DownloadInfo2, and an empty layout when there are none.
 * Each row is read through DownloadItemHelper, and its clicks go to an OnItemClicker built for
 * that entry. The header's button is kept once the header binds, so later item binds and
 * setClearButtonVisible can change it; before that every use of it is skipped. The clear button's
 * click goes to OnClearClicker with the context cast to DownloadActionListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.common.recyclerview.selection.Section;
import com.dalrira.android.thememall.user.download.event.OnClearClicker;
import com.dalrira.android.thememall.user.download.event.OnItemClicker;
import com.dalrira.android.thememall.user.download.holder.FailViewHolder;
import com.dalrira.android.thememall.user.download.holder.HeaderViewHolder;
import com.dalrira.android.thememall.user.download.holder.ItemViewHolder;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadSection extends Section {

    private static final String TAG = "DownloadSection";

    private Context context;
    /**
     * Not null after construction, since empty input is swapped for a new list; getItemCount and
     * indexOfItem follow whatever list this holds.
     */
    public List<DownloadInfo2> items;
    private DownloadActionListener listener;
    private String title;
    /**
     * Null until bindHeaderViewHolder runs; a rebound header replaces the reference.
     */
    private TextView clearButton;
    /**
     * Reassigned on every item bind, so it refers only to the most recently bound row's handler.
     */
    private OnItemClicker itemClicker;

    /**
     * context must implement DownloadActionListener or the cast below throws. Empty data gives a
     * fresh list and a FAILED state.
     */
    public DownloadSection(Context context, String title, List<DownloadInfo2> data) {
        // Layouts are header, item, then the empty layout passed twice.
        super(R.layout.download_section_header, R.layout.download_section_item, R.layout.download_section_empty, R.layout.download_section_empty);

        if (ArrayUtils.isEmpty(data)) {
            this.items = new ArrayList<>();
            this.setState(Section.State.FAILED);
        } else {
            this.items = data;
        }

        this.title = title;
        listener = (DownloadActionListener) context;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        DownloadInfo2 dlInfo = items.get(position);

        DownloadItemHelper helper = new DownloadItemHelper(dlInfo);
        // done picks which button shows: finished rows show the action button, others show the
        // progress button, which only then is bound by the helper.
        boolean done = helper.isDone();
        vh.titleText.setText(RingtoneUtil.stripThemePrefix(helper.getDisplayName()));
        vh.progressText.setText(helper.getProgressText());
        vh.progressText.setTextColor(Color.parseColor("#ff919191"));
        vh.iconView.setImageResource(helper.getIconResId());

        // Each item bind sets the header button from that item alone, so after a full pass the
        // last bound item decides whether it shows; the click handler is attached only when that
        // item is done.
        if (clearButton != null) {
            if (done) {
                clearButton.setText(R.string.clean_record);
                clearButton.setOnClickListener(new OnClearClicker(listener));
            }
            clearButton.setVisibility(done ? View.VISIBLE : View.GONE);
        }

        vh.actionButton.setVisibility(done ? View.VISIBLE : View.GONE);
        vh.progressButton.setVisibility(done ? View.GONE : View.VISIBLE);
        if (!done) {
            helper.bindProgress(context, vh.progressButton);
        }
        // The same handler serves the progress button tap, the row tap and the row long press.
        itemClicker = new OnItemClicker(context, dlInfo);
        vh.progressButton.setOnClickListener(itemClicker);
        vh.itemContainer.setOnClickListener(itemClicker);
        vh.itemContainer.setOnLongClickListener(itemClicker);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerVH = (HeaderViewHolder) holder;
        headerVH.downloadStatesText.setText(title);
        clearButton = headerVH.button;
    }

    @Override
    public RecyclerView.ViewHolder createFailViewHolder(View view) {
        return new FailViewHolder(view);
    }

    @Override
    public void bindFailViewHolder(RecyclerView.ViewHolder holder) {
        super.bindFailViewHolder(holder);
    }

    public synchronized int indexOfItem(DownloadInfo2 downloadInfo) {
        if (downloadInfo == null || ArrayUtils.isEmpty(items)) {
            return -1;
        }

        // Matching uses DownloadInfo2.equals; for items [a, b] and an equal copy of b the result
        // is 1, for an unknown entry -1.
        return items.contains(downloadInfo) ? items.indexOf(downloadInfo) : -1;
    }

    public synchronized void setClearButtonVisible(boolean visible) {
        if (clearButton != null) {
            clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
