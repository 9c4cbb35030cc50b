/*
 * A thin Activity that passes its creation and each new intent to a single PDWXEntryActivityImpl,
 * handing itself over as the activity. The impl lives in a static field created when the class
 * loads. That lets setMypdShareCallback give a share callback to it before any instance of this
 * activity exists, and every instance then shares that callback.
 */
package com.obvanix.temp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvanix.pd.api.PDWXEntryActivityImpl;
import com.obvanix.pd.share.PDShareCallback;

public class WXEntryActivity extends Activity {
    private static PDWXEntryActivityImpl mPDWXEntryActivityImpl = new PDWXEntryActivityImpl();
    private static String tag = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mPDWXEntryActivityImpl == null) {
            Log.e(tag, " onCreate mPDWXEntryActivityImpl is null ,return");
            finish();
        }

        mPDWXEntryActivityImpl.onCreate(this, savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPDWXEntryActivityImpl == null) {
            Log.e(tag, " onNewIntent mPDWXEntryActivityImpl is null ,return");
            finish();
        }
        mPDWXEntryActivityImpl.onNewIntent(this, intent);

    }

    public static void setMypdShareCallback(PDShareCallback pdShareCallback) {
        if (mPDWXEntryActivityImpl == null) {
            Log.e(tag, " onNewIntent mPDWXEntryActivityImpl is null ,return");
        } else {
            mPDWXEntryActivityImpl.setMypdShareCallback(pdShareCallback);
        }
    }
}
