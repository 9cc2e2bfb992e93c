/*
 * Base for the app's fragments, matching BaseActivity. onCreateView registers the fragment with
 * the EventBus, builds the root view through the inject call, runs init and initListener and
 * starts isConnectNet from the receiver; initData runs later, in onActivityCreated. Login and
 * connectivity events arrive through onEventMainThread and go on to hooks that subclasses can
 * override. A static counter gives each instance its own fId, which getMTag turns into a tag. The
 * SMS permission helper asks through EasyPermissions and reports grants to permissionGranted,
 * while denials are ignored.
 */
package com.telvitix.app.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvitix.app.event.IsConnectNet;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.NetworkConnectChangedReceiver;
import com.telvitix.app.other.permission.AfterPermissionGranted;
import com.telvitix.app.other.permission.EasyPermissions;
import com.telvitix.app.utils.ToastHelper;

import java.util.List;
import java.util.Map;

import analytics.AnalyticsTracker;
import de.greenrobot.event.EventBus;
import org.xutils.x;

/**
 * Fragment 的基类
 */
public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks{

    private static final int RC_SETTINGS_SCREEN = 3;
    protected View view;
    protected Context mContext;
    protected Activity mActivity;

    public boolean isConnectNet = true;
    private final int SmsPermission = 2;

    public BaseFragment() {
        // Each instance takes the next value of the shared counter.
        fId = ++sFragmentCount;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity is read once, at attach time, and kept.
        mActivity = getActivity();
    }

    public void notifyConectNet() {

    }

    public void notifyNotNet() {

    }

    /**
     * Shared by all instances and never reset, so ids keep rising for as long as the process
     * lives.
     */
    private static int sFragmentCount;

    private int fId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("djeiduehdueis", "onCreate: jdieide");
        // Guarded because onCreateView can run again on the same instance while registration lasts
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The returned view is kept in view and handed out by getRootView.
        view = x.view().inject(this, inflater, container);

        init();
        initListener();

        isConnectNet = NetworkConnectChangedReceiver.getNetworkConnected();
        if (!isConnectNet) {
            notifyNotNet();
        }
        return view;
    }

    abstract protected void init();

    public void onEventMainThread(LoginEvent event) {
        refreshDataAfterLogin();
    }

    public void onEventMainThread(IsConnectNet event) {
        if (!event.isConnectNet) {
            isConnectNet = false;
            notifyNotNet();
        } else {
            isConnectNet = true;
            notifyConectNet();
        }
    }

    abstract protected void initData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after init, once the host activity has finished its own creation.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.onPageStart(getClass().getName());
        // Shows the no-network toast on every resume while the flag is false.
        if (!isConnectNet) {
            ToastHelper.getInstance().showCustomToast("没有网络，请检查网络连接！");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.onPageEnd(getClass().getName());
    }

    abstract protected void initListener();

    /**
     * 刷新当前的数据
     */
    protected void refreshDataAfterLogin() {

    }

    protected void submitBury(int actionId) {
        ApiRequests.addUserAction(actionId, "");
    }

    protected void submitBury(int actionId, Map<String, String> map) {
        String content = new Gson().toJson(map);
        ApiRequests.addUserAction(actionId, content);
    }

    public String getMTag() {
        // Example: the third fragment created gets the BaseFragment class name followed by 3.
        return BaseFragment.class.getName() + fId;
    }

    public View getRootView() {
        return view;
    }

    public boolean finish() {
        return false;
    }

    public boolean onBack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because registration happens in onCreateView, which may not have run for this
        // instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void permissionGranted() {

    }

    /**
     * 短信权限
     */
    @AfterPermissionGranted(2)
    public boolean hasSmsPermission() {

        boolean hasGranted = true;
        String[] perms = {Manifest.permission.SEND_SMS};
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            // The literal 2 matches SmsPermission and the annotation above.
            EasyPermissions.requestPermissions(this, "发送短信需要获取短信发送权限，请允许授权", 2, perms);
            hasGranted = false;
        }
        return hasGranted;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        permissionGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
