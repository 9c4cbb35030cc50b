/*
 * Shows a reminder dialog to a user who has not completed real-name certification, using text
 * passed to getInstance before the view is built. onCreateView inflates a layout found by resource
 * name, puts the static reminder text into the view and wires both buttons to onClick. One button
 * logs an event and closes the host activity. The other logs an event and opens certification
 * through AASAct; on success it closes the activity and schedules a heartbeat request. onResume
 * sizes the host window from dimension resources.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanix.plugin.Ass.Base.BaseFragment;
import com.obvanix.plugin.Ass.Utils.AASContants;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

/**
 * <p>未实名制弹窗Fragment</p >
 */
public class NocertificationRemindFragment extends BaseFragment implements View.OnClickListener {
    private Button btn_nocer_remind_go;
    private Button btn_nocer_remind_cer;
    /**
     * Host activity saved in onAttach, so the failure toast in the certification callback has a
     * context.
     */
    private Activity mActivity;
    /**
     * Shared instance handed out by getInstance; it is replaced only when it is null or already
     * added.
     */
    private static NocertificationRemindFragment  nocertificationRemindFragment=null;
    private TextView nocercontentText;
    /**
     * Static, so the text belongs to the class and not to one instance. initView reads it, so
     * getInstance must run before the view is created.
     */
    private static String nocerremind;
    /**
     * Returns one shared instance, created lazily under a class lock, or a new one while the
     * shared one is on a screen. Every call overwrites the static reminder text, even when the
     * instance already exists.
     */
    public static NocertificationRemindFragment getInstance(Context context,String remindstr){
        if(nocertificationRemindFragment==null || nocertificationRemindFragment.isAdded()){
            synchronized (NocertificationRemindFragment.class){
                if(nocertificationRemindFragment==null || nocertificationRemindFragment.isAdded()){
                    nocertificationRemindFragment=new NocertificationRemindFragment();
                }
            }
        }
        // An instance made earlier shows the newest text the next time its view is built, because
        // initView reads this field.
        nocerremind=remindstr;
        return nocertificationRemindFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found at runtime by its resource name through ResourcesUtil.
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_aas_nocertificeremind"), container,false);
        initView(view);
        // initView has already set the text and found the buttons. initEvent depends on those
        // buttons. initData does nothing.
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View mView) {
        btn_nocer_remind_go= (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_nocertificere_remind_go"));
        btn_nocer_remind_cer= (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_nocertificere_remind_cer"));
        nocercontentText=(TextView) mView.findViewById(ResourcesUtil.getId("pd_aas_nocerremind_contenttext"));
        nocercontentText.setText(nocerremind);
    }

    @Override
    protected void initEvent() {
        btn_nocer_remind_go.setOnClickListener(this);
        btn_nocer_remind_cer.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(final View mView) {
        int mView_id=mView.getId();
        // Button ids are resolved by name on each click, so the dispatch uses if/else instead of a
        // switch. The event value is remainTime parsed as an int and divided by 1000 with integer
        // division: "90500" gives "90". Text that is not numeric throws from parseInt.
        if(mView_id==ResourcesUtil.getId("pd_sdk_nocertificere_remind_go")){
            //记录时间信息
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.08",Integer.parseInt(AASContants.remainTime)/1000 + "");
            getActivity().finish();
        }else if(mView_id==ResourcesUtil.getId("pd_sdk_nocertificere_remind_cer")){
            //记录时间信息
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.09",Integer.parseInt(AASContants.remainTime)/1000 + "");
            // On success the activity is finished and a heartbeat request is posted 500 ms later
            // on the main looper. On failure the tip is shown as a long toast on mActivity. Cancel
            // is ignored.
            AASAct.getInstance().opencertification(new AssCertificationCallback() {
                @Override
                public void onSuccess(String tip, int statCode) {
                    getActivity().finish();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AASAct.getInstance().initRequest("heartbeat");
                        }
                    },500);
                }
                @Override
                public void onFailed(String tip, int statCode) {
                    Toast.makeText(mActivity, tip, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onCancel(String tip, int statCode) {
                    //do nothing
                }
            });
            // Disables the tapped button for 1000 ms so repeated taps in that window cannot open
            // certification again; the posted runnable turns it back on.
            mView.setEnabled(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setEnabled(true);
                }
            }, 1000);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both values are pixel sizes read from dimension resources and applied to the host window
        // each time the fragment resumes.
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_h"));
        getActivity().getWindow().setLayout(w, h);
    }

}
