/*
 * The payment counterpart: it forwards onCreate and each onNewIntent to one
 * PDWXPayEntryActivityImpl held in a static field created at class load, passing this activity
 * along. It has no static setter, so its only state is that shared impl, which every instance
 * uses.
 */
package com.obvanix.temp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvanix.pd.api.PDWXPayEntryActivityImpl;

public class WXPayEntryActivity extends Activity {
    private static PDWXPayEntryActivityImpl mPDWXPayEntryActivityImpl = new PDWXPayEntryActivityImpl();
    private static String tag = "WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mPDWXPayEntryActivityImpl == null) {
            Log.e(tag, " onCreate mPDWXEntryActivityImpl is null ,return");
            finish();
        }
        mPDWXPayEntryActivityImpl.onCreate(this, savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPDWXPayEntryActivityImpl == null) {
            Log.e(tag, " onNewIntent mPDWXEntryActivityImpl is null ,return");
            finish();
        }
        mPDWXPayEntryActivityImpl.onNewIntent(this, intent);
    }
}
