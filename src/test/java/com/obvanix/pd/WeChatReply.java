/*
 * Builds the explicit intent an entry activity receives as a WeChat reply: the response's own
 * bundle plus the message extras the WeChat SDK reads.
 */
package com.obvanix.pd;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

/** The intent the WeChat client starts an entry activity with to hand back its reply. */
public class WeChatReply {
    public static Intent of(Class<?> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The appid in the content is the app's configured WeChat key.
        String content = "weixin://sendresp?appid=" + PDManager.getInstance().getPdInfo().getWxKey();
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", Build.SDK_INT);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // The checksum extra is computed from the same content, SDK version and package that the
        // extras beside it carry.
        extras.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras);
    }
}
