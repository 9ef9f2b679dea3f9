/*
 * Holds one online theme as parsed by Gson, through build() or when rebuilt from a Parcel; no
 * setter but setThemeFileUrl changes the parsed values. The price getters combine price,
 * discount_price, isCharge and price_tag into the amount to pay and the label to show, and the
 * trial getters cap trial_period at 72 hours. Parceling writes the whole entry as one JSON string
 * and the Creator reads that single string back with Gson. Gson builds the object through the
 * implicit no-argument constructor, so adType starts as NONE after parsing; being transient, it is
 * neither parsed nor parceled.
 */
package com.dalrira.android.thememall.bean.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.common.config.AdShowType;
import com.dalrira.os.show.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.AppInitializer;
import unnamed.BusinessUtil;
import unnamed.DeviceUtil;
import unnamed.StringFormatUtil;

/**
 * An online theme as the store describes it, in lists and in details. Gson and build() read the
 * same keys, the ones named below.
 */
public class ThemeEntry implements Parcelable {
    @SerializedName("id")
    private long id;
    // 资源id, 下载后即本地主题的cpid
    @SerializedName("rid")
    private long rid;
    @SerializedName("name")
    private String name;
    @SerializedName("enname")
    private String enname;
    @SerializedName("author")
    private String author;
    @SerializedName("author_id")
    private String authorId;
    @SerializedName("intro")
    private String intro;
    /**
     * A plain array, so it may be null when the JSON has no keyword key.
     */
    @SerializedName("keyword")
    private String[] keyword;
    @SerializedName("size")
    private long size;
    @SerializedName("download_times")
    private int downloadTimes;
    @SerializedName("prev_imgs")
    private List<ImageUrl> prevImgs;
    /**
     * Read separately from prevImgs; getPreUrl bounds its index by the list size, not by this
     * count.
     */
    @SerializedName("prev_img_num")
    private int prevImgNum;
    @SerializedName("version")
    private int version;
    @SerializedName("theme_version")
    private String themeVersion;
    // common, dynamic or tiantianlocker
    @SerializedName("theme_type")
    private String themeType;
    @SerializedName("md5")
    private String md5;
    @SerializedName("url")
    private String themeFileUrl;
    /**
     * Gson matches the JSON key isCharge to this field through the annotation, not through the
     * field name.
     */
    @SerializedName("isCharge")
    private boolean isCharge;
    @SerializedName("price")
    private int price;
    @SerializedName("discount_price")
    private int discountPrice;
    @SerializedName("price_tag")
    private String priceTag;
    @SerializedName("score")
    private int score;
    @SerializedName("incscore")
    private int incscore;
    @SerializedName("ruleid")
    private String ruleid;
    @SerializedName("incruleid")
    private String incruleid;
    @SerializedName("channel")
    private int channel;
    @SerializedName("main_prev_url")
    private String mainPrevUrl;
    @SerializedName("main_contact_url")
    private String mainContactUrl;
    @SerializedName("main_mms_url")
    private String mainMmsUrl;
    @SerializedName("main_icon_url")
    private String mainIconUrl;
    /**
     * Only 1 to 4 are accepted by QUADRANT.mapLegacyGravityToQuadrant, which throws on any other
     * value, including the default 0.
     */
    @SerializedName("mark_gravity")
    private int markGravity;
    @SerializedName("corner_mark")
    private String cornerMark;
    @SerializedName("charge_point_name")
    private String chargePointName;
    @SerializedName("exorder")
    private String exOrderNo;
    // 试用时长, 单位小时
    @SerializedName("trial_period")
    private int trialPeriod;
    @SerializedName("apply_with_ad")
    private boolean apply_with_ad;

    /**
     * Transient, so Gson skips it both ways: a parsed or unparceled entry keeps this initial NONE.
     */
    private transient AdShowType adType = AdShowType.NONE;

    /**
     * A preview image of the theme.
     */
    public static class ImageUrl {
        @SerializedName("img_url")
        public String img_url;
    }

