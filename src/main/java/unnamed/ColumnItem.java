package unnamed;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Column entry. The field names match the JSON keys used by both Gson and fromJson.
 */
public class ColumnItem {
	@SerializedName("title")
	private String title;
	@SerializedName("memo")
	private String memo;
	@SerializedName("id")
	private int itemId;
	@SerializedName("pics")
	private String pics;

	/**
	 * Each field is read on its own, so a missing or mistyped key leaves only that field at null
	 * or 0 while the others still parse.
	 */
	public static ColumnItem fromJson(JSONObject json) {
		final ColumnItem item = new ColumnItem();
		try {
			item.title = json.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			item.memo = json.getString("memo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			item.itemId = json.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			item.pics = json.getString("pics");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}
	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * @return the itemId
	 */
	public int getItemId() {
		return itemId;
	}
	/**
	 * @param itemId the itemId to set
	 */
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	/**
	 * @return the pics
	 */
	public String getPics() {
		return pics;
	}
	/**
	 * @param pics the pics to set
	 */
	public void setPics(String pics) {
		this.pics = pics;
	}
}
