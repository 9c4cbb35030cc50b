/*
 * Robolectric tests for ShareTool. `share` inits the SDK with a key, builds a JSON holding every
 * share field, passes it wrapped in ShareUntils to DoShare and idles the main looper. The listener
 * stores each completed result map in `shared`, so the assertions read what the share platform
 * received.
 */
package com.obvanix.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareToolTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One entry per onComplete; errors and cancels add nothing, so an empty list means nothing was
     * shared.
     */
    private final List<HashMap<String, Object>> shared = new ArrayList<>();
    private final PlatformActionListener listener = new PlatformActionListener() {
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            shared.add(res);
        }

        public void onError(Platform platform, int action, Throwable t) {}

        public void onCancel(Platform platform, int action) {}
    };

    private void share(int type, String imagePath) throws Exception {
        ShareTool.InitShareSdk(app, "sharekey");
        JSONObject data = new JSONObject().put(ShareTool.SHARE_TYPE, type)
                .put(ShareTool.SHARE_TITLE, "标题").put(ShareTool.SHARE_TITLEURL, "http://t.example/")
                .put(ShareTool.SHARE_TEXT, "正文").put(ShareTool.SHARE_IMAGEPATH, imagePath)
                .put(ShareTool.SHARE_URL, "http://u.example/").put(ShareTool.SHARE_COMMENT, "评论")
                .put(ShareTool.SHARE_SITE, "站点").put(ShareTool.SHARE_SITEURL, "http://s.example/");
        ShareTool.DoShare(app, new ShareUntils(data), listener);
        // The completion arrives through the main looper and must be delivered before the
        // assertions run.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharesGameFieldsWithMappedType() throws Exception {
        // A real temporary file, since a path that does not exist makes the share stop with a
        // toast.
        String image = File.createTempFile("share", ".png").getPath();
        // Pairs of {type given to ShareTool, shareType the platform receives}: 3 maps to 4, 4 to 7
        // and 7 to 8, and the rest pass through unchanged.
        int[][] types = {{1, 1}, {2, 2}, {3, 4}, {4, 7}, {5, 5}, {6, 6}, {7, 8}};
        for (int[] t : types) {
            share(t[0], image);
            // The last entry belongs to the share just made.
            assertEquals(t[1], shared.get(shared.size() - 1).get("shareType"));
        }
        // Every call sends the same field values, so checking the first result is enough.
        HashMap<String, Object> res = shared.get(0);
        assertEquals("标题", res.get("title"));
        assertEquals("http://t.example/", res.get("titleUrl"));
        assertEquals("正文", res.get("text"));
        assertEquals(image, res.get("imagePath"));
        assertEquals("http://u.example/", res.get("url"));
        assertEquals("评论", res.get("comment"));
        assertEquals("站点", res.get("site"));
        assertEquals("http://s.example/", res.get("siteUrl"));
    }

    @Test
    public void missingImageShowsToastAndSharesNothing() throws Exception {
        // A missing image must produce this toast and no onComplete at all.
        share(1, "/no/such/image.png");
        assertEquals("分享图片的路径不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(shared.isEmpty());
    }
}
