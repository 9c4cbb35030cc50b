/*
 * Initialises the Vivo union SDK when the application is created, using the vivo_appID common
 * property, and supplies TalkData settings from common properties to the base class. When
 * show_policy_flag is "1", the SDK gets a config that marks privacy as passed only if the stored
 * confirmation flag is "1"; otherwise it is initialised without a config.
 */
package com.obvanix.sdk.platform.impl;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;

public class MyApplication extends VivoBaseApplication {
    private String vivo_appid;
    private String TAG = "PD_VIVO";

    @Override
    public void onCreate() {
        try {
            // If reading the app id throws, onCreate returns here, so neither super.onCreate nor
            // SDK init runs.
            vivo_appid = PropertiesUtil.getCommPro(this, "vivo_appID");
        } catch (Exception e) {
            Log.e(TAG, "can't find  vivo_appID ,please check ");
            return;
        }

        super.onCreate();


        String Policy_flag;
        if (TextUtils.isEmpty(PropertiesUtil.getCommPro(this, "show_policy_flag")))
            Policy_flag = "0";
        else
            Policy_flag = PropertiesUtil.getCommPro(this, "show_policy_flag");

        if (Policy_flag.equals("1")) {
            String isPolicyComfirmed = "";
            // Only a stored "1" means the user confirmed the policy. No stored value, another
            // value or an exception means privacy is not passed.
            try {
                isPolicyComfirmed = (String) PlatformPropertySP.GetValueFormSP(this, "policy_comfirm_flag", "");
            } catch (Exception e) {

            }
            boolean isPassPrivacy;
            // Same result as comparing with "1" directly: any other stored value, or the empty
            // default, gives false.
            if(!"1".equals(isPolicyComfirmed))
                isPassPrivacy = false;
            else
                isPassPrivacy =true;

            VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
            vivoConfigInfo.setPassPrivacy(isPassPrivacy);
            VivoUnionSDK.initSdk(this, vivo_appid, false, vivoConfigInfo);

        }else
            VivoUnionSDK.initSdk(this, vivo_appid, false);

    }


    @Override
    public String getTalkData_appId() {
        return PropertiesUtil.getCommPro(this, "TalkData_AppId");
    }

    @Override
    public String getTalkDataChannelId() {
        return PropertiesUtil.getCommPro(this, "TalkData_Channel_Id");
    }

    @Override
    public Boolean getTalkData_Flag() {
        String TalkData_flag = PropertiesUtil.getCommPro(this, "TalkData_flag");
        // Only the exact value "1" enables TalkData; an empty or any other value returns false.
        if (TalkData_flag.isEmpty() || TalkData_flag.length() <= 0)
            return false;
        else {
            if (TalkData_flag.equals("1"))
                return true;
            else
                return false;
        }
    }
}
