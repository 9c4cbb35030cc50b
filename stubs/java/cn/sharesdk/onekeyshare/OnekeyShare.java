// Stand-in for ShareSDK's OnekeyShare: a plain share "dialog" that does not show UI. show() picks
// its one platform on the main looper, completes the share and reports to the callback the fields
// it was given.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> mParams = new HashMap<String, Object>();
    private PlatformActionListener mCallback;

    public void disableSSOWhenAuthorize() {
        mParams.put("disableSSO", true);
    }

    public void setShareType(int shareType) {
        mParams.put("shareType", shareType);
    }

    public void setTheme(OnekeyShareTheme theme) {
        mParams.put("theme", theme);
    }

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setImagePath(String imagePath) {
        mParams.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    public void setComment(String comment) {
        mParams.put("comment", comment);
    }

    public void setSite(String site) {
        mParams.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        mParams.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    /**
     * Shows no dialog and ignores context in this stub. It posts onComplete with a fixed "StandIn"
     * platform and a copy of the set fields, where OnekeyShare shows a platform picker and reports
     * that platform's own result.
     */
    public void show(Context context) {
        final HashMap<String, Object> res = new HashMap<String, Object>(mParams);
        final PlatformActionListener callback = mCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(new Platform("StandIn"), Platform.ACTION_SHARE, res);
                }
            }
        });
    }
}
