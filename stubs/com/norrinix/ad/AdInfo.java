// Stand-in for the Reaper ad SDK's ad info that SDK wrappers fill from a loaded ad; the position id is read from the params under "adPosId".
package com.norrinix.ad;

import java.util.List;

public class AdInfo extends com.norrinix.loader.AdInfo {

    private String mTitle;
    private String mDesc;
    private String mAdSourceName;
    private String mIconUrl;
    private String mImgUrl;
    private List<String> mImgUrls;
    private int mContentType;
    private int mActionType;
    private int mAdWidth;
    private int mAdHeight;
    private int mImgWidth;
    private int mImgHeight;

    public String getAdPosId() {
        return (String) getParams().get("adPosId");
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setAdSourceName(String adSourceName) {
        mAdSourceName = adSourceName;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public void setImgUrls(List<String> imgUrls) {
        mImgUrls = imgUrls;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public void setAdSize(int width, int height) {
        mAdWidth = width;
        mAdHeight = height;
    }

    public void setImgWidth(int imgWidth) {
        mImgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        mImgHeight = imgHeight;
    }
}
