package unnamed;

import com.dalrira.android.thememall.bean.BannerViewDataItem;
import com.dalrira.android.thememall.bean.CarouselViewDataItem;
import com.dalrira.android.thememall.bean.DoubleViewDataItem;
import com.dalrira.android.thememall.bean.DynamicWallpaperDataItem;
import com.dalrira.android.thememall.bean.MenuViewDataItem;
import com.dalrira.android.thememall.bean.NoticeViewDataItem;
import com.dalrira.android.thememall.bean.RecommendViewDataItem;
import com.dalrira.android.thememall.bean.SingleViewDataItem;

/**
 * Holds an int viewType and one public reference for each section data type. Nothing here links
 * viewType to the reference that is filled, so callers must agree on which one they set and read.
 */
public class HomeViewItems {

    public int viewType;
    public BannerViewDataItem banner;
    public NoticeViewDataItem notice;
    public CarouselViewDataItem carousel;
    public MenuViewDataItem menu;
    public RecommendViewDataItem recommend;
    public SingleViewDataItem single;
    public DoubleViewDataItem doubleView;
    public DynamicWallpaperDataItem dynamicWallpaper;
}
