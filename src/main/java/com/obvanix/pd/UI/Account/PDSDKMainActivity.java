/*
 * While alive, the screen publishes itself in the static myActivity so that other code can post to
 * its mHandler. The handler runs on the main looper and either closes the screen or fills the
 * message text from the Bundle fields the sender supplied.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.obvanix.sdk.R;

/**
 * The account screen. While it runs, myActivity is this screen and the WeChat entries report to
 * mHandler: 2 closes it; 3 (real-name certification needed) and 4 (account needs binding) keep
 * it open and show the player the server's answer.
 */
public class PDSDKMainActivity extends Activity {
    public static PDSDKMainActivity myActivity;

    /**
     * The handler is bound to the main looper, so messages sent from any thread are handled here
     * on the UI thread. Message codes other than 2, 3 and 4 are ignored.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 2:
                    finish();
                    break;
                case 3:
                    // The certify text is formatted with certification_flag first and open_id
                    // second; open_token from the same Bundle is not shown.
                    show(getString(R.string.pd_account_certify, data.getString("certification_flag"),
                            data.getString("open_id")));
                    break;
                case 4:
                    show(getString(R.string.pd_account_bind, data.getString("userid")));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pd_sdk_account_main);
        myActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this instance, so a newer screen that
        // registered before this one was destroyed keeps its entry.
        if (myActivity == this)
            myActivity = null;
    }

    private void show(String text) {
        ((TextView) findViewById(R.id.pd_account_msg)).setText(text);
    }
}
