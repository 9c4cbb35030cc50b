/*
 * Shows the trial-time-used-up notice to an unverified player; its exit button finishes the
 * dialog's host and then the activity held in AASAct.mActivity, which must be set by then.
 */
package com.obvanix.plugin.Ass.home;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanix.plugin.Ass.Base.BaseFragment;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

/**
 * <p>未实名,体验时间用完Fragment</p >
 */
public class NocertificationEndFragment extends BaseFragment implements View.OnClickListener {
    private Button btn;
    private static NocertificationEndFragment nocertificationEndFragment = null;
    private static String msg;

    public NocertificationEndFragment() {
        super("pd_aas_nocertificeend");
    }

    public static synchronized NocertificationEndFragment getInstance(Context context, String message) {
        // Uses the same caching as the other notices: a cached instance is reused unless it is
        // already added, and the static msg is overwritten either way, so the text comes from the
        // latest call made before initView runs.
        if (nocertificationEndFragment == null || nocertificationEndFragment.isAdded()) {
            nocertificationEndFragment = new NocertificationEndFragment();
        }
        msg = message;
        return nocertificationEndFragment;
    }

    @Override
    protected void initView(View mView) {
        btn = (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_nocertificere_end_exit"));
        ((TextView) mView.findViewById(ResourcesUtil.getId("pd_aas_nocerend_contenttext"))).setText(msg);
    }

    @Override
    protected void initEvent() {
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View mView) {
        // 时间已用完,关闭弹窗并退出游戏
        getActivity().finish();
        AASAct.mActivity.finish();
    }
}
