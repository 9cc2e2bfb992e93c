/*
 * Shows a launch screen that fetches a list of splash adverts, displays one picked at random with
 * a skip countdown, and then routes the user onward at most once. Whichever comes first among a
 * 3-second fallback, an empty ad response, the end of the countdown, the skip button or a tap on
 * the ad calls enterApp. The shared finished flag makes every later call return at once. enterApp
 * picks the destination: a deep-link VIEW intent goes to login or MainActivity with the link ids,
 * otherwise to a first-launch guide, login or the main screen. Only a tap on the ad passes true,
 * so openAdTarget then launches that ad's own destination on top of the chosen screen.
 */
package com.telvitix.app.activity;

import imageloader.ImageLoader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.obravik.MainTabFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.MainActivity;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.SpecialOfferObraVikListActivity;
import com.telvitix.app.activity.logistics.LogisticsActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.FromLinkEvent;
import com.telvitix.app.event.NavFragmentEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CoopenInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.utils.VerifyCodeHelper;
import com.telvitix.app.view.LoginDialogManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * One-shot flag: set by the first enterApp call and again in onDestroy, so timers, callbacks
     * or clicks that arrive later do nothing.
     */
    private Boolean finished = false;

    @ViewInject(R.id.iv_ad)
    private ImageView adImage;

    @ViewInject(R.id.btn_skip)
    private Button skipButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    private VerifyCodeHelper skipTimer;

    private List<CoopenInfo> adList;

    private int adIndex;

    /**
     * The ad being shown, read by openAdTarget after an ad tap; it stays null when no ad was
     * displayed, and openAdTarget then does nothing.
     */
    private CoopenInfo currentAd;

    /**
     * Set as soon as the ad request succeeds, even with an empty list, so the 3-second fallback in
     * onResume leaves the routing to the ad flow.
     */
    private boolean adLoaded=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before the superclass onCreate, so the @ViewInject fields are bound by
        // the time that call returns and anything it triggers.
        x.view().inject(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fallback for a slow or failed ad request: if onSuccess has not run within 3000 ms, the
        // app is entered without an ad. This is posted again on every resume, and the finished
        // guard absorbs the repeats.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adLoaded){
                    enterApp(false);
                }

            }
        }, 3000);

    }


    private void enterApp(final boolean goCoop) {
        // Check and set together: the first caller claims the navigation and every other path
        // stops here.
        if (!finished) {
            finished = true;
        } else {
            return;
        }

        // Deep-link entry. A missing id, an empty id or the literal text "null" leaves the field
        // unset. This path skips the first-launch guide and BaseApplication.checkVersion.
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = getIntent().getData();
            if (data != null) {
                String obraVikId = data.getQueryParameter("obraVikId");
                String carSearchId = data.getQueryParameter("carSearchId");
                if (!EmptyCheckUtils.isEmptyObject(obraVikId) && !"null".equals(obraVikId)) {
                    Log.d("SplashActivity", obraVikId);
                    this.obraVikId = obraVikId;
                }
                if (!EmptyCheckUtils.isEmptyObject(carSearchId) && !"null".equals(carSearchId)) {
                    Log.d("SplashActivity", carSearchId);
                    this.carSearchId = carSearchId;
                }
                // Not logged in, so the link ids are kept only in the fields and login opens
                // instead. The 1 ms delay just queues the work behind the current message.
                if (AppPrefs.getUser() == null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            // Lifts the splash window out of full-screen mode before the next
                            // screen appears; every exit path except the guide does this.
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            startActivity(intent);
                            if (goCoop) {
                                openAdTarget();
                            }
                            SplashActivity.this.finish();
                        }
                    }, 1);
                } else {
                    // Logged in: the ids travel both as Intent extras and inside a FromLinkEvent.
                    // An id that was never set is left out of both.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            Intent ii = new Intent(SplashActivity.this, MainActivity.class);
                            FromLinkEvent event = new FromLinkEvent();
                            if (!TextUtils.isEmpty(SplashActivity.this.obraVikId)) {
                                event.setObraVikId(SplashActivity.this.obraVikId);
                                ii.putExtra("obraVikId", SplashActivity.this.obraVikId);
                            }
                            if (!TextUtils.isEmpty(SplashActivity.this.carSearchId)) {
                                event.setCarSearchId(SplashActivity.this.carSearchId);
                                ii.putExtra("carSearchId", SplashActivity.this.carSearchId);
                            }
                            // The event is posted before MainActivity starts, so it only reaches
                            // subscribers that are already registered at that moment.
                            EventBus.getDefault().post(event);
                            startActivity(ii);
                            if (goCoop) {
                                openAdTarget();
                            }
                            SplashActivity.this.finish();
                        }
                    }, 1);
                }
                // Deep-link handling ends here only when the intent carried data; a VIEW intent
                // without data falls through to the normal launch path below.
                return;
            }
        }
        // Normal launch. Posted so the routing runs after the current message rather than inside
        // the caller, such as a click or a network callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean isFirst = AppPrefs.isNotFirstVisit();
                // When AppPrefs.isNotFirstVisit returns true, the guide opens and the flag is
                // updated through markFirstVisit. This branch ignores goCoop, so an ad tap opens
                // no ad target here.
                if (isFirst) {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                    AppPrefs.markFirstVisit();
                } else if (AppPrefs.getUser() == null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The version check runs on the login and main-screen branches only,
                            // not for deep links or the guide.
                            BaseApplication.checkVersion();
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            startActivity(intent);
                            if (goCoop) {
                                openAdTarget();
                            }
                            SplashActivity.this.finish();
                        }
                    }, 1);
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            BaseApplication.checkVersion();
                            // Tells subscribers to show a fresh MainTabFragment before
                            // MainActivity is started.
                            NavFragmentEvent navFragmentEvent = new NavFragmentEvent(new MainTabFragment());
                            EventBus.getDefault().post(navFragmentEvent);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            if (goCoop) {
                                openAdTarget();
                            }
                            SplashActivity.this.finish();
                        }
                    }, 1);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Binds the countdown to the skip button; when it finishes on its own, the app is entered
        // without opening the ad.
        skipTimer = new VerifyCodeHelper(SplashActivity.this,
                skipButton, new VerifyCodeHelper.OnCountdownFinishListener() {

            @Override
            public void onCountdownFinished() {
                if (!finished) {
                    enterApp(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        submitBury(ResultCodes.CODE_9000);
        ApiRequests.listCoopen(new HttpCallback() {
            
            @Override
            public void onSuccess(String result) {
                Log.d("spspspsp","onSuccess: "+result);
                super.onSuccess(result);
                // Set before parsing, so an empty or unparsable list no longer depends on the
                // 3-second fallback.
                adLoaded=true;
                Gson gson = new Gson();
                // Gson returns null for a JSON null body, which the next check treats the same as
                // an empty list.
                adList = gson.fromJson(result, new TypeToken<List<CoopenInfo>>(){}.getType());
                // No ads: wait 1000 ms, then enter the app normally.
                if (adList == null || adList.size() == 0) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            enterApp(false);
                        }
                    }, 1000);
                } else {
                    // Uniform pick over the list: with 3 ads and Math.random() = 0.7, 0.7 * 3 =
                    // 2.1 truncates to index 2, and the result is always between 0 and size - 1.
                    adIndex = (int) (Math.random() * adList.size());
                    currentAd = adList.get(adIndex);
                    ImageLoader.with(SplashActivity.this).load(adList.get(adIndex).getPicUrl()).dontAnimate().into(adImage);
                    titleView.setText(adList.get(adIndex).getTitle());
                    titleView.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                    // The countdown gets one more than the ad's recipTime, for example 3 becomes
                    // 4.
                    skipTimer.createSkipTimer(adList.get(adIndex).getRecipTime() + 1).start();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the flow done so pending Handler posts that fire after destruction do not start
        // screens.
        finished = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole process is ended, not just this activity.
        System.exit(0);
    }

    /**
     * Package-private deep-link ids, filled only from the VIEW intent's query parameters and read
     * when building the MainActivity intent.
     */
    String obraVikId;

    String carSearchId;

    private void openAdTarget() {
        // Without an ad, nothing opens. openType 1 means a web page; otherwise forwardUrl is
        // matched by substring, in the order below. The first keyword found wins, and a URL
        // matching none of them opens nothing.
        if (!EmptyCheckUtils.isEmptyObject(currentAd)) {
            // The title is used for the web page only when it is non-empty; otherwise the plain
            // start variant is called.
            if (currentAd.getOpenType() == 1) {
                if (!TextUtils.isEmpty(currentAd.getTitle())) {
                    WebViewActivity.startWithTitle(this, currentAd.getTitle(), currentAd.getForwardUrl());
                } else {
                    WebViewActivity.start(this, currentAd.getForwardUrl());
                }
            } else if (currentAd.getForwardUrl().contains("searchuser")) {
                CarDealerSearchActivity.start(this);
            } else if (currentAd.getForwardUrl().contains("sourcedetail")) {
                // Detail keywords expect the id after the first colon: "sourcedetail:abc" splits
                // into ["sourcedetail", "abc"], and "abc" is passed on.
                ObraVikDetailActivity.launchByUid(this, currentAd.getForwardUrl().split(":")[1]);
            } else if (currentAd.getForwardUrl().contains("searchdetail")) {
                SeekCarDetailActivity.start(this, currentAd.getForwardUrl().split(":")[1]);
            } else if (currentAd.getForwardUrl().contains("salesourcelist")) {
                SpecialOfferObraVikListActivity.start(this);
            } else if (currentAd.getForwardUrl().contains("urgencysearchlist")) {
                SpeciallySCarSearchActivity.start(this);
            } else if (currentAd.getForwardUrl().contains("logistics")) {
                LogisticsActivity.start(this);
            } else if (currentAd.getForwardUrl().contains("setting_notify")) {
                AdviceSetting.start(this);
            } else if (currentAd.getForwardUrl().contains("vshophome")) {
                User mUser = BaseApplication.getCurrentUser();
                if (mUser != null) {
                    // The shop entry needs a current user; without one, a login dialog is shown
                    // instead.
                    UserCertHelper.openSmileShopGated(this,mUser);
                }else{
                    LoginDialogManager.showLoginDialog(this).show();
                }
            }
            else if (currentAd.getForwardUrl().contains("vip_center")) {
                MemberCenterActivity.start(this);
            }

        }
    }

    @Override
    protected void initListener() {
        // Skipping enters the app without the ad target. The finished check here also keeps taps
        // after navigation from reaching enterApp.
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!finished) {
                    enterApp(false);
                }
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               if (!finished){
                   // Only path that passes true, so the ad's destination opens on top of the login
                   // or main screen.
                   enterApp(true);
               }
            }
        });
    }



}
