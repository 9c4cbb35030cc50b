package com.obvanix.plugin.Ass.Base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 防沉迷弹窗Fragment基类: onCreateView 中依次调用 initView, initData, initEvent
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void initView(View mView);

    protected abstract void initEvent();

    protected abstract void initData();
}
