/*
 * Extended font record that adds a preview image URL, size, download URL and count, author, rule
 * ids, md5 and an optional PayEntry to FontEntry. Its static buildFontEntry hides the parent's
 * method with the same signature. It repeats every base key with the same trimming, name
 * derivation and space encoding, reads the extra keys the same way, and builds a PayEntry from the
 * same JSON object for charged fonts. Calling FontEntry.buildFontEntry instead yields a base
 * object without these fields.
 */
package com.dalrira.android.thememall.bean.entry;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import unnamed.StringFormatUtil;

public class FontEntryEx extends FontEntry {
    // 大图预览地址
    @SerializedName("largepreurl")
    private String largePreUrl;
    @SerializedName("size")
    private int size;
    @SerializedName("url")
    private String downloadUrl;
    @SerializedName("download_times")
    private int downloadTimes;
    @SerializedName("author")
    private String author;
    private PayEntry payEntry;
    @SerializedName("ruleid")
    private String ruleid;
    @SerializedName("incruleid")
    private String incruleid;
    @SerializedName("md5")
    private String md5;

    /**
     * Same key-by-key parsing as the parent, but each failure prints a stack trace instead of
     * being swallowed silently. Every read is independent, so a missing key leaves only its own
     * field at the default, and an entry is always returned.
     */
    public static FontEntryEx buildFontEntry(JSONObject jsonObj) {
        FontEntryEx fontEntry = new FontEntryEx();
        try {
            fontEntry.setId(jsonObj.getLong("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String fname = jsonObj.getString("fname").trim();
            fontEntry.setFname(fname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same name derivation as the parent: the trimmed fname is cut at its last dot, so
        // "Kai.ttf" becomes "Kai".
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
            e.printStackTrace();
        }

        try {
            String purl = jsonObj.getString("purl");
            fontEntry.setPurl(StringFormatUtil.encodeSpaces(purl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setDiscountPrice(jsonObj.getInt("discount_price"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fontEntry.setPrice(jsonObj.getInt("price"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setPrice_tag(jsonObj.getString("price_tag"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setIsCharge(jsonObj.getBoolean("isCharge"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setIncscore(jsonObj.getInt("incscore"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setScore(jsonObj.getInt("score"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setMark_gravity(jsonObj.getInt("mark_gravity"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setCorner_mark(jsonObj.getString("corner_mark"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setChannel(jsonObj.getInt("channel"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setDate(jsonObj.getString("date"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Like purl and url, this URL passes through StringFormatUtil.encodeSpaces before it
            // is stored.
            String largepreUrl = jsonObj.getString("largepreurl");
            fontEntry.setLargePreUrl(StringFormatUtil
                    .encodeSpaces(largepreUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setSize(jsonObj.getInt("size"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String downloadUrl = jsonObj.getString("url");
            fontEntry.setDownloadUrl(
                    StringFormatUtil.encodeSpaces(downloadUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setDownloadTimes(jsonObj.getInt("download_times"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String author = jsonObj.getString("author");
            fontEntry.setAuthor(author);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setRuleid(jsonObj.getString("ruleid"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setIncruleid(jsonObj.getString("incruleid"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fontEntry.setMd5(jsonObj.getString("md5"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isCharge is read a second time here. When the key is absent or false, payEntry stays
        // null. PayEntry.build receives the whole top-level object rather than a nested one, and
        // an exception from it is caught here as well.
        try {
            boolean isCharge = jsonObj.getBoolean("isCharge");
            if (isCharge) {
                fontEntry.setPayEntry(PayEntry.build(jsonObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fontEntry;
    }

    public String getLargePreUrl() {
        return largePreUrl;
    }

    public void setLargePreUrl(String largePreUrl) {
        this.largePreUrl = largePreUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public PayEntry getPayEntry() {
        return payEntry;
    }

    public void setPayEntry(PayEntry payEntry) {
        this.payEntry = payEntry;
    }

    public String getRuleid() {
        return ruleid;
    }

    public void setRuleid(String ruleid) {
        this.ruleid = ruleid;
    }

    public String getIncruleid() {
        return incruleid;
    }

    public void setIncruleid(String incruleid) {
        this.incruleid = incruleid;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Base fields come first through super.toString, then these lines; payEntry is not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("largePreUrl := ").append(largePreUrl).append("\n");
        sb.append("size := ").append(size).append("\n");
        sb.append("downloadUrl := ").append(downloadUrl).append("\n");
        sb.append("downloadTimes := ").append(downloadTimes).append("\n");
        sb.append("author := ").append(author).append("\n");
        sb.append("ruleid := ").append(ruleid).append("\n");
        sb.append("incruleid := ").append(incruleid).append("\n");
        sb.append("md5 := ").append(md5).append("\n");
        return super.toString() + sb.toString();
    }
}
