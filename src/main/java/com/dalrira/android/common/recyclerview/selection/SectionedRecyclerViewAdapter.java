/*
 * Lays sections end to end and finds a position's section by walking them in order, subtracting
 * each section's row count for its current state. Each section's header, footer, item, loading and
 * failed rows get their own view type. The type encodes the section's index, so onCreateViewHolder
 * can find the section and its layout again. Binding repeats the walk and hands items their
 * position within the section, not counting the header.
 */
package com.dalrira.android.common.recyclerview.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter made of Sections, shown one after another in the order they were added.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * type = section index * VIEW_TYPE_COUNT + kind; for example, an item row of section 2 has
     * type 2 * 5 + 2 = 12, which onCreateViewHolder splits back into 12 / 5 = 2 and 12 % 5 = 2.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_LOADING = 3;
    private static final int VIEW_TYPE_FAILED = 4;
    private static final int VIEW_TYPE_COUNT = 5;

    private final List<Section> sections = new ArrayList<>();

    /**
     * Neither this method nor removeAllSections notifies observers, so a shown list changes only
     * after a notify call.
     */
    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int total = section.getSectionItemsTotal();
            // Example: sections of 3 and 4 rows put position 5 in section 1 at offset 2.
            if (position < start + total) {
                return i * VIEW_TYPE_COUNT + typeInSection(section, position - start, total);
            }
            start += total;
        }
        // Positions at or past getItemCount throw.
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private static int typeInSection(Section section, int offset, int total) {
        // The header is the first row and the footer the last. Every row in between is an item,
        // or, in LOADING or FAILED state, the single placeholder row.
        if (section.hasHeader && offset == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (section.hasFooter && offset == total - 1) {
            return VIEW_TYPE_FOOTER;
        }
        switch (section.getState()) {
            case LOADING:
                return VIEW_TYPE_LOADING;
            case FAILED:
                return VIEW_TYPE_FAILED;
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / VIEW_TYPE_COUNT);
        switch (viewType % VIEW_TYPE_COUNT) {
            case VIEW_TYPE_HEADER:
                return section.createHeaderViewHolder(inflate(parent, section.headerResId));
            case VIEW_TYPE_FOOTER:
                return section.createFooterViewHolder(inflate(parent, section.footerResId));
            case VIEW_TYPE_LOADING:
                return section.createLoadingViewHolder(inflate(parent, section.loadingResId));
            case VIEW_TYPE_FAILED:
                return section.createFailViewHolder(inflate(parent, section.failedResId));
            default:
                return section.createItemViewHolder(inflate(parent, section.itemResId));
        }
    }

    private static View inflate(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                switch (typeInSection(section, offset, total)) {
                    case VIEW_TYPE_HEADER:
                        section.bindHeaderViewHolder(holder);
                        break;
                    case VIEW_TYPE_FOOTER:
                        section.bindFooterViewHolder(holder);
                        break;
                    case VIEW_TYPE_LOADING:
                        section.bindLoadingViewHolder(holder);
                        break;
                    case VIEW_TYPE_FAILED:
                        section.bindFailViewHolder(holder);
                        break;
                    default:
                        // With a header, offset 3 binds item 2.
                        section.bindItemViewHolder(holder, offset - (section.hasHeader ? 1 : 0));
                        break;
                }
                return;
            }
            start += total;
        }
    }
}
