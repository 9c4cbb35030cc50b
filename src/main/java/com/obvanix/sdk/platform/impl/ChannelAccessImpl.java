/*
 * Adapts the Vivo union SDK to the platform's ChannelAccessible and ZlAasInter interfaces, turning
 * login, payment, exit, role reporting and real-name results into PlatformCallbackHandle calls.
 * init must run first: it stores the activity and PlatformConfig, reads the channel params, checks
 * whether the game centre launched the app and registers accountListener, which then receives
 * every login and logout. Login stores the openid that pay, getAASinfo and level-up uploads reuse.
 * gameStarted stores the game info whose uid each pay callback reports. pay keeps the order id and
 * goods item until payResultListener fires. Lifecycle hooks and several menu hooks are left empty.
 */
package com.obvanix.sdk.platform.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ZlAasInter;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAccessImpl implements ChannelAccessible, ZlAasInter {
    /**
     * Filled from the vivo_appkey_md5 channel parameter in init; since it is static, it holds the
     * value from the most recent init of any instance.
     */
    public static String vivo_appkey_md5;
    String TAG = "SDK_VIVO";
    private Activity myActivity;
    private Context mContext;
    private String appID;
    private String mode;
    private Boolean idDebug = false;
    private PlatformConfig mPlatformConfig;
    private Boolean isLoginEnd = false;
    private GoodsItem mGoodsItem;
    private String mOrederId;
    private ChannelGameInfo MGameInfo;
    private String Vivo_openid;

    /**
     * Role creation time in seconds; 0 until gameStarted, or a CreateRole or RoleLevelUp payload
     * carrying RoleCreateTime, sets it.
     */
    private Long mRoleCTtime = 0L;
    /**
     * Set only from LevelUpTime in a RoleLevelUp payload, so it is null until then; it is read
     * only when that same payload also set needUpload.
     */
    private Long mRoleLevelUptime;
    private Boolean needUpload = false;
    /**
     * Only ever set to true, by checkFromGameCenter, so once a launch or new intent comes from the
     * game centre package it stays true for this instance.
     */
    private boolean isLaunchFormVivoCenter = false;

    @Override
    public void init(Activity activity, PlatformConfig platformConfig) {
        mContext = activity;
        myActivity = activity;
        mPlatformConfig = platformConfig;

        try {
            // A failure while reading any of these parameters or properties lands in the catch,
            // which reports init failure and skips callback registration.
            appID = PlatformConfig.getChannelParam("vivo_appID");
            vivo_appkey_md5 = PlatformConfig.getChannelParam("vivo_appkey_md5");
            mode = PlatformConfig.getChannelParam("debug_mode");

            checkFromGameCenter(myActivity.getIntent());

            String policy_flag;
            // A missing or empty show_policy_flag counts as "0"; only "1" reports privacy
            // agreement to the SDK here.
            if (TextUtils.isEmpty(PropertiesUtil.getCommPro(activity, "show_policy_flag")))
                policy_flag = "0";
            else
                policy_flag = PropertiesUtil.getCommPro(activity, "show_policy_flag");

            if (policy_flag.equals("1"))
                VivoUnionSDK.onPrivacyAgreed(activity);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "init para error");
            PlatformCallbackHandle.callBackInit(Result.FAILED);
            return;
        }
        // This runs only after the reads above succeed, so accountListener receives login and
        // logout only when init reports success.
        VIVOVerify.switchstatus(myActivity);
        VivoUnionSDK.registerAccountCallback(myActivity, accountListener);

        PlatformCallbackHandle.callBackInit(Result.SUCCESS);
    }


    @Override
    public void login(Activity activity, boolean auto) {
        // Ignores both parameters: the SDK logs in on the activity stored by init and answers
        // through accountListener, not through a return value.
        VivoUnionSDK.login(myActivity);
    }

    VivoAccountCallback accountListener = new VivoAccountCallback() {

        @Override
        public void onVivoAccountLogout(int code) {
            PlatformCallbackHandle.callBackLogout(Result.SUCCESS);
        }

        @Override
        public void onVivoAccountLogin(String name, String openid, String authToken) {

            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "6", "");
            Log.d(TAG, "name=" + name + ", openid=" + openid);
            Vivo_openid = openid;

            String mch_id = mPlatformConfig.getChannelId();

            // The bundle carries the fields the platform login callback forwards; isdebug is "1"
            // only when the config's debug mode is exactly 1.
            final Bundle b = new Bundle();
            b.putString("userip", mPlatformConfig.getIp());
            b.putString("deviceid", mPlatformConfig.getDeviceId());
            // A version suffix is added to the SDK token before it goes out, e.g. "abc" becomes
            // "abc,v2".
            authToken = authToken + "," + "v2";
            b.putString("token", authToken);
            b.putString("oid", openid);
            b.putString("isdebug", mPlatformConfig.getDebugMode() == 1 ? "1" : "0");
            b.putString("channel_id", mch_id);
            b.putString("opcode", "10001");

            // With aas_flag "1", the real-name query runs first so vivoisRealName and vivoage are
            // filled before the platform sees the login; both outcomes still report SUCCESS, so a
            // failed query never blocks login.
            if ("1".equals(PropertiesUtil.getCommPro(myActivity, "aas_flag"))) {
                getrealnameinfo(new RealNameQuery() {

                    @Override
                    public void onSuccess(String msg, int code) {

                        PlatformCallbackHandle.callBackLogin(Result.SUCCESS, b);
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        PlatformCallbackHandle.callBackLogin(Result.SUCCESS, b);
                    }
                });
            } else {
                PlatformCallbackHandle.callBackLogin(Result.SUCCESS, b);
            }


            // Set as soon as the query is started, which may be before its callback has reported
            // the login.
            isLoginEnd = true;
        }


        @Override
        public void onVivoAccountLoginCancel() {
            // Cancel passes an empty bundle, so no token or openid reaches the platform.
            PlatformCallbackHandle.callBackLogin(Result.CANCEL, new Bundle());
        }
    };

    @Override
    public void logout(Activity activity) {
        // Only reports logout to the platform; no SDK call is made here.
        PlatformCallbackHandle.callBackLogout(Result.SUCCESS);
    }

    @Override
    public void exit(Activity activity) {
        // Confirming finishes the activity stored by init, not the one passed in; cancelling does
        // nothing.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
            }

            @Override
            public void onExitConfirm() {
                myActivity.finish();
            }
        });
    }

    @Override
    public void gameStarted(Activity activity, ChannelGameInfo channelGameInfo) {

        MGameInfo = channelGameInfo;

        // Role info is reported only for a non-empty game name, but MGameInfo is stored either
        // way, and payment callbacks read its game uid.
        if (!channelGameInfo.getGameName().equals("")) {

            VivoRoleInfo updateRoleInfo = new VivoRoleInfo(
                    channelGameInfo.getRoleId(),
                    channelGameInfo.getRoleLevel(),
                    channelGameInfo.getGameName(),
                    channelGameInfo.getServerId(),
                    channelGameInfo.getServerName());

            VivoUnionSDK.reportRoleInfo(updateRoleInfo);
            mRoleCTtime = channelGameInfo.getRolecreatetime();
        }
    }

    @Override
    public boolean payHistory(Activity activity) {
        return false;
    }


    @Override
    public void zdcCenter(Activity activity) {

    }

    @Override
    public void userCenter(Activity activity) {
        // Does not open a user centre; it only shows the hint toast through floatWindow.
        floatWindow(activity, true, 0, 0);
    }

    @Override
    public void serviceCenter(Activity activity) {

    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void floatWindow(Activity activity, boolean show, int x, int y) {
        // The toast is created on the UI thread; show, x and y are ignored.
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "VIVO用户中心请点击悬浮球相应功能", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {

    }

    @Override
    public boolean apiAvailable(int api) {
        // Only api values 0, 11, 13 and 14 return true; every other value, including 10 and 12,
        // returns false.
        boolean ret = false;
        switch (api) {
            case 10:
                ret = false;
                break;
            case 11:
                ret = true;
                break;
            case 12:
                ret = false;
                break;
            case 13:
                ret = true;
                break;
            case 0:
                ret = true;
                break;
            case 14:
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }


    private VivoPayCallback payResultListener = new VivoPayCallback() {
        /**
         * 获取支付结果
         * @param code  支付结果码，0 为成功
         * @param orderResultInfo 订单结果信息
         */
        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {

            // Code 0 is success and every other code reports FAILED, each with the order id and
            // goods item stored by the latest pay call and the uid from the game info that
            // gameStarted stored.
            if (code == 0) {
                PlatformCallbackHandle.callBackPay(Result.SUCCESS, MGameInfo.getGameUid(), mOrederId, mGoodsItem);
                Log.e("vivo", "支付成功" + orderResultInfo);
            } else {
                PlatformCallbackHandle.callBackPay(Result.FAILED, MGameInfo.getGameUid(), mOrederId, mGoodsItem);
                Log.e("vivo", "支付失败" + orderResultInfo);
            }

        }
    };

    @Override
    public void pay(Activity activity, String orderid, GoodsItem goodsItem) {

        Log.e("orderId", orderid);

        // orderid 格式: 订单号,签名,回调地址
        String[] split = orderid.split(",");
        // orderid needs at least three comma-separated parts (order number, signature, notify
        // URL), e.g. "A1,S,U" splits into three; two parts or fewer report FAILED with the
        // previously stored order id and goods item.
        if (split.length <= 2) {
            Log.d(TAG, "参数错误");
            PlatformCallbackHandle.callBackPay(Result.FAILED, MGameInfo.getGameUid(), mOrederId, mGoodsItem);
            return;
        } else {
            mOrederId = split[0].toString();
            mGoodsItem = goodsItem;
        }

        // The price is scaled by 100 and rounded half up to a whole number: 6.5 gives 650, and
        // 0.015 gives 1.5, which rounds to 2.
        BigDecimal userBigDecimal = BigDecimal.valueOf(goodsItem.getGoodsPrice()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP);

        VivoPayInfo.Builder vpi = new VivoPayInfo.Builder()
                .setAppId(appID)                                //应用appId
                .setCpOrderNo(mOrederId)                        //订单号
                .setNotifyUrl(split[2])                         //异步回调地址
                .setProductName(goodsItem.getGoodsName())       //商品标题
                .setProductDesc(goodsItem.getGoodsName())       //商品描述
                .setOrderAmount(userBigDecimal.toString())      //订单金额（分）
                .setExtInfo(mOrederId)                          //额外数据，支付成功后会回传
                .setExtUid(Vivo_openid)                         //可选（唯一标识的账户ID）
                .setVivoSignature(split[1]);                    //订单签名

        // Uses the activity stored by init; the result arrives in payResultListener.
        VivoUnionSDK.payV2(myActivity, vpi.build(), payResultListener);

    }


    @Override
    public void switchUser(Activity activity) {

    }


    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void resourceClear(Activity activity) {

    }


    @Override
    public String doSetExtData(Activity activity, String data, String type) {
        //创角等相关数据
        PlatformLog.d("doSetExtData called data [" + data + "] type[" + type + "]");
        // The fields start empty, so a JSON error in CreateRole still reports a role, with empty
        // strings for whatever was not read.
        String ServerId = "";
        //服务器id
        String ServerName = "";
        //服务器名称
        String RoleId = "";
        //角色id
        String RoleName = "";
        //角色名称
        String RoleLevel_TMP = "";
        int RoleLevel_I = 0;
        //角色等级
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        //时间格式化

        switch (type) {
            case "CreateRole": {
                try {
                    JSONObject recoder_data = new JSONObject(data);

                    ServerId = recoder_data.getString("ServerId");
                    ServerName = recoder_data.getString("ServerName");
                    RoleId = recoder_data.getString("RoleId");
                    RoleName = recoder_data.getString("RoleName");
                    RoleLevel_TMP = recoder_data.getString("RoleLevel");

                    if (recoder_data.has("RoleCreateTime"))
                        mRoleCTtime = recoder_data.getLong("RoleCreateTime");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reported even when parsing failed, because the call sits outside the try.
                VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(
                        RoleId,
                        RoleLevel_TMP,
                        RoleName,
                        ServerId,
                        ServerName));

                break;
            }
            case "RoleLevelUp": {
                // Reset on each call so a LevelUpTime from an earlier payload cannot trigger an
                // upload now.
                needUpload = false;
                try {
                    JSONObject recoder_data = new JSONObject(data);

                    ServerId = recoder_data.getString("ServerId");
                    ServerName = recoder_data.getString("ServerName");
                    RoleId = recoder_data.getString("RoleId");
                    RoleName = recoder_data.getString("RoleName");
                    RoleLevel_TMP = recoder_data.getString("RoleLevel");

                    if (recoder_data.has("RoleCreateTime")) {
                        mRoleCTtime = recoder_data.getLong("RoleCreateTime");
                    }
                    if (recoder_data.has("LevelUpTime")) {
                        mRoleLevelUptime = recoder_data.getLong("LevelUpTime");
                        needUpload = true;
                    } else {
                        needUpload = false;
                    }

                    RoleLevel_I = Integer.parseInt(RoleLevel_TMP);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (needUpload) {
                    // Both times are in seconds and are multiplied by 1000 for Date; without
                    // RoleCreateTime in this payload, the creation time is whatever mRoleCTtime
                    // already held, 0 by default.
                    String RoleCTime_TMP = sdf.format(new Date(mRoleCTtime.longValue() * 1000L));
                    String RoleLevelUpTime_TMP = sdf.format(new Date(mRoleLevelUptime.longValue() * 1000L));

                    RoleLevelupToVivo.sendVivoInfo(new UploadUserInfo(appID, Vivo_openid, ServerId, ServerName,
                            RoleId, RoleName, RoleCTime_TMP, RoleLevel_I, RoleLevel_TMP, RoleLevelUpTime_TMP));
                }


                break;
            }

            // Returns the strings "True" or "False" rather than a boolean, taken from the flag
            // that checkFromGameCenter sets.
            case "VivoGameCenter": {
                // check Game center
                if (isLaunchFormVivoCenter) {
                    PlatformLog.d("从vivo游戏中心打开");
                    return "True";
                } else {
                    PlatformLog.d("不是从vivo游戏中心打开");
                    return "False";
                }
            }

            case "VivoLaunchGameCenter": {
                // Posted to the UI thread and returns "" at once, so the caller gets no result
                // from the jump; a thrown exception is only logged.
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformLog.d("启动Vivo游戏中心");
                        try {
                            VivoUnionSDK.jumpGameCenter(myActivity);

                        } catch (Exception e) {
                            PlatformLog.d("未安装vivo用户中心");
                            e.printStackTrace();
                        }
                    }
                });

                return "";
            }

            case "VivoForum": {
                // Like the game centre jump, this runs later on the UI thread, and a failure is
                // only logged.
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformLog.d("启动Vivo论坛");

                        try {
                            VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);

                        } catch (Exception e) {
                            PlatformLog.d("启动Vivo论坛失败");
                            e.printStackTrace();
                        }

                    }
                });

                return "";
            }
        }
        // CreateRole, RoleLevelUp and unknown types all return "".
        return "";
    }

    /**
     * Only a fromPackage extra equal to the game centre package sets the flag; a null intent, a
     * missing extra or another package leaves it unchanged.
     */
    private void checkFromGameCenter(Intent intent) {
        if (intent != null) {
            String calledPKGname = intent.getStringExtra("fromPackage");
            if (!TextUtils.isEmpty(calledPKGname)) {
                if (calledPKGname.equals("com.vivo.game")) {
                    PlatformLog.d("查询到是从vivo游戏中心启动");
                    isLaunchFormVivoCenter = true;
                    return;
                }
            }

        }
        PlatformLog.d("未查询到VIVO游戏中心启动状态");
    }

    @Override
    public void onNewIntent(Intent intent) {

        // Rechecks each new intent, which can set the launch flag but never clears it.
        checkFromGameCenter(intent);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    /**
     * Set by getrealnameinfo: 1 after a real-name result and 0 after a non-real-name one; vivoage
     * stays -1 until a real-name result gives an age and keeps its last value afterwards.
     */
    private int vivoisRealName = 0;
    private int vivoage = -1;

    @Override
    public Bundle getAASinfo() {
        Bundle bundle = new Bundle();
        bundle.putInt("isRealName", vivoisRealName);
        bundle.putString("userid", Vivo_openid);
        // regDateTime is the time of this call, not a stored registration time, and userid is null
        // before the first login.
        bundle.putLong("regDateTime", System.currentTimeMillis());
        bundle.putInt("isAdUser", 0);
        bundle.putString("loginType", "default");
        bundle.putInt("age", vivoage);
        bundle.putString("certificate", VIVOVerify.realNameSwitch + "");
        return bundle;
    }

    @Override
    public void opencertification(Activity activity, final AssCertificationCallback certificationCallback) {
        // Both entry points share one SDK flow; the activity argument is unused.
        openvivocertification(certificationCallback);
    }

    @Override
    public void openchangecertification(Activity activity, final AssCertificationCallback certificationCallback) {
        openvivocertification(certificationCallback);
    }

    private void openvivocertification(final AssCertificationCallback certificationCallback) {
        VivoUnionSDK.fillRealNameInfo(myActivity, new FillRealNameCallback() {
            @Override
            public void onRealNameStatus(int code) {
                // Codes 2 to 5 fail, and 4 and 5 also show a toast; every other code, including
                // any unknown one, reports success.
                switch (code) {
                    case 2:
                    case 3:
                        certificationCallback.onFailed("实名认证失败", -1);
                        break;

                    case 4:
                        Toast.makeText(myActivity, "apk版本不支持，请去应用商店更新vivo服务安全插件", Toast.LENGTH_SHORT).show();
                        certificationCallback.onFailed("实名认证失败", -1);
                        break;

                    case 5:
                        Toast.makeText(myActivity, "非vivo手机不支持,前往vivo用户中心进行实名认证", Toast.LENGTH_SHORT).show();
                        certificationCallback.onFailed("实名认证失败", -1);
                        break;
                    default:
                        certificationCallback.onSuccess("实名认证成功", 0);
                        break;
                }
            }
        });
    }

    private void getrealnameinfo(final RealNameQuery realNameQuery) {
        VivoUnionSDK.getRealNameInfo(myActivity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {

                // A successful query for a user who is not real-name still goes to onFailed, and
                // both failure paths leave vivoage unchanged.
                if (isRealName) {
                    vivoisRealName = 1;
                    vivoage = age;
                    realNameQuery.onSuccess("查询实名信息成功，已实名", 0);
                } else {
                    vivoisRealName = 0;
                    realNameQuery.onFailed("查询信息失败", 1);
                }
            }

            @Override
            public void onGetRealNameInfoFailed() {

                realNameQuery.onFailed("查询信息失败", 1);
            }
        });
    }
}
