/*
 * Binds the title header of a dynamic wallpaper section. It sets the title text and shows the more
 * control. A tap on that control reports a statistics event and opens MoreActivity for that
 * wallpaper set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Preconditions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.main.MoreActivity;
import com.dalrira.os.show.R;

public class DynamicWallpaperBinder {

    private static final String TAG = "DynamicWallPaperTitle";

    private DynamicWallpaperBinder() {
    }

    public static void bind(final Context context, BaseViewHolder helper, final DynamicWallpaperEntry item, final int moduleType) {
        // A null entry fails here at bind time rather than later inside the click handler.
        Preconditions.checkNotNull(item);

        final TextView label = (TextView) helper.getView(R.id.home_item_recommend_label);
        final View more = helper.getView(R.id.home_item_recommend_more);
        ImageView moreButton = (ImageView) helper.getView(R.id.btn_more);

        label.setText(item.getTitle());

        more.setVisibility(View.VISIBLE);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter2.reportSecondaryEvent(context, "dynamic_wallpaper_more", item.getTitle());
                Intent intent = new Intent(context, MoreActivity.class);
                intent.putExtra("wallpaper_id", item.getId());
                // module and res_module both carry moduleType, so MoreActivity reads the same
                // value under either key.
                intent.putExtra("module", moduleType);
                intent.putExtra("res_module", moduleType);
                intent.putExtra("title", item.getTitle());
                context.startActivity(intent);
                Log.i("DynamicWallPaperTitle", "MoreBtn onClick mModuleType="+moduleType);
            }
        });
    }
}
