/*
 * Lays out banner entries side by side as a horizontal strip. initView hides the strip when there
 * are no entries; otherwise it adds one child per entry. The first two children are inflated image
 * cards with mirrored margins, and operationItem gives them their icon and click action. Any later
 * entries get an empty plain View. refreshView clears the children before calling initView, and
 * initData builds the data item from a JSON object's data array.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrira.android.thememall.bean.DoubleViewDataItem;
import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.common.utils.picasso.RoundedCornersTransformation;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ItemView;
import unnamed.QikuLogger;

public class DoubleView
  extends LinearLayout
  implements ItemView
{
  public static final String TAG = "DoubleView";
  private Context mContext;
  private DoubleViewDataItem mDoubleViewData;
  
  public DoubleView(Context context)
  {
    super(context);
    init(context);
  }
  
  public DoubleView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    init(context);
  }
  
  private void init(Context context)
  {
    // Children sit side by side.
    setOrientation(LinearLayout.HORIZONTAL);
    mContext = context;
  }
  
  @Override
  public void initView(IdBean idBean)
  {
    mDoubleViewData = ((DoubleViewDataItem)idBean);
    // An item with zero entries hides the strip and adds no children.
    if ((idBean == null) || (mDoubleViewData.data.size() <= 0))
    {
      QikuLogger.debug("DoubleView", "gone, initView mDoubleViewData is empty");
      setVisibility(View.GONE);
      return;
    }
    // A recycled view hidden by earlier empty data is shown again.
    setVisibility(View.VISIBLE);
    for (int i = 0; i < mDoubleViewData.data.size(); i++)
    {
      // Every child, the blank extras included, gets weight 1.0 and an 80dp height, so the strip's
      // width is shared among the children by equal weight.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_80dp), 1.0F);
      View itemView;
      if (i == 0)
      {
        itemView = LayoutInflater.from(mContext).inflate(R.layout.two_corner_radius_imageview, null);
        // The first card has the 13dp margin on its outer left and 5dp toward its neighbour; the
        // second card mirrors this.
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.dimen_13dp), getResources().getDimensionPixelOffset(R.dimen.dimen_3dp), getResources().getDimensionPixelOffset(R.dimen.dimen_5dp), getResources().getDimensionPixelOffset(R.dimen.dimen_3dp));
      }
      else if (i == 1)
      {
        itemView = LayoutInflater.from(mContext).inflate(R.layout.two_corner_radius_imageview, null);
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.dimen_5dp), getResources().getDimensionPixelOffset(R.dimen.dimen_3dp), getResources().getDimensionPixelOffset(R.dimen.dimen_13dp), getResources().getDimensionPixelOffset(R.dimen.dimen_3dp));
      }
      else
      {
        itemView = new View(mContext);
      }
      addView(itemView, params);
      // Only the two inflated cards contain the image ids, so the plain Views are added without
      // binding.
      if (i < 2) {
        operationItem(itemView, R.id.imageHolder, R.id.imageItem, mDoubleViewData.data.get(i));
      }
    }
  }
  
  public DoubleViewDataItem initData(JSONObject jsonObject)
  {
    QikuLogger.debug("DoubleView", "initData jsonObject := " + jsonObject);
    DoubleViewDataItem dataItem = new DoubleViewDataItem();
    // For a null object the item is returned without its data list being filled. If parsing fails
    // partway, the entries added before the failure are kept.
    if (jsonObject != null)
    {
      try
      {
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        int length = jsonArray.length();
        QikuLogger.debug("DoubleView", "length := " + length);
        dataItem.data = new ArrayList<>();
        for (int i = 0; i < length; i++)
        {
          dataItem.data.add(BannerEntry.build(jsonArray.getJSONObject(i)));
        }
      }
      catch (Exception e)
      {
        QikuLogger.error("DoubleView", "initData e := " + e);
        e.printStackTrace();
      }
    }
    return dataItem;
  }
  
  @Override
  public void refreshView(IdBean idBean)
  {
    // Children are removed first because initView only appends; without this, a refresh would add
    // new cards after the old ones.
    removeAllViews();
    initView(idBean);
  }
  
  private void operationItem(View view, int holderId, int itemId, BannerEntry entry)
  {
    ImageView holderImage = (ImageView)view.findViewById(holderId);
    ImageView itemImage = (ImageView)view.findViewById(itemId);
    View corner = view.findViewById(R.id.imageCorner);
    // The corner view is hidden only if the inflated layout contains it.
    if (corner != null) {
      corner.setVisibility(View.GONE);
    }
    QikuLogger.info("DoubleView", "dataItem.getIcon() = " + entry.getIcon());
    // The shared tag groups these requests so Picasso can pause or cancel them together. The
    // holder's current drawable serves as the placeholder until the icon arrives.
    Picasso.get().load(entry.getIcon()).centerCrop().fit().tag("multiple_item_tag").placeholder(holderImage.getDrawable()).transform(RoundedCornersTransformation.getInstance()).into(itemImage);
    view.setOnClickListener(new BannerItemClickListener(mContext, entry.getExtra(), entry.getAction()));
  }
}
