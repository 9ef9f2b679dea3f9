/*
 * Holds one scene read from store JSON. build turns the JSONObject into a string and lets Gson
 * fill the annotated fields by their keys; keys the JSON lacks keep the Java defaults of 0, false
 * or null. Only when isCharge comes back true does build add a PayEntry, made from the same
 * JSONObject. The getters and the three setters read or overwrite fields after parsing.
 */
package com.dalrira.android.thememall.bean.entry;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * An online lock screen or live wallpaper scene as the store describes it. Gson and build() read
 * the keys named below; build() also makes the PayEntry of a charged scene from the same JSON.
 */
public class LockScreenEntry {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("enname")
    private String enname;
    @SerializedName("authorName")
    private String authorName;
    @SerializedName("intro")
    private String intro;
    @SerializedName("sceneTotalSize")
    private long sceneTotalSize;
    // 下载次数
    @SerializedName("newCount")
    private int newCount;
    @SerializedName("preNum")
    private int preNum;
    // 预览图
    @SerializedName("iconHd")
    private String[] iconHd;
    // 缩略图
    @SerializedName("purl")
    private String purl;
    @SerializedName("md5")
    private String md5;
    @SerializedName("sceneApkUrl")
    private String sceneApkUrl;
    @SerializedName("scenePackageName")
    private String scenePackageName;
    @SerializedName("channel")
    private int channel;
    @SerializedName("isCharge")
    private boolean isCharge;
    @SerializedName("price")
    private int price;
    @SerializedName("price_tag")
    private String price_tag;
    @SerializedName("score")
    private int score;
    @SerializedName("incscore")
    private int incscore;
    @SerializedName("ruleid")
    private String ruleid;
    @SerializedName("incruleid")
    private String incruleid;
    @SerializedName("mark_gravity")
    private int mark_gravity;
    @SerializedName("corner_mark")
    private String corner_mark;

    /**
     * transient keeps Gson from reading or writing this field, so build is the only place it is
     * set.
     */
    private transient PayEntry payEntry;

    /**
     * Never returns null: JSON that does not fit these keys gives an empty entry. payEntry stays
     * null unless isCharge is true.
     */
    public static LockScreenEntry build(JSONObject object) {
        LockScreenEntry entry;
        try {
            // Gson matches fields by their SerializedName keys. A value of the wrong type, such as
            // a word where price expects a number, throws a JsonParseException subclass.
            entry = new Gson().fromJson(object.toString(), LockScreenEntry.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            // On that failure the whole entry is empty: id 0, null strings and isCharge false, so
            // there is no PayEntry either.
            return new LockScreenEntry();
        }
        // A free scene, or one whose JSON lacks isCharge, keeps payEntry null, so callers of
        // getPayEntry must check for null.
        if (entry.isCharge) {
            entry.payEntry = PayEntry.build(object);
        }
        return entry;
    }

    public long getId() {
        return id;
    }

    /**
     * setId, setMd5 and setSceneApkUrl change only this object after parsing; payEntry, built
     * earlier from the JSON, is not updated.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getEnname() {
        return enname;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getIntro() {
        return intro;
    }

    public long getSceneTotalSize() {
        return sceneTotalSize;
    }

    public int getNewCount() {
        return newCount;
    }

    public int getPreNum() {
        return preNum;
    }

    public String[] getIconHd() {
        return iconHd;
    }

    public String getPurl() {
        return purl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSceneApkUrl() {
        return sceneApkUrl;
    }

    public void setSceneApkUrl(String sceneApkUrl) {
        this.sceneApkUrl = sceneApkUrl;
    }

    public String getScenePackageName() {
        return scenePackageName;
    }

    public int getChannel() {
        return channel;
    }

    public boolean getIsCharge() {
        return isCharge;
    }

    public int getPrice() {
        return price;
    }

    public String getPrice_tag() {
        return price_tag;
    }

    public int getScore() {
        return score;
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

    public int getMark_gravity() {
        return mark_gravity;
    }

    public String getCorner_mark() {
        return corner_mark;
    }

    public PayEntry getPayEntry() {
        return payEntry;
    }

    @Override
    public String toString() {
        // Lists only eight fields. Author, sizes, scores, rule ids, images and payEntry are left
        // out.
        return "id := " + id + ", name := " + name + ", enname := " + enname + ", scenePackageName := "
                + scenePackageName + ", sceneApkUrl := " + sceneApkUrl + ", isCharge := " + isCharge
                + ", price := " + price + ", md5 := " + md5;
    }
}
