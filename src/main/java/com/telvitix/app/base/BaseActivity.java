/*
 * Base for the app's screens. onCreate calls getIntentData, initView, initData and initListener in
 * that order, then registers the activity on the EventBus, so its onEventMainThread handlers get
 * login and connectivity events until onDestroy unregisters it. The isConnectNet flag starts from
 * NetworkConnectChangedReceiver and then follows IsConnectNet events, with notifyNotNet and
 * notifyConectNet as empty hooks for subclasses. onResume stores the activity in a static slot
 * read by getOnTopActivity and reports page start to AnalyticsTracker, which onPause pairs with
 * page end. The permission helpers ask through EasyPermissions and route the answer to
 * permissionGranted or, after a permanent denial, to a settings dialog.
 */
package com.telvitix.app.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.telvitix.app.MainActivity;
import com.telvitix.app.event.IsConnectNet;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.NetworkConnectChangedReceiver;
import com.telvitix.app.other.permission.AfterPermissionGranted;
import com.telvitix.app.other.permission.AppSettingsDialog;
import com.telvitix.app.other.permission.EasyPermissions;
import com.telvitix.app.utils.StatusBarUtils;
import com.telvitix.app.utils.ToastHelper;

import java.util.List;
import java.util.Map;

import analytics.AnalyticsTracker;
import de.greenrobot.event.EventBus;
import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code handed to the settings dialog built in onPermissionsDenied.
     */
    private static final int RC_SETTINGS_SCREEN = 3;
    protected Activity context;
    /**
     * Request codes for EasyPermissions; onPermissionsDenied chooses its message by comparing
     * against SDPermission, so any other code, such as 2, gets the SMS text.
     */
    private final int SDPermission = 1;
    private final int SmsPermission = 2;
    private boolean hasGranted = false;
    /**
     * Values compared by hasSDPermission to choose the verb in its prompt; any other type leaves
     * the verb empty.
     */
    protected int typeUpload = 0;
    protected int typeLoad = 1;

    // 网络是否连接
    public boolean isConnectNet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Set before the init hooks so subclasses can already use context inside them.
        context = this;
        getIntentData();
        initView();
        initData();
        initListener();

        // Registration comes after the hooks, so events posted while they run are not delivered to
        // this activity.
        EventBus.getDefault().register(this);
        // Starts the flag from the receiver's current reading; later changes arrive as
        // IsConnectNet events.
        isConnectNet = NetworkConnectChangedReceiver.getNetworkConnected();
        if (!isConnectNet) {
            notifyNotNet();
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected void getIntentData() {
    }

    /**
     * Called on the main thread for each LoginEvent while the activity is registered.
     */
    public void onEventMainThread(LoginEvent event) {
        refreshDataAfterLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed instance overwrites the shared static slot and nothing clears it, so
        // getOnTopActivity filters out finishing activities instead.
        onTopActivity = BaseActivity.this;
        AnalyticsTracker.onPageStart(getClass().getName());
        AnalyticsTracker.onResume(BaseActivity.this);
        // Shows the no-network toast on every resume while the flag is false.
        if (!isConnectNet) {
            ToastHelper.getInstance().showCustomToast("没有网络，请检查网络连接！");
        }
    }

    private static Activity onTopActivity = null;

    /**
     * Keeps isConnectNet in step with posted connectivity changes and calls the matching hook on
     * the main thread.
     */
    public void onEventMainThread(IsConnectNet event) {
        if (!event.isConnectNet) {
            isConnectNet = false;
            notifyNotNet();
        } else {
            isConnectNet = true;
            notifyConectNet();
        }
    }

    public void notifyConectNet() {

    }

    public void notifyNotNet() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.onPageEnd(getClass().getName());
        AnalyticsTracker.onPause(BaseActivity.this);
    }

    /**
     * Returns the most recently resumed activity unless it is finishing, otherwise null;
     * BaseApplication.checkVersion uses this to choose where its dialog goes.
     */
    public static Activity getOnTopActivity() {
        if (onTopActivity != null && !onTopActivity.isFinishing()) {
            return onTopActivity;
        }
        return null;
    }

    protected void submitBury(int actionId) {
        ApiRequests.addUserAction(actionId, "");
    }

    /**
     * Gson turns the map into a JSON object string sent as the action content; the one-argument
     * form sends an empty string instead.
     */
    protected void submitBury(int actionId, Map<String, String> map) {
        String content = new Gson().toJson(map);
        ApiRequests.addUserAction(actionId, content);
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    /**
     * Extras are copied into the intent only when non-null, so startActivity(clz) opens the screen
     * with none.
     */
    public void startActivity(Class<?> clz, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);

    }

    public void startActivityForResult(Class<?> cls, Bundle bundle,
                                       int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void refreshDataAfterLogin() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void permissionGranted() {

    }

    /**
     * SD卡权限
     */
    public boolean hasSDPermission(int type) {
        String s = "";
        if (type == typeUpload) {
            s = "上传";
        } else if (type == typeLoad) {
            s = "加载";
        }

        // True when the permission is already held; false when a request has just been started,
        // and the outcome then arrives later in onPermissionsGranted or onPermissionsDenied.
        boolean hasGranted = true;
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // The prompt starts with the upload or load verb chosen above.
            EasyPermissions.requestPermissions(this, s + "照片需要获取sd卡读写权限，请允许授权", SDPermission, perms);
            hasGranted = false;
        }
        return hasGranted;
    }

    /**
     * 拍照权限
     */
    public boolean hasCapturePermission() {

        boolean hasGranted = true;
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "拍照需要获取照相机权限，请允许授权", SDPermission, perms);
            hasGranted = false;
        }
        return hasGranted;
    }

    /**
     * 短信权限
     */
    @AfterPermissionGranted(SmsPermission)
    public boolean hasSmsPermission() {

        boolean hasGranted = true;
        String[] perms = {Manifest.permission.SEND_SMS};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "发送短信需要获取短信发送权限，请允许授权", SmsPermission, perms);
            hasGranted = false;
        }
        return hasGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result on to EasyPermissions with this activity as the callbacks
        // object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Ignores which permission or request code was granted; subclasses handle every grant in
        // permissionGranted.
        permissionGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String mess = "";
            if (requestCode == SDPermission) {
                mess = "上传或加载照片需要sd卡读写权限，请打开设置界面授予相应权限";
            } else {
                mess = "发送短信需要短信发送权限，请打开设置界面授予相应权限";
            }
            new AppSettingsDialog.Builder(this, mess)
                    .setTitle("提示")
                    .setPositiveButton("设置")
                    .setNegativeButton("取消", null)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * 设置状态栏颜色
     */
    @Override
    protected void onStart() {
        super.onStart();

        int color = ContextCompat.getColor(this, android.R.color.background_dark);
        // Runs on every start, so the status bar color is set again each time the activity comes
        // back to the foreground.
        StatusBarUtils.StatusBarColorer.setColor(this, color, 20);
    }

    public void backJudge() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        // Reads only the most recent task; numRunning of 1 means this activity is the only one
        // running in it.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
//用于判断该activity是不是任务栈里的最后一个
        boolean isLastOpen = runningTasks.get(0).numRunning == 1;
        // 最后一个页面返回时打开主页面
        if (isLastOpen) {
            // Opening MainActivity before finish keeps the user inside the app instead of leaving
            // the task empty.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

}