    /**
     * Never returns null: JSON that does not fit these keys gives an empty entry.
     */
    public static ThemeEntry build(JSONObject object) {
        try {
            // object.toString() is always a JSON object text, so Gson maps its keys onto the
            // annotated fields and leaves absent ones at their defaults.
            return new Gson().fromJson(object.toString(), ThemeEntry.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return new ThemeEntry();
        }
    }

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getEnname() {
        return enname;
    }

    /**
     * The name in the language of the device.
     */
    public String getDisplayName() {
        return BusinessUtil.chooseUrl(name, enname);
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getIntro() {
        return intro;
    }

    public String[] getKeyword() {
        return keyword;
    }

    public long getSize() {
        return size;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public List<ImageUrl> getPrevImgs() {
        return prevImgs;
    }

    /**
     * The URL of preview image index, or null when there is none.
     */
    public String getPreUrl(int index) {
        // Each bound is checked before get, so a null list, a negative index or one past the end
        // gives null; with three images, index 3 gives null.
        return prevImgs != null && index >= 0 && index < prevImgs.size() ? prevImgs.get(index).img_url : null;
    }

    public int getPrevImgNum() {
        return prevImgNum;
    }

    public int getVersion() {
        return version;
    }

    public String getThemeVersion() {
        return themeVersion;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getMd5() {
        return md5;
    }

    public String getThemeFileUrl() {
        return themeFileUrl;
    }

    public void setThemeFileUrl(String themeFileUrl) {
        this.themeFileUrl = themeFileUrl;
    }

    public boolean isCharge() {
        return isCharge;
    }

    /**
     * Just the inverse of isCharge; price values play no part.
     */
    public boolean isChargeFree() {
        return !isCharge;
    }

    /**
     * A zero or negative discount_price counts as no discount.
     */
    public boolean hasDiscountPrice() {
        return discountPrice > 0;
    }

    public boolean hasPrice() {
        return price > 0;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    /**
     * The price to pay: the discount price when above zero, otherwise the price.
     */
    public int getPrice() {
        // With price 600 and discount_price 0 this returns 600; with discount_price 300 it returns
        // 300.
        return hasDiscountPrice() ? discountPrice : price;
    }

    // 原价, 不考虑折扣价
    public int getOriginalPrice() {
        return price;
    }

    public String getPriceTag() {
        return priceTag;
    }

    /**
     * The price tag when set, else the price of a charged theme, else the free label.
     */
    public String getPriceInfo() {
        // A non-empty price_tag wins even for a free theme, and the computed price is not
        // consulted.
        if (!TextUtils.isEmpty(priceTag)) {
            return priceTag;
        }
        // Only a charged theme shows getPrice(), so a discount still applies here; a free one
        // shows the localized free string.
        return isCharge ? StringFormatUtil.formatPrice(getPrice())
                : AppInitializer.getAppContext().getString(R.string.free);
    }

    public int getScore() {
        return score;
    }

    /**
     * "(" + score + score label + ")", or empty when there is no score or on a CMCC device.
     */
    public String getScoreInfo() {
        // With score 5 the result is "(5" followed by the score string and ")"; the default locale
        // decides how the digits are written.
        return score > 0 && !DeviceUtil.isCmccBrand() ? String.format(Locale.getDefault(),
                "(%d%s)", score, AppInitializer.getAppContext().getString(R.string.score)) : "";
    }

    public int getIncscore() {
        return incscore;
    }

    public String getRuleid() {
        return ruleid;
    }

    public String getIncruleid() {
        return incruleid;
    }

    public int getChannel() {
        return channel;
    }

    public String getMainPrevUrl() {
        return mainPrevUrl;
    }

    public String getMainContactUrl() {
        return mainContactUrl;
    }

    public String getMainMmsUrl() {
        return mainMmsUrl;
    }

    public String getMainIconUrl() {
        return mainIconUrl;
    }

    public int getMarkGravity() {
        return markGravity;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public String getChargePointName() {
        return chargePointName;
    }

    public String getExOrderNo() {
        return exOrderNo;
    }

    /**
     * The trial period in milliseconds, at most 72 hours.
     */
    public long getTrialPeriodicMillis() {
        // With trial_period 100 the cap gives 72 hours, which is 259,200,000 milliseconds.
        return TimeUnit.HOURS.toMillis(specifyPeriodHourByPrice());
    }

    /**
     * The trial period in hours, at most 72.
     */
    public int specifyPeriodHourByPrice() {
        // Reads only trialPeriod; values under 72, including zero and negatives, pass through
        // unchanged.
        return Math.min(trialPeriod, 72);
    }

    public boolean getApply_with_ad() {
        return apply_with_ad;
    }

    public AdShowType getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        // Prints the raw price field, not the discounted amount getPrice() returns.
        return "id := " + id + ", rid := " + rid + ", name := " + name + ", enname := " + enname
                + ", themeType := " + themeType + ", isCharge := " + isCharge + ", price := " + price
                + ", url := " + themeFileUrl + ", md5 := " + md5;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors, only a string.
        return 0;
    }

    /**
     * The entry travels as its JSON form, so every keyed field is kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Creator below must read exactly this one string, in the same order, for the entry to
        // come back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<ThemeEntry> CREATOR = new Parcelable.Creator<ThemeEntry>() {
        @Override
        public ThemeEntry createFromParcel(Parcel source) {
            // Gson again uses the no-argument constructor, so the transient adType is NONE on the
            // rebuilt entry.
            return new Gson().fromJson(source.readString(), ThemeEntry.class);
        }

        @Override
        public ThemeEntry[] newArray(int size) {
            return new ThemeEntry[size];
        }
    };
}
