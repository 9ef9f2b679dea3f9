/*
 * Font listing record, filled either by Gson or by buildFontEntry from a JSONObject, that also
 * turns its pricing and score fields into display text. buildFontEntry copies each key through the
 * setters and derives the display name from fname. getPrice picks between the discount and the
 * list price. getPriceInfo and getScoreInfo build the shown strings, reading string resources
 * through AppInitializer's application context. FontEntryEx extends this with download and payment
 * fields and repeats the same parsing.
 */
package com.dalrira.android.thememall.bean.entry;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalrira.os.show.R;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.AppInitializer;
import unnamed.DeviceUtil;
import unnamed.StringFormatUtil;

public class FontEntry implements Serializable {
    @SerializedName("id")
    private long id;
    // 字体的名字
    private String name;
    @SerializedName("fname")
    private String fname;
    @SerializedName("purl")
    private String purl;
    /**
     * Chooses in getPriceInfo between a formatted price and the free text; FontEntryEx also builds
     * its PayEntry only when this is true.
     */
    @SerializedName("isCharge")
    private boolean isCharge;
    /**
     * When non-empty, this text replaces any computed price in getPriceInfo.
     */
    @SerializedName("price_tag")
    private String price_tag;
    /**
     * Only a positive value counts as a discount; 0 or less falls back to price in getPrice and
     * getPriceInfo.
     */
    @SerializedName("discount_price")
    private int discount_price;
    @SerializedName("price")
    private int price;
    @SerializedName("incscore")
    private int incscore;
    @SerializedName("score")
    private int score;
    @SerializedName("channel")
    private int channel;
    @SerializedName("date")
    private String date;
    @SerializedName("mark_gravity")
    private int mark_gravity;
    @SerializedName("corner_mark")
    private String corner_mark;

