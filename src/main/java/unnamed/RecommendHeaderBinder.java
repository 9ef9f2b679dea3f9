/*
 * Binds a recommend section header: it sets the label and, when the data item's more flag is set,
 * shows a "more" view that opens MoreActivity for that section; otherwise the view is hidden.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Preconditions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.thememall.bean.RecommendViewDataItem;
import com.dalrira.android.thememall.main.MoreActivity;
import com.dalrira.os.show.R;

public class RecommendHeaderBinder {

    private RecommendHeaderBinder() {
    }

    public static void bindRecommendHeader(final Context context, BaseViewHolder baseViewHolder
            , final RecommendViewDataItem recommendViewDataItem, final int position) {
        // Fails fast with NullPointerException, before any view is touched, if no data item is
        // given.
        Preconditions.checkNotNull(recommendViewDataItem);

        TextView label = baseViewHolder.getView(R.id.home_item_recommend_label);
        label.setText(recommendViewDataItem.label);
        View more = baseViewHolder.getView(R.id.home_item_recommend_more);
        // Visibility is set in both branches because holders are recycled and may still show the
        // button from an earlier bind.
        if (recommendViewDataItem.more) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoreActivity.class);
                    // The header's adapter position goes under "module", while the data item's own
                    // module goes under "res_module".
                    intent.putExtra("module", position);
                    intent.putExtra("title", recommendViewDataItem.label);
                    intent.putExtra("pc_id", recommendViewDataItem.pc_id);
                    intent.putExtra("res_module", recommendViewDataItem.module);
                    context.startActivity(intent);
                }
            });
        } else {
            more.setVisibility(View.GONE);
        }
    }
}
