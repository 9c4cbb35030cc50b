/*
 * Read-only view over a share request's JSON, with one getter per key.
 */
package com.obvanix.sharesdk;

import org.json.JSONObject;

/**
 * The game's share data: a JSON object whose keys are ShareTool's SHARE_* names.
 */
public class ShareUntils {
    private final JSONObject mData;

    public ShareUntils(JSONObject data) {
        mData = data;
    }

    private String get(String key) {
        // isNull is true both for an absent key and for a JSON null, and both give null. Other
        // values are turned into text, so 5 becomes "5".
        return mData.isNull(key) ? null : mData.optString(key);
    }

    public int getShareType() {
        // optInt gives 0 when the key is absent or not a number.
        return mData.optInt(ShareTool.SHARE_TYPE);
    }

    public String getTitle() {
        return get(ShareTool.SHARE_TITLE);
    }

    public String getTitleUrl() {
        return get(ShareTool.SHARE_TITLEURL);
    }

    public String getText() {
        return get(ShareTool.SHARE_TEXT);
    }

    public String getImagePath() {
        return get(ShareTool.SHARE_IMAGEPATH);
    }

    public String getUrl() {
        return get(ShareTool.SHARE_URL);
    }

    public String getComment() {
        return get(ShareTool.SHARE_COMMENT);
    }

    public String getSite() {
        return get(ShareTool.SHARE_SITE);
    }

    public String getSiteUrl() {
        return get(ShareTool.SHARE_SITEURL);
    }

    @Override
    public String toString() {
        // Class name followed directly by the JSON text, for logs.
        return "ShareUntils" + mData;
    }
}
