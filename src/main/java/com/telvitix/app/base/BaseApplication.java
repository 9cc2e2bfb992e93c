/*
 * Process-wide state and startup. onCreate restores the stored user and token, registers
 * NetworkStateReceiver, loads the server config into AppPrefs and sets up RongIM with custom
 * message templates and a replacement extension module. The receiver copies connectivity into a
 * static flag and posts IsConnectNet events, which BaseActivity and BaseFragment consume. Static
 * accessors hold the current user and the ids derived from it, and setUser keeps user, userId, uid
 * and companyId in step. checkVersion and loadImUserInfo are not called within this class: the
 * first shows an update dialog on the top activity, the second fetches an IM token and connects,
 * fetching again when the token is rejected.
 */
package com.telvitix.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.gson.Gson;
import com.telvitix.app.bean.User;
import com.telvitix.app.download.DownloadService;
import com.telvitix.app.event.IsConnectNet;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.im.ExtensionModule;
import com.telvitix.app.im.IMRichContentMessageItemProvider;
import com.telvitix.app.im.IMTextMessageItemProvider;
import com.telvitix.app.newbean.IMUserInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.JsonUtils;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.SpUtils;
import com.telvitix.app.view.DialogUtils;

import de.greenrobot.event.EventBus;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class BaseApplication extends Application {

  /**
   * Set in onCreate; static helpers such as getPhoneNumber read it, so they depend on onCreate
   * having run.
   */
  public static Context appContext;

  private static User user;
  private static IMUserInfo imUserInfo;
  private static DisplayImageOptions displayImageOptions;

  public static int orderNumber;

  private NetworkStateReceiver networkReceiver;

  /**
   * Written only by NetworkStateReceiver and setConnectNet; false until one of them sets it.
   */
  private static boolean connected;

  private static String uid;
  private static long userId;
  private static long companyId;
  private static String token;

  public static int getVersionCode() {
    return versionCode;
  }

  /**
   * Filled from the versionCode field of the update reply in handleVersionInfo; stays 0 until a
   * reply is parsed.
   */
  private static int versionCode;

  public static int getOrderNumber() {
    return orderNumber;
  }

  public static void setOrderNumber(int orderNumber) {
    BaseApplication.orderNumber = orderNumber;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    //初始化 MultiDex
    MultiDex.install(base);
  }

  /**
   * 是否已经提交了个人资料
   */
  private static boolean userDataUploaded = false;

  private static String placeholder;

  public static boolean isUserDataUploaded() {
    return userDataUploaded;
  }

  public static void setUserDataUploaded(boolean isUserDateUpload) {
    userDataUploaded = isUserDateUpload;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Stored before anything else because the receiver registration below and the static helpers
    // use it.
    appContext = this.getApplicationContext();

    /**
     * 初始化 xUtils
     */
    x.Ext.init(this);

    /**
     * 获取SP中的用户模型
     */
    setUser(AppPrefs.getUser());
    // Restored from prefs next to the user; getToken2 returns it and setToken replaces it.
    token = AppPrefs.getToken();

    /**
     * 监听网络状态
     */
    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    networkReceiver = new NetworkStateReceiver();
    // Registered on the application context, so it keeps receiving for as long as the process
    // lives.
    appContext.registerReceiver(networkReceiver, intentFilter);

    ShareUtils.init(this);

    /**
     * 加载系统配置
     */
    loadAppConfig();
    /*
      融云初始化
     */
    initRongIm();
  }

  private void initRongIm() {
    // Templates and extension modules are registered on the instance this call sets up, so it must
    // come first.
    RongIM.init(this);

    RongIM.getInstance().registerMessageTemplate(new IMTextMessageItemProvider());
    RongIM.getInstance().registerMessageTemplate(new IMRichContentMessageItemProvider());
    // Replaces the library's DefaultExtensionModule with the app's ExtensionModule; if the list is
    // null or has no default module, nothing is registered.
    List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
    IExtensionModule defaultModule = null;

    if (moduleList != null) {
      for (IExtensionModule module : moduleList) {
        if (module instanceof DefaultExtensionModule) {
          defaultModule = module;
          break;
        }
      }
      if (defaultModule != null) {
        RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
        RongExtensionManager.getInstance().registerExtensionModule(new ExtensionModule());
      }
    }
    // The listener does nothing with incoming messages and returns false for each.
    RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
      @Override
      public boolean onReceived(Message message, int i) {
        return false;
      }
    });
  }

  public static User getCurrentUser() {
    return user;
  }

  /**
   * The derived ids follow the user: a null user resets userId and companyId to -1 and uid to
   * null.
   */
  public static void setUser(User mUser) {
    user = mUser;
    if (mUser != null) {
      userId = mUser.getId();
      uid = mUser.getUid();
      companyId = mUser.getCompanyId();
    } else {
      userId = -1;
      uid = null;
      companyId = -1;
    }
  }

  /**
   * Logged in means a user is held, from the last login or from the stored copy.
   */
  public static boolean isLoggedIn() {
    return user != null;
  }

  public static String getToken2() {
    return token;
  }

  public static void setToken(String t) {
    token = t;
  }


  public static boolean isConnectNet() {
    return connected;
  }

  public static void setConnectNet(boolean isConectNet) {
    connected = isConectNet;
  }


  public static String getPhoneNumber() {
    return SpUtils.getInstance().getString(appContext, "phone_number");
  }

  public static long getCurrentUserId() {
    return userId;
  }

  public static long getCompanyId() {
    return companyId;
  }

  public static String getUid() {
    return uid;
  }

  /**
   * Changes uid alone; user, userId and companyId keep their values until the next setUser.
   */
  public static void setUid(String userUid) {
    uid = userUid;
  }

  public static void setUserId(long userId) {
    BaseApplication.userId = userId;
  }

  public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * 网络状态变化时通知各页面
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      // Calls the enclosing application's getSystemService, which the inner class can reach.
      ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
      // A connecting network counts as connected and no active network counts as disconnected;
      // every broadcast posts an event, even when the state has not changed.
      boolean connected = mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
      if (connected) {
        BaseApplication.connected = true;
        EventBus.getDefault().post(new IsConnectNet(true));
      } else {
        BaseApplication.connected = false;
        EventBus.getDefault().post(new IsConnectNet(false));
      }
    }
  }

  public static void checkVersion() {
    // new Handler() binds to the calling thread's Looper, so checkVersion needs a thread that has
    // one, such as the main thread; the request starts 500 ms later.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        ApiRequests.checkAppUpdate(new HttpCallback() {
          @Override
          public void onSuccess(final String result) {

            // The dialog needs a live activity; when none is on top or it is finishing, the reply
            // is dropped.
            final Activity activity = BaseActivity.getOnTopActivity();
            if (activity == null) {
              return;
            }
            /**
             * 获取到的是一个json格式数据
             * {
             version:1.0.0
             versionCode:1
             force:true
             updateMessage:xxx
             url:xxxx
             }
             */
            handleVersionInfo(result, activity);
          }

          @Override
          public void onError(Throwable ex, boolean isOnCallback) {
            Log.d("MainActivity", "onError");
          }

          @Override
          public void onFinished() {
            super.onFinished();
          }
        });
      }
    }, 500);
  }

  /**
   * Reads versionCode, version, force, updateMessage and url; a missing or mistyped field throws
   * JSONException, which ends the method with no dialog.
   */
  public static void handleVersionInfo(String result, final Activity activity) {
    try {
      JSONObject obj = new JSONObject(result);

      // Stored before the other fields are read, so it changes even when a later field is missing.
      versionCode = obj.getInt("versionCode");
      // The value is discarded, but a missing version field still throws and stops the method.
      obj.getString("version");
      final boolean isForce = obj.getBoolean("force");
      final String updateMessage = obj.getString("updateMessage");

      final String url = obj.getString("url");
      AppPrefs.onVersionChecked(activity);

      // Force chooses the dialog with only a download button, and otherwise the dialog also offers
      // cancel; both are posted 100 ms later and start DownloadService with the url on confirm.
      if (isForce) {

        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            DialogUtils.showForceUpdateDialog(activity, updateMessage, "下载",
                3, new DialogUtils.DialogClickListener() {
                  @Override
                  public void onConfirm() {
                    Intent intent = new Intent(activity, DownloadService.class);
                    intent.putExtra("url", url);
                    activity.startService(intent);
                  }

                  @Override
                  public void onCancel2() {

                  }
                });
          }
        }, 100);
      } else {
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            DialogUtils.showUpdateDialog(activity, updateMessage, "下载", "取消",
                3, "#ff6c00",
                new DialogUtils.DialogClickListener() {
                  @Override
                  public void onConfirm() {
                    Intent intent = new Intent(activity, DownloadService.class);
                    intent.putExtra("url", url);
                    activity.startService(intent);
                  }

                  @Override
                  public void onCancel2() {

                  }
                });
          }
        }, 100);
      }
    } catch (JSONException e) {
    }
  }

  /**
   * 读取系统配置
   */
  public void loadAppConfig() {
    ApiRequests.getSystemConfig(new HttpCallback() {
      @Override
      public void onSuccess(final String result) {
        super.onSuccess(result);

        /**
         * 存储这个数据
         */

        try {
          JSONObject jsonObject = new JSONObject(result);
          // Only "1" and "0" change the skip flag; any other value leaves the stored flag as it
          // was.
          if (jsonObject.getString("APP_SKIP_USERCERT").equals("1")) {
            AppPrefs.setSkipFlag(true);
          } else if (jsonObject.getString("APP_SKIP_USERCERT").equals("0")) {
            AppPrefs.setSkipFlag(false);
          }
          // Any nonzero number turns auto-publish on and 0 turns it off; a missing key throws and
          // skips this step, after the skip flag has already been stored.
          Integer cp = jsonObject.getInt("CSOURCE_AUTO_PUBLISH");
          if (cp == null || cp == 0) {
            AppPrefs.setCsourceAutoPublish(false);
          } else {
            AppPrefs.setCsourceAutoPublish(true);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
      }

      @Override
      public void onFinished() {
        super.onFinished();
      }
    });
  }



  /**
   * Static forms of BaseActivity's submitBury for callers without an activity; the map form sends
   * the map as a Gson JSON string.
   */
  public static void submitBury(int actionId) {
    ApiRequests.addUserAction(actionId, "");
  }

  public static void submitBury(int actionId, Map<String, String> map) {
    String content = new Gson().toJson(map);
    ApiRequests.addUserAction(actionId, content);
  }

  public static IMUserInfo getImUserInfo() {
    return imUserInfo;
  }

  public static void setImUserInfo(IMUserInfo imUserInfo) {
    BaseApplication.imUserInfo = imUserInfo;
  }

  public static void loadImUserInfo() {
    // Asks for an IM token only when a uid is set; on success the parsed info is stored before
    // connectRongIm runs, because connectRongIm reads the token from it.
    if (!EmptyCheckUtils.isEmptyObject(getUid())) {
      ApiRequests.getRongToken(getUid(), new HttpCallback() {
        @Override public void onSuccess(String result) {
          super.onSuccess(result);
          IMUserInfo imUserInfo1 = JsonUtils.fromJson(result, IMUserInfo.class);
          if (imUserInfo1 != null) {
            setImUserInfo(imUserInfo1);
            connectRongIm();
          }
        }

        @Override public void onError(Throwable ex, boolean isOnCallback) {
          super.onError(ex, isOnCallback);
        }

        @Override public void onFinished() {
          super.onFinished();
        }
      });
    }
  }

  private static void connectRongIm() {
    // getImUserInfo is non-null here, because loadImUserInfo calls this only after storing a
    // parsed result.
    RongIM.connect(getImUserInfo().getToken(), new RongIMClient.ConnectCallback() {

      /**
       * Token 无效时重新获取
       */
      @Override
      public void onTokenIncorrect() {
        // Fetches a fresh token and connects again; if the server keeps returning a rejected
        // token, this cycle repeats.
        loadImUserInfo();
      }

      /**
       * 连接融云成功
       * @param userid 当前用户 id
       */
      @Override
      public void onSuccess(String userid) {

        Log.d("LoginActivity", "--onSuccess" + userid);

        // The provider is installed only after a successful connection.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

          @Override
          public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
            // Returns null at once and fills the cache when the request answers, so a user's first
            // lookup has no info until refreshUserInfoCache runs.
            ApiRequests.getRongToken(userId, new HttpCallback() {

              @Override public void onFinished() {
                super.onFinished();
              }

              @Override public void onSuccess(String result) {
                super.onSuccess(result);
                IMUserInfo imUserInfo = JsonUtils.fromJson(result, IMUserInfo.class);
                if (imUserInfo == null) {
                  return;
                }
                UserInfo userInfo = new UserInfo(imUserInfo.getUuid(), imUserInfo.getName(),
                    Uri.parse(imUserInfo.getPicUrl()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
              }
            });
            return null;
          }
        }, true);
      }

      /**
       * 连接融云失败
       * @param errorCode 错误码
       */
      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {

      }
    });
  }
}