    /**
     * Every key is read in its own try block with an empty catch. A missing or mistyped key
     * silently leaves that field at its default (0, false or null), and the rest are still parsed.
     * As a result the method always returns an entry, even for a null jsonObj.
     */
    public static FontEntry buildFontEntry(JSONObject jsonObj) {
        FontEntry fontEntry = new FontEntry();
        try {
            fontEntry.setId(jsonObj.getLong("id"));
        } catch (Exception e) {
        }

        try {
            // The trimmed value is stored, so " a.ttf " becomes "a.ttf".
            String fname = jsonObj.getString("fname").trim();
            fontEntry.setFname(fname);
        } catch (Exception e) {
        }

        // fname is read again, trimmed, and cut at its last dot: "Kai.ttf" gives "Kai", "a.b.ttf"
        // gives "a.b", ".ttf" gives "", and a name with no dot is kept whole. If fname is missing,
        // name stays null as well.
        try {
            String fname = jsonObj.getString("fname").trim();
            String name;
            if (fname.contains(".")) {
                name = fname.substring(0, fname.lastIndexOf("."));
                fontEntry.setName(name);
            } else {
                fontEntry.setName(fname);
            }
        } catch (Exception e) {
        }

        try {
            String purl = jsonObj.getString("purl");
            // The preview URL is stored after StringFormatUtil.encodeSpaces rather than as
            // received.
            fontEntry.setPurl(StringFormatUtil.encodeSpaces(purl));
        } catch (Exception e) {
        }

        try {
            fontEntry.setDiscountPrice(jsonObj.getInt("discount_price"));
        } catch (Exception e) {
        }
        try {
            fontEntry.setPrice(jsonObj.getInt("price"));
        } catch (Exception e) {
        }

        try {
            fontEntry.setPrice_tag(jsonObj.getString("price_tag"));
        } catch (Exception e) {
        }

        try {
            fontEntry.setIsCharge(jsonObj.getBoolean("isCharge"));
        } catch (Exception e) {
        }

        try {
            fontEntry.setIncscore(jsonObj.getInt("incscore"));
        } catch (Exception e) {
        }

        try {
            fontEntry.setScore(jsonObj.getInt("score"));
        } catch (Exception e) {
        }

        try {
            fontEntry.setMark_gravity(jsonObj.getInt("mark_gravity"));
        } catch (Exception e) {
        }

        try {
            fontEntry.setCorner_mark(jsonObj.getString("corner_mark"));
        } catch (Exception e) {
        }

        try {
            fontEntry.setChannel(jsonObj.getInt("channel"));
        } catch (Exception e) {
        }

        try {
            fontEntry.setDate(jsonObj.getString("date"));
        } catch (Exception e) {
        }

        return fontEntry;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    /**
     * Strictly positive only: discount_price 0 means no discount.
     */
    public boolean hasDiscountPrice() {
        return discount_price > 0;
    }

    public boolean hasPrice() {
        return price > 0;
    }

    public int getDiscountPrice() {
        return discount_price;
    }

    public void setDiscountPrice(int discount_price) {
        this.discount_price = discount_price;
    }

    /**
     * Effective price: with discount_price 80 and price 100 this returns 80; with discount_price 0
     * it returns 100.
     */
    public int getPrice() {
        return hasDiscountPrice() ? discount_price : price;
    }

    // 获得原价，不考虑折扣价
    public int getOriginalPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPrice_tag() {
        return price_tag;
    }

    public void setPrice_tag(String price_tag) {
        this.price_tag = price_tag;
    }

    public boolean getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(boolean isCharge) {
        this.isCharge = isCharge;
    }

    public int getIncscore() {
        return incscore;
    }

    public void setIncscore(int incscore) {
        this.incscore = incscore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMark_gravity() {
        return mark_gravity;
    }

    public void setMark_gravity(int mark_gravity) {
        this.mark_gravity = mark_gravity;
    }

    public String getCorner_mark() {
        return corner_mark;
    }

    public void setCorner_mark(String corner_mark) {
        this.corner_mark = corner_mark;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Prints one "key := value" line per field; FontEntryEx appends its own lines after this text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id := ").append(id).append("\n");
        sb.append("name := ").append(name).append("\n");
        sb.append("fname := ").append(fname).append("\n");
        sb.append("purl := ").append(purl).append("\n");
        sb.append("discount_price := ").append(discount_price).append("\n");
        sb.append("price := ").append(price).append("\n");
        sb.append("price_tag := ").append(price_tag).append("\n");
        sb.append("isCharge := ").append(isCharge).append("\n");
        sb.append("incscore := ").append(incscore).append("\n");
        sb.append("score := ").append(score).append("\n");
        sb.append("mark_gravity := ").append(mark_gravity).append("\n");
        sb.append("corner_mark := ").append(corner_mark).append("\n");
        sb.append("channel := ").append(channel).append("\n");
        sb.append("date := ").append(date).append("\n");
        return sb.toString();
    }

    /**
     * The order of checks sets the result. A non-empty price_tag wins first. Otherwise, for a
     * charged font the discount is formatted when positive, else the list price. Otherwise the
     * free string resource is returned. Example: price_tag empty, isCharge true, discount_price 0,
     * price 300 gives formatPrice(300). When isCharge is true and both prices are 0,
     * formatPrice(0) is still returned rather than the free text.
     */
    public String getPriceInfo() {
        if (!TextUtils.isEmpty(price_tag)) {
            return price_tag;
        }

        if (isCharge) {
            return hasDiscountPrice() ? StringFormatUtil
                    .formatPrice(discount_price) : StringFormatUtil
                    .formatPrice(price);
        } else {
            return AppInitializer.getAppContext().getString(R.string.free);
        }
    }

    /**
     * Builds "(" + score + score label + ")", so score 50 gives "(50" followed by the label and
     * ")". Empty when score is zero or negative, or when DeviceUtil.isCmccBrand() is true. Digits
     * follow the default locale.
     */
    public String getScoreInfo() {
        return score > 0 && !DeviceUtil.isCmccBrand() ? String.format(Locale.getDefault(),
                "(%d%s)", score, AppInitializer.getAppContext().getString(R.string.score)) : "";
    }
}
