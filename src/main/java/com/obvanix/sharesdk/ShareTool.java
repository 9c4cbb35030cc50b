/*
 * Wraps the ShareSDK one-key share dialog for the game. InitShareSdk must run first: it stores the
 * app key in a static field and initialises the SDK, and while that key is empty DoShare only logs
 * an error. DoShare maps the game's share type to a ShareSDK content type. It then copies title,
 * text, image, URLs, comment and site from the ShareUntils object onto an OnekeyShare, attaches
 * the caller's listener and shows the dialog.
 */
package com.obvanix.sharesdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import java.io.File;

public class ShareTool
{

    public static final String SHARE_TYPE = "shareType";

    //分享内容类型
    private static int mysharetype=0;
    public static final String SHARE_TITLE="Title";
    public static final String SHARE_TITLEURL="TitleUrl";
    public static final String SHARE_TEXT="Text";
    public static final String SHARE_IMAGEPATH="ImagePath";
    public static final String SHARE_URL="Url";
    public static final String SHARE_COMMENT="Comment";
    public static final String SHARE_SITE="Site";
    public static final String SHARE_SITEURL="SiteUrl";


    private static String mShareappkey;
    private Context mContext;


    public static void InitShareSdk(Context context, String Shareappkey)
    {
        // An empty or null key leaves mShareappkey unchanged and the SDK uninitialised, so later
        // DoShare calls stay no-ops unless an earlier call stored a key.
        if(TextUtils.isEmpty(Shareappkey)){
            Log.e("pdjar","can get shareappkey !");
        }else{
            mShareappkey=Shareappkey;
            Log.i("share","开始调用share初始化");
            ShareSDK.initSDK(context,Shareappkey);
        }
    }

    public static void DoShare(final Context context,ShareUntils shareUntils, PlatformActionListener OneKeyShareCallback)
    {
        if(TextUtils.isEmpty(mShareappkey)){
            Log.e("pdjar","can get shareappkey !");
        }else{
            Log.i("share","分享开始");
            Log.i("share",shareUntils.toString());
            final OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();


            try {
                //将游戏传入的分享类型映射为ShareSDK的分享内容类型
                switch (shareUntils.getShareType()) {
                    case 1:
                        mysharetype=1;
                        break;
                    case 2:
                        mysharetype=2;
                        break;
                    case 3:
                        mysharetype=4;
                        break;
                    case 4:
                        mysharetype=7;
                        break;
                    case 5:
                        mysharetype=5;
                        break;
                    case 6:
                        mysharetype=6;
                        break;
                    case 7:
                        mysharetype=8;
                        break;
                    default:
                        mysharetype=0;
                        break;
                }
                oks.setShareType(mysharetype);

                oks.setTheme(OnekeyShareTheme.CLASSIC);
                oks.setTitle(shareUntils.getTitle());
                oks.setTitleUrl(shareUntils.getTitleUrl());
                oks.setText(shareUntils.getText());
                // 分享图片不存在时直接返回
                try {
                    File file = new File(shareUntils.getImagePath());
                    if(!file.exists()) {
                        Toast.makeText(context, "分享图片的路径不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oks.setImagePath(shareUntils.getImagePath());
                oks.setUrl(shareUntils.getUrl());

                oks.setComment(shareUntils.getComment());

                oks.setSite(shareUntils.getSite());

                oks.setSiteUrl(shareUntils.getSiteUrl());

                // 将快捷分享的操作结果将通过OneKeyShareCallback回调
                oks.setCallback(OneKeyShareCallback);

                Log.i("share","分享弹框");
                // show only opens the dialog; share results arrive later through the listener, so
                // the log line after it marks only that the dialog was requested.
                oks.show(context);
                Log.i("share","分享结束");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




}
