/*
 * Hosts the main screen in one content frame, starting with MainTabFragment and swapping in the
 * fragment of each NavFragmentEvent. At start it opens a detail page when the launching Intent
 * carries a link id. For a signed-in user it loads IM user info and subscribes to RabbitMq,
 * turning every message into an UpDateQuoteEvent, and onDestroy ends that subscription. Back must
 * be pressed twice within two seconds to finish.
 */
package com.telvitix.app;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.event.FromLinkEvent;
import com.telvitix.app.event.NavFragmentEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.other.RabbitMq;
import com.telvitix.app.utils.ToastHelper;

import org.xutils.view.annotation.ContentView;

import app.obravik.MainTabFragment;
import de.greenrobot.event.EventBus;

/**
 * 主页面：默认显示 MainTabFragment，收到 NavFragmentEvent 时换成它带来的页面。
 * 已登录用户在这里连接融云、订阅 RabbitMq 消息；链接带来的车源或寻车在这里打开。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Example: presses at 10,000 and 11,500ms uptime finish the Activity; at 10,000 and 12,500ms
     * the second press shows the hint again instead.
     */
    private static final long EXIT_INTERVAL_MILLIS = 2000;

    private RabbitMq rabbitMq;
    private long mExitTime;

    @Override
    protected void initView() {
        showFragment(new MainTabFragment());
    }

    @Override
    protected void initData() {
        // A fresh start gets the link's ids as extras; a running instance gets FromLinkEvent.
        openLink(getIntent().getStringExtra("obraVikId"), getIntent().getStringExtra("carSearchId"));
        if (BaseApplication.getCurrentUser() != null) {
            BaseApplication.loadImUserInfo();
            rabbitMq = new RabbitMq();
            rabbitMq.setupConnectionFactory();
            rabbitMq.subscribe(this, new RabbitMq.RabbitMqCallback() {
                @Override
                public void handleDelivery(String message) {
                    // 有新消息时刷新首页数据
                    EventBus.getDefault().post(new UpDateQuoteEvent());
                }
            });
        }
    }

    @Override
    protected void initListener() {
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets an event swap the page even after state is saved, at the
        // cost of losing that swap if the Activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.flyt_main_content, fragment).commitAllowingStateLoss();
    }

    private void openLink(String obraVikId, String carSearchId) {
        // The object id wins when both are given; null or empty ids open nothing.
        if (!TextUtils.isEmpty(obraVikId)) {
            ObraVikDetailActivity.launchByUid(this, obraVikId);
        } else if (!TextUtils.isEmpty(carSearchId)) {
            SeekCarDetailActivity.start(this, carSearchId);
        }
    }

    public void onEventMainThread(NavFragmentEvent event) {
        showFragment(event.getFragment());
    }

    public void onEventMainThread(FromLinkEvent event) {
        openLink(event.getObraVikId(), event.getCarSearchId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if ((SystemClock.uptimeMillis() - mExitTime) > EXIT_INTERVAL_MILLIS) {
                ToastHelper.showToast("再按一次将退出应用");
                mExitTime = SystemClock.uptimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rabbitMq != null) {
            rabbitMq.destroy();
        }
    }
}
