/*
 * Base for Section subclasses that fill Section's layout fields through chained constructors: an
 * item layout only, an item layout with a header, or an item layout with both a header and a
 * footer. The header and footer holder methods are final and only delegate to Section, so
 * subclasses cannot change how those holders are created or bound.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.common.recyclerview.selection.Section;

public abstract class ItemSection extends Section{

    public ItemSection(int layoutResId) {
        super.itemResId = layoutResId;
    }
    
    public ItemSection(int overlayTitleResId, int layoutResId) {
        this(layoutResId);
        headerResId = overlayTitleResId;
        hasHeader = true;
    }

    public ItemSection(int titleResId ,int overlayTitleResId, int layoutResId) {
        // Through the chained call, the first argument becomes headerResId and the second,
        // whatever its name, becomes footerResId; both hasHeader and hasFooter end up true.
        this(titleResId, layoutResId);
        footerResId = overlayTitleResId;
        hasFooter = true;
    }
    
    @Override
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder h) {
        super.bindHeaderViewHolder(h);
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(View v) {
        return super.createHeaderViewHolder(v);
    }

    @Override
    public final void bindFooterViewHolder(RecyclerView.ViewHolder h) {
        super.bindFooterViewHolder(h);
    }

    @Override
    public final RecyclerView.ViewHolder createFooterViewHolder(View v) {
        return super.createFooterViewHolder(v);
    }
}
