/*
 * Shows one user's profile as a list: a header with main brands, business nature, province and
 * city and hot evaluation tags, followed by that user's evaluations loaded 20 at a time.
 * onActivityCreated and setUserVisibleHint each set a flag and call lazyLoad, which runs initData
 * once, when the view exists and the page is visible. initData requests the user and the first
 * evaluation page. Pull-to-refresh repeats both requests, and the list's load-more callback asks
 * for the page after pageIndex. The contact row fetches a phone number to dial or opens a chat,
 * and init hides it when the shown user is the current user.
 */
package app.obravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.EvaluateAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.EvaluateTaglibInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.EvaluateInfo;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.GroupView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.flowlayout.FlowLayout;
import com.telvitix.app.view.flowlayout.TagAdapter;
import com.telvitix.app.view.flowlayout.TagFlowLayout;
import com.telvitix.app.widget.MListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_base_user_info)
public class UserInfoFragment extends BaseFragment {

    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.ddlv_coupon)
    private MListView listView;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    @ViewInject(R.id.llyt_contact_way)
    private LinearLayout contactWayLayout;
    @ViewInject(R.id.rlyt_phone)
    private RelativeLayout phoneLayout;
    @ViewInject(R.id.rlyt_send_msg)
    private RelativeLayout sendMsgLayout;
    /**
     * Mirrors the last visibility hint; it is one of the three flags lazyLoad and initData check.
     */
    protected boolean userVisible;
    private EvaluateAdapter evaluateAdapter;
    private List<EvaluateInfo> evaluateList;
    /**
     * Set true in onActivityCreated and never reset here, so visibility hints that arrive before
     * that point cannot start a load.
     */
    private boolean viewCreated;
    private User user;
    private String userId;
    /**
     * Index of the last page that returned items, with -1 meaning nothing is loaded yet. For
     * example, a first page with items sets it to 0, so load-more then asks for page 1. onError
     * also uses -1 to choose between the full error view and a toast.
     */
    private int pageIndex = -1;
    private View headerView;
    private TextView mainBrandText;
    private RelativeLayout businessNatureLayout;
    private TextView businessNatureText;
    private RelativeLayout provinceCityLayout;
    private TextView provinceCityText;
    private TagFlowLayout tagFlowLayout;//热点关键字
    private String[] tagNames;
    private LinearLayout hotTagLayout;
    private GroupView evaluationGroupView;
    /**
     * Stays true until lazyLoad has run initData once; after that only pull-to-refresh and
     * load-more fetch data.
     */
    private boolean dataPending = true;

    /**
     * Stores the id as a String under "userId" because init reads it with getString; for example,
     * 42 is stored as "42".
     */
    public static UserInfoFragment newInstance(long mUserId) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userId", String.valueOf(mUserId));
        fragment.setArguments(bundle);
        return fragment;
    }

    public static UserInfoFragment newInstance(String mUserId) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userId", mUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        evaluateList = new ArrayList<>();
        headerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_evalute_list_header, null);
        //主营品牌
        mainBrandText = (TextView) headerView.findViewById(R.id.tv_main_brand);
        //经营性质
        businessNatureLayout = (RelativeLayout) headerView.findViewById(R.id.rlyt_business_nature);
        businessNatureText = (TextView) headerView.findViewById(R.id.tv_business_nature);
        //省份/城市
        provinceCityLayout = (RelativeLayout) headerView.findViewById(R.id.rlyt_province_city);
        provinceCityText = (TextView) headerView.findViewById(R.id.tv_province_city);
        //评价与标签
        evaluationGroupView = (GroupView) headerView.findViewById(R.id.group_view_evaluation);
        hotTagLayout = (LinearLayout) headerView.findViewById(R.id.llyt_label);
        //热点关键字
        tagFlowLayout = (TagFlowLayout) headerView.findViewById(R.id.flowlayout);

        listView.addHeaderView(headerView);

        evaluateAdapter = new EvaluateAdapter(evaluateList);
        listView.setAdapter(evaluateAdapter);
        // Without arguments, userId stays null and is passed as-is to every request. If the id
        // equals the logged-in uid, the contact row is hidden.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            if (BaseApplication.getUid().equals(userId)) {//当前用户进入不显示联系方式
                contactWayLayout.setVisibility(View.GONE);
            } else {
                contactWayLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Copies each tag name into tagNames in order and gives the flow layout an adapter that builds
     * one non-clickable tag view per name. A null or empty list leaves the previous adapter and
     * tags in place.
     */
    public void showHotTags(List<EvaluateTaglibInfo> evaluateTaglibInfoList) {

        if (evaluateTaglibInfoList != null && evaluateTaglibInfoList.size() > 0) {
            tagNames = new String[evaluateTaglibInfoList.size()];
            for (int i = 0; i < evaluateTaglibInfoList.size(); i++) {
                tagNames[i] = evaluateTaglibInfoList.get(i).getTagName();
            }
            tagFlowLayout.setAdapter(new TagAdapter<String>(tagNames) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflates against tagFlowLayout for layout params without attaching, then
                    // returns the tv_tag TextView found inside it.
                    View layout = LayoutInflater.from(mActivity).inflate(R.layout.item_flowlayout_unclickable, tagFlowLayout, false);
                    TextView groupViewEvaluation = (TextView) layout.findViewById(R.id.tv_tag);
                    groupViewEvaluation.setText(s);
                    return groupViewEvaluation;
                }

                @Override
                public boolean isSelected(int position, String s) {
                    // Always false, so no tag starts out in the selected state.
                    return false;
                }
            });
        }
    }

    @Override
    protected void initListener() {
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request asks for page 0 again. The adapter is cleared and pageIndex reset
                // only when that page succeeds, so a failed refresh keeps the old list.
                loadEvaluates(true);
                loadUser(userId);
            }
        });
        // When the list asks for more, loadEvaluates(false) requests page pageIndex + 1 and keeps
        // the rows already shown.
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadEvaluates(false);
            }
        });
        //电话
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only after the server returns a number; see requestContact.
                requestContact();
            }
        });
        //短信
        sendMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用融云聊天界面
                if (user != null)
                    RongIM.getInstance().startPrivateChat(mContext,userId,user.getName());
            }
        });
    }

    @Override
    protected void initData() {
        // Runs only under the same three conditions as lazyLoad; any other call does nothing.
        if (viewCreated && userVisible && dataPending) {
            loadUser(userId);
            loadEvaluates(true);
        }
    }

    /**
     * Sends two independent requests: one for the hot tags and one for a page of evaluations.
     * Every call, load-more included, fetches the hot tags again.
     */
    private void loadEvaluates(final boolean isRefresh) {
        //热点词
        ApiRequests.getEvaluationBase(userId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    // Reads the "hotTag" field as a JSON string and parses it into tag objects
                    // with Gson. If the field is missing, a JSONException is thrown, caught and
                    // printed, and the tags stay as they were.
                    List<EvaluateTaglibInfo> evaluateTaglibInfoList = gson.fromJson(jsonObject.getString("hotTag"), new TypeToken<List<EvaluateTaglibInfo>>() {
                    }.getType()); //得到热点词集合
                    // The tag area is only ever made visible here, never hidden, so an empty
                    // result after a non-empty one leaves the old tags showing.
                    if (evaluateTaglibInfoList.size() != 0) {
                        hotTagLayout.setVisibility(View.VISIBLE);
                    }
                    showHotTags(evaluateTaglibInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

        // The full-screen loading view is used only when this call did not come from a pull
        // gesture, so a pull-to-refresh shows just the swipe spinner.
        if (!refreshLayout.isRefreshing()) {
            statusView.showLoading();
        }
        // Refresh asks for page 0; load-more asks for the next page. For example, with pageIndex 2
        // it asks for page 3, 20 items per page.
        ApiRequests.listEvaluations(userId, isRefresh ? 0 : pageIndex + 1, 20, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                List<EvaluateInfo> mCarSearch = gson.fromJson(result, new TypeToken<List<EvaluateInfo>>() {
                }.getType());
                if (mCarSearch.size() > 0) {
                    evaluationGroupView.setVisibility(View.VISIBLE);
                }
                // Clearing only after a successful response keeps the old rows if the request
                // fails. Resetting to -1 lets the increment below set pageIndex to 0 when the page
                // has items.
                if (isRefresh) {
                    evaluateAdapter.clear();
                    pageIndex = -1;
                } else if (!isRefresh && mCarSearch.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    allLoaded = true;
                }
                // pageIndex advances only when items arrive, so after an empty page the next
                // load-more asks for the same index again.
                if (!mCarSearch.isEmpty()) {
                    evaluateAdapter.addItems(mCarSearch);
                    statusView.showContent();
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isCancelled) {
                super.onError(throwable, isCancelled);
                // With nothing loaded yet, the full error view replaces the list; otherwise the
                // loaded rows stay and a toast reports the failure.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // If loading is still showing, for example after an empty first page, it is
                // replaced with the content view. The error view set in onError is left alone.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // The footer state follows allLoaded after both successful and failed requests.
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            lazyLoad();
        } else {
            userVisible = false;
        }
    }

    /**
     * Clears dataPending right after initData, so later visibility changes do not reload the page.
     */
    protected void lazyLoad() {
        if (viewCreated && userVisible && dataPending) {
            initData();
            dataPending = false;
        }
    }

    public void requestContact() {
        // The loading overlay covers the page until onFinished, which restores the content view
        // whether the request succeeds or fails. The raw response string is passed to
        // confirmAndDial as the number.
        statusView.showLoading();
        ApiRequests.getRongPhone(userId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                PhoneUtils.confirmAndDial(mContext, result);
            }

            @Override
            public void onError(Throwable throwable, boolean isCancelled) {
                super.onError(throwable, isCancelled);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }
    /*
        得到此人信息
         */

    public void loadUser(String mUserId) {
        ApiRequests.getUserInfoByUid(mUserId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // Gson returns null for an empty body; in that case the header keeps its previous
                // values.
                user = gson.fromJson(result, User.class);
                if (user != null) {
                    //主营品牌
                    showMainBrand();
                    //经营性质
                    showBusinessNature();
                    //认证区域
                    showCertificationArea();
                    //省份、城市
                    provinceCityText.setText(user.getProvince().getName() + " " + user.getCity().getName());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean isCancelled) {
                super.onError(throwable, isCancelled);

            }
        });
    }

    /*
                    用户主营品牌
                    */
    public void showMainBrand() {
        // Shows "--" when the user has no brands or the brand list is null.
        if (user == null || user.getMainBrand() == null || user.getMainBrand().size() == 0) {
            mainBrandText.setText("--");
        } else {
            StringBuilder mainBrand = new StringBuilder();
            for (int i = 0; i < user.getMainBrand().size(); i++) {
                // Puts "、" between names but not after the last one, so the names A and B give
                // "A、B"; each name is trimmed first.
                if (i == user.getMainBrand().size() - 1)//判断是否为最后一个元素
                {
                    mainBrand.append(((CarBrand) user.getMainBrand().get(i)).getName().trim());
                } else {
                    mainBrand.append(((CarBrand) user.getMainBrand().get(i)).getName().trim() + "、");
                }
            }
            mainBrandText.setText(mainBrand.toString());
        }
    }

    /*
                    用户经营性质：0:综合展厅，1:资源商家 2:四S店
                     */
    public void showBusinessNature() {
        // Types 0, 1 and 2 map to fixed labels; any other value leaves the previous text in place.
        switch (user.getType()) {
            case 0:
                businessNatureText.setText("综合展厅");
                break;
            case 1:
                businessNatureText.setText("资源商家");
                break;
            case 2:
                businessNatureText.setText("4S店");
                break;
        }
    }

    /**
     * 显示认证区域 认证成功后显示
     */
    public void showCertificationArea() {
        // Status 3 shows the business-nature and province/city rows, and any other status hides
        // both. The main-brand row is not affected.
        if (user.getCompanyCertStatus() != 3) {
            businessNatureLayout.setVisibility(View.GONE);
            provinceCityLayout.setVisibility(View.GONE);
        } else {
            businessNatureLayout.setVisibility(View.VISIBLE);
            provinceCityLayout.setVisibility(View.VISIBLE);
        }
    }

}
