/*
 * Gives every activity one fixed creation and teardown order. On create it pushes itself onto the
 * shared ActivityManager stack, inflates the subclass layout at full size as its content, runs
 * onBindView, registers with RxBus and then calls onBindData. On destroy it unregisters from RxBus
 * and has ActivityManager finish it. Subclasses supply only the layout id and the two bind hooks.
 */
package cn.valderio.nomad.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import me.lanmezo.libs.manager.ActivityManager;
import me.lanmezo.libs.rxbus.RxBus;
import me.lanmezo.libs.rxbus.Subscribe;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加activity到栈中，对给定activity进行管理
        ActivityManager.getAppManager().addActivity(this);
        //设置布局内容
        rootView = getLayoutView(getLayoutId());
        setContentView(rootView);
        //绑定视图
        onBindView(savedInstanceState);

        // Registered only after onBindView, so bus subscribers find the views already bound; the
        // matching unregister is in onDestroy.
        RxBus.get().register(this);
        onBindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        //结束activity
        ActivityManager.getAppManager().finishActivity(this);
    }

    /**
     * 获取根视图
     */
    protected View getRootView() {
        return rootView;
    }
    /**
     * 根据资源创建视图
     */
    protected View getLayoutView(int resource) {
        // With a null parent the XML root's layout params are dropped, so MATCH_PARENT is set
        // explicitly below.
        View rootView = getLayoutInflater().inflate(resource, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }
    public Context getContext() {
        // Returns the application context, not this activity; use getActivity where an activity
        // context is required.
        return this.getApplicationContext();
    }
    public Activity getActivity() {
        return this;
    }


    protected abstract int getLayoutId();
    protected abstract void onBindView(Bundle savedInstanceState);

    /**
     * 事件总线 订阅者
     */
    @Subscribe(code = 100)
    protected abstract void onBindData();
}
