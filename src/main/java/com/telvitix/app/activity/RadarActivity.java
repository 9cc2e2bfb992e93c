/*
 * Runs a radar-style screen that reveals the users matched to a car search, one per second, in a
 * grid of 6 rows by 3 columns of header views, while an image spins endlessly. getIntentData reads
 * the search id, initView hides every slot, maps it into headerGrid and starts the spin, and
 * initData then calls loadMatches. loadMatches relies on the id and the handlers being set up
 * first. On success it stores the match count and user list and starts tickRunnable, which calls
 * showNextMatch each second. Each call picks a random column, updates the counter text and reveals
 * a slot, reusing rows once all six are in play. onDestroy removes the tick and cancels the spin.
 */
package com.telvitix.app.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSearchMatchUserInfo;
import com.telvitix.app.view.RaderHeaderView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_radar)
public class RadarActivity extends BaseActivity {

    @ViewInject(R.id.iv_nav_back)
    private ImageView navBackView;
    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.iv_scanning)
    private ImageView scanningView;
    /**
     * Slots are named by a row digit then a column digit, and initView places hsv_RC at
     * headerGrid[R][C-1], so hsv_03 becomes row 0, column 2.
     */
    @ViewInject(R.id.hsv_01)
    private RaderHeaderView headerView01;
    @ViewInject(R.id.hsv_02)
    private RaderHeaderView headerView02;
    @ViewInject(R.id.hsv_03)
    private RaderHeaderView headerView03;
    @ViewInject(R.id.hsv_11)
    private RaderHeaderView headerView11;
    @ViewInject(R.id.hsv_12)
    private RaderHeaderView headerView12;
    @ViewInject(R.id.hsv_13)
    private RaderHeaderView headerView13;
    @ViewInject(R.id.hsv_21)
    private RaderHeaderView headerView21;
    @ViewInject(R.id.hsv_22)
    private RaderHeaderView headerView22;
    @ViewInject(R.id.hsv_23)
    private RaderHeaderView headerView23;
    @ViewInject(R.id.hsv_31)
    private RaderHeaderView headerView31;
    @ViewInject(R.id.hsv_32)
    private RaderHeaderView headerView32;
    @ViewInject(R.id.hsv_33)
    private RaderHeaderView headerView33;
    @ViewInject(R.id.hsv_41)
    private RaderHeaderView headerView41;
    @ViewInject(R.id.hsv_42)
    private RaderHeaderView headerView42;
    @ViewInject(R.id.hsv_43)
    private RaderHeaderView headerView43;
    @ViewInject(R.id.hsv_51)
    private RaderHeaderView headerView51;
    @ViewInject(R.id.hsv_52)
    private RaderHeaderView headerView52;
    @ViewInject(R.id.hsv_53)
    private RaderHeaderView headerView53;
    @ViewInject(R.id.iv_carbrand)
    private ImageView brandImage;
    @ViewInject(R.id.tv_math_number)
    private TextView matchNumberView;
    /**
     * Used only in initView, to hide all eighteen slots before any reveal.
     */
    private List<RaderHeaderView> headerViews;
    private ObjectAnimator scanAnimator;
    /**
     * Bounds the row index in showNextMatch: ticks 1 to 5 fill rows 0 to 4 directly, and from tick
     * 6 on rows are taken modulo 6.
     */
    private final int rowCount = 6;
    private final int columnCount = 3;
    private final int maxCarCount = 5;
    private RaderHeaderView[][] headerGrid = new RaderHeaderView[rowCount][columnCount];
    private String carSearchId;
    /**
     * Server-reported number of matches. It decides the counter text and whether ticks stop after
     * the last reveal.
     */
    private int matchCount;
    private LinkedList<Integer> indexHistory = new LinkedList<>();
    /**
     * Column picked for each reveal, oldest first. The wrap branch of showNextMatch reads its head
     * to find which slot of the oldest visible row to hide.
     */
    private LinkedList<Integer> columnQueue = new LinkedList<>();
    private List<CSearchMatchUserInfo> matchUsers = new ArrayList<>();
    /**
     * Number of ticks handled so far. After the increment in showNextMatch it is 1-based and picks
     * both the row and the user index.
     */
    private int shownCount = 0;
    private int tickCounter = 0;
    private Handler tickHandler = new Handler();
    /**
     * The Handler is built during field initialisation, so it posts to the looper of the thread
     * that creates the activity. The runnable re-posts itself every 1000 ms until it is removed.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // schedule first so that showNextMatch can cancel the next tick
            tickHandler.postDelayed(this, 1000);
            showNextMatch();
        }
    };

    private Handler noMatchHandler;

    private Runnable noMatchRunnable;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        carSearchId = getIntent().getStringExtra("carSearchId");


    }

    @Override
    protected void initView() {

        // Posts the no-match text once, 5 s after loadMatches finds a count of zero.
        noMatchHandler = new Handler();

        noMatchRunnable = new Runnable() {
            @Override
            public void run() {
                matchNumberView.setText("暂未匹配到相关的车商");

            }
        };

        headerViews = new ArrayList<>();
        headerViews.add(headerView01);
        headerViews.add(headerView02);
        headerViews.add(headerView03);
        headerViews.add(headerView11);
        headerViews.add(headerView12);
        headerViews.add(headerView13);
        headerViews.add(headerView21);
        headerViews.add(headerView22);
        headerViews.add(headerView23);
        headerViews.add(headerView31);
        headerViews.add(headerView32);
        headerViews.add(headerView33);
        headerViews.add(headerView41);
        headerViews.add(headerView42);
        headerViews.add(headerView43);
        headerViews.add(headerView51);
        headerViews.add(headerView52);
        headerViews.add(headerView53);
        // Every slot starts hidden; showNextMatch makes slots visible one per tick.
        for (int i = 0; i < headerViews.size(); i++) {
            headerViews.get(i).setVisibility(View.GONE);
        }
        headerGrid[0][0] = headerView01;
        headerGrid[0][1] = headerView02;
        headerGrid[0][2] = headerView03;
        headerGrid[1][0] = headerView11;
        headerGrid[1][1] = headerView12;
        headerGrid[1][2] = headerView13;
        headerGrid[2][0] = headerView21;
        headerGrid[2][1] = headerView22;
        headerGrid[2][2] = headerView23;
        headerGrid[3][0] = headerView31;
        headerGrid[3][1] = headerView32;
        headerGrid[3][2] = headerView33;
        headerGrid[4][0] = headerView41;
        headerGrid[4][1] = headerView42;
        headerGrid[4][2] = headerView43;
        headerGrid[5][0] = headerView51;
        headerGrid[5][1] = headerView52;
        headerGrid[5][2] = headerView53;

        // One full turn every 5000 ms, linear so the speed is constant. A repeat count of -1 is
        // ObjectAnimator.INFINITE, so it spins until onDestroy cancels it.
        scanAnimator = ObjectAnimator.ofFloat(scanningView, "rotation", 0, 360);
        scanAnimator.setDuration(5000);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(-1);
        scanAnimator.start();
    }

    @Override
    protected void initData() {
        loadMatches(carSearchId);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads carSearch.getCarSeries().getCarBrand(), so the search must carry a series and a brand.
     * getIntentData here reads only carSearchId.
     */
    public static void startFromSearch(Context context, CarSearch carSearch) {
        Intent intent = new Intent(context, RadarActivity.class);
        intent.putExtra("carSearchId", carSearch.getId());
        intent.putExtra("carSearchUrl", carSearch.getCarSeries().getCarBrand().getPicUrl());
        context.startActivity(intent);
    }

    public static void startFromId(Context context, String CsUid) {
        Intent intent = new Intent(context, RadarActivity.class);
        intent.putExtra("carSearchId", CsUid);
        context.startActivity(intent);
    }


    /**
     * Called once per tick. The text and stop check run before any slot changes, so the tick after
     * the last reveal still refreshes the text and then cancels the already-posted next tick.
     */
    public void showNextMatch() {
        shownCount++;
        // Random column 0 to 2 for this tick's row. It is queued even on the tick that only stops
        // the timer.
        int column = new Random().nextInt(3);
        columnQueue.add(column);
        // With matchCount 3, ticks 1 and 2 show the progress text with the running count, and tick
        // 3 onward shows the final total.
        if (shownCount < matchCount) {
            matchNumberView.setText("已通知了" + shownCount + "位车商");
        } else {
            matchNumberView.setText("成功推送了" + matchCount + "位车商");
        }
        // Stopping happens only with fewer than 6 matches, one tick after the last reveal. With
        // matchCount 3, ticks 1 to 3 fill rows 0 to 2 and tick 4 cancels. With 6 or more matches
        // this branch is never taken and reveals keep cycling until onDestroy.
        if (matchCount < rowCount && shownCount > matchCount) {
            tickHandler.removeCallbacks(tickRunnable);
        } else {
            if (shownCount < rowCount) {

                // Ticks 1 to 5 fill rows 0 to 4 at the newest queued column. The user index wraps
                // modulo the list size, so users repeat once the list runs out.
                headerGrid[shownCount - 1][columnQueue.get(columnQueue.size() - 1)].setVisibility(View.VISIBLE);
                headerGrid[shownCount - 1][columnQueue.get(columnQueue.size() - 1)].bindUser(matchUsers.get((shownCount - 1) % matchUsers.size()), getApplication());
                // A tap on a revealed slot opens the member detail screen for the user bound to
                // it.
                headerGrid[shownCount - 1][columnQueue.get(columnQueue.size() - 1)].setClickCallListener(new RaderHeaderView.OnUserClickListener() {
                    @Override
                    public void onUserClick(CSearchMatchUserInfo carSearchMatchUserInfo) {
                        MemberDetailActivity.start(RadarActivity.this, carSearchMatchUserInfo.getUid());
                    }
                });
            } else {
                // all rows used: hide the oldest shown header, then reuse its row for the next one
                headerGrid[shownCount % rowCount][columnQueue.get(0)].setVisibility(View.GONE);
                // Trace with six or more matches: at tick 6, row 0 (shown at tick 1) is hidden at
                // its queued column, that column is dropped, and row 5 is shown. At tick 7, row 1
                // is hidden and row 0 is reused. Five slots stay visible, and after each pass the
                // queue holds exactly their five columns, oldest first.
                columnQueue.remove(0);
                headerGrid[(shownCount - 1) % rowCount][columnQueue.get(columnQueue.size() - 1)].setVisibility(View.VISIBLE);
                headerGrid[(shownCount - 1) % rowCount][columnQueue.get(columnQueue.size() - 1)].bindUser(matchUsers.get((shownCount - 1) % matchUsers.size()), getApplication());
                headerGrid[(shownCount - 1) % rowCount][columnQueue.get(columnQueue.size() - 1)].setClickCallListener(new RaderHeaderView.OnUserClickListener() {
                    @Override
                    public void onUserClick(CSearchMatchUserInfo carSearchMatchUserInfo) {
                        MemberDetailActivity.start(RadarActivity.this, carSearchMatchUserInfo.getUid());
                    }
                });
            }


        }

    }


    /**
     * The response is a JSON object whose "matchCount" is an int and whose "matchUser" is a string
     * holding a JSON array, which Gson turns into the user list.
     */
    public void loadMatches(String carSearchId) {

        ApiRequests.getCarSearchMatchUsers(carSearchId, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                try {
                    JSONObject resultValue = new JSONObject(s);
                    // matchCount is assigned before the user list is parsed, so a failure on
                    // "matchUser" leaves the new count set but schedules nothing.
                    matchCount = resultValue.getInt("matchCount");
                    matchUsers = gson.fromJson(resultValue.getString("matchUser"), new TypeToken<List<CSearchMatchUserInfo>>() {
                    }.getType());
                    // The first reveal comes after 1 s. With no matches, the fallback text appears
                    // after 5 s instead. A screen already left schedules neither.
                    if (isFinishing()) {
                        return;
                    }
                    if (matchCount > 0) {

                        tickHandler.postDelayed(tickRunnable, 1000);
                    } else {
                        noMatchHandler.postDelayed(noMatchRunnable, 5000);
                    }
                } catch (JSONException e) {
                    // On a parse failure no tick or fallback is scheduled: the radar keeps
                    // spinning and the counter text stays as it was.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any further ticks and the endless scan from touching the views of the destroyed
        // activity.
        tickHandler.removeCallbacks(tickRunnable);
        scanAnimator.cancel();

    }
}
