/*
 * Flattens optional extra folder menus and three ring categories into one ordered list of Items,
 * each holding a payload, a layout resource and an id, which callers read by position or look up
 * by id. The Builder collects the inputs and build() creates the instance, whose constructor runs
 * buildItems once, so the list never changes afterwards. The order is extra folders, then a
 * category merged from the third and second inputs, then the first category.
 */
package com.dalrira.android.thememall.ring;

import androidx.annotation.IntDef;

import com.dalrira.android.thememall.bean.ring.ExtraFolderMenu;
import com.dalrira.android.thememall.bean.ring.RingFileCategory;
import com.dalrira.os.show.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LocalRingData {
    /**
     * Each base is added to the running counter to form an id, so different kinds get distinct ids
     * while fewer than 1000 entries are generated.
     */
    private static final int BASE_RING = 0;
    private static final int BASE_EXTRA = 1000;
    private static final int BASE_TITLE = 2000;
    private final List<Item> items;
    private List<ExtraFolderMenu> extraFolders;
    private RingFileCategory firstCategory;
    private RingFileCategory secondCategory;
    private RingFileCategory thirdCategory;
    /**
     * Advances for every entry considered, including hidden ones.
     */
    private int counter;

    private LocalRingData(Builder builder) {
        extraFolders = builder.extraFolders;
        firstCategory = builder.firstCategory;
        secondCategory = builder.secondCategory;
        thirdCategory = builder.thirdCategory;
        items = new ArrayList<>();
        counter = 0;
        buildItems();
    }

    private void buildItems(){
        if (extraFolders != null) {
            for (int i=0; i<extraFolders.size(); i++) {
                addItem(extraFolders.get(i), Item.LAYOUT_EXTRA, true, BASE_EXTRA);
            }
        }
        // The merged category takes the second category's title when both are set, and lists the
        // third category's rings before the second's.
        RingFileCategory category = new RingFileCategory();
        if (null != thirdCategory) {
            category.title = thirdCategory.title;
            category.addRingList(thirdCategory.rings);
        }
        if (null != secondCategory) {
            category.title = secondCategory.title;
            category.addRingList(secondCategory.rings);
        }
        addCategory(category);
        // firstCategory must be non-null, because addCategory reads its rings directly.
        addCategory(firstCategory);
    }

    private void addCategory(RingFileCategory category){
        // An empty category's title is skipped but still uses up a counter value.
        if (category.rings.isEmpty()) {
            addItem(category, R.layout.local_ring_list_item_title, false, BASE_TITLE);
        } else {
            addItem(category, R.layout.local_ring_list_item_title, true, BASE_TITLE);
            for (int i=0; i<category.getRingsCount(); i++) {
                addItem(category.rings.get(i), R.layout.local_ring_list_item, true, BASE_RING);
            }
        }
    }

    /**
     * Example: two folders get ids 1000 and 1001; a merged title at counter 2 gets 2002; its two
     * rings at counters 3 and 4 get ids 3 and 4.
     */
    private void addItem(Object data, @Item.ItemTypes int layoutRes, boolean visibility, int type) {
        if (visibility) {
            Item item = new Item(data, layoutRes, counter + type);
            items.add(item);
        }
        counter++;
    }

    private void resetCounter() {
        counter = 0;
    }

    /**
     * pos must lie between 0 and getItemCount() - 1, since List.get throws outside that range; the
     * same holds for the two getters below.
     */
    public int getItemId(int pos){
        return items.get(pos).id;
    }

    public int getItemLayout(int pos){
        return items.get(pos).layoutRes;
    }

    public Object getItemData(int pos){
        return items.get(pos).data;
    }

    public List<Item> getItems(){
        return items;
    }

    public int getItemCount(){
        return items.size();
    }

    /**
     * A linear scan comparing the long id with each stored int id; returns null when nothing
     * matches.
     */
    public Object findItemById(long id){
        for (Item item : items) {
            if (item.id == id) return item.data;
        }
        return null;
    }

    static class Item {
        final Object data;
        /**
         * The IntDef has SOURCE retention, so only tooling checks that layoutRes is one of the
         * three layouts.
         */
        @ItemTypes
        final int layoutRes;
        final int id;
        static final int LAYOUT_EXTRA = R.layout.local_ring_list_item_extra;
        static final int LAYOUT_ITEM = R.layout.local_ring_list_item;
        static final int LAYOUT_TITLE = R.layout.local_ring_list_item_title;

        @IntDef({LAYOUT_EXTRA, LAYOUT_ITEM, LAYOUT_TITLE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ItemTypes{}

        Item(Object data, int layoutRes, int id) {
            this.data = data;
            this.layoutRes = layoutRes;
            this.id = id;
        }
    }

    public static class Builder {
        List<ExtraFolderMenu> extraFolders;
        RingFileCategory firstCategory;
        RingFileCategory secondCategory;
        RingFileCategory thirdCategory;

        public Builder() {
        }
        /**
         * Copies the inputs by reference so a new instance can be built with some of them
         * replaced.
         */
        public Builder(LocalRingData data) {
            extraFolders = data.extraFolders;
            firstCategory = data.firstCategory;
            secondCategory = data.secondCategory;
            thirdCategory = data.thirdCategory;
        }

        public Builder setExtraFolders(List<ExtraFolderMenu> folders) {
            this.extraFolders = folders;
            return this;
        }

        public Builder setFirstCategory(RingFileCategory category) {
            this.firstCategory = category;
            return this;
        }

        public Builder setSecondCategory(RingFileCategory category) {
            this.secondCategory = category;
            return this;
        }

        public Builder setThirdCategory(RingFileCategory category) {
            this.thirdCategory = category;
            return this;
        }

        public LocalRingData build() {
            return new LocalRingData(this);
        }
    }
}
