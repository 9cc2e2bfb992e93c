/*
 * Shows a paged, pull-to-refresh list of coupons for one numeric type taken from the fragment
 * arguments. Swipe refresh, the list's load-more callback, the post-login refresh and the first
 * moment the fragment is both created and visible all lead into loadCoupons. loadCoupons requests
 * 20 items, parses the JSON array with Gson and feeds the adapter. currentPage, the adapter's list
 * and the allLoaded flag are shared by these paths. The initial load waits until onActivityCreated
 * and a visible hint have both been seen.
 */
package app.obravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.CouponAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.CoupanDetailActivity;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.UserCouponInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_coupon)
public class CouponFragment extends BaseFragment {

  @ViewInject(R.id.tv_text)
  private TextView typeText;
  @ViewInject(R.id.srfl_information)
  private SwipeRefreshLayout refreshLayout;
  @ViewInject(R.id.ddlv_coupon)
  private MListView couponList;
  @ViewInject(R.id.msv)
  private MultipleStatusView statusView;

  /**
   * Filled from the "type" argument in init; it stays 0 when the fragment has no arguments.
   */
  private int couponType;

  private boolean viewCreated;
  protected boolean userVisible;
  /**
   * Index of the last page added to the list. -1 means nothing is loaded, so the next load-more
   * asks for page 0, then page 1, and so on.
   */
  private int currentPage = -1;

  private boolean hasPendingLoad = true;
  /**
   * Cleared by loadIfReady once the first load is issued, so later visibility changes do not
   * reload.
   */
  private boolean needsInitialLoad = true;

  private List<UserCouponInfo> coupons;
  private CouponAdapter couponAdapter;


  @Override
  protected void init() {
    if (getArguments() != null) {
      couponType = getArguments().getInt("type");
    }
    typeText.setText("" + couponType);
    coupons = new ArrayList<UserCouponInfo>();
    // The adapter is built over this list; clear and addItems in the request callback change what
    // the list shows.
    couponAdapter = new CouponAdapter(coupons);
    couponList.setAdapter(couponAdapter);
  }

  @Override
  protected void initListener() {
    couponList.setSwipeRefreshLayoutSilde(refreshLayout);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The refresh starts again from page 0. currentPage is reset only when that page
        // succeeds, so a failed refresh keeps the old list.
        loadCoupons(true);
      }
    });
    couponList.setOnLoadListenr(new MListView.LoadDataListener() {
      @Override
      public void onLoadDataListener() {
        loadCoupons(false);
      }
    });
    couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's item is cast and passed to the detail screen, so the adapter must hold
        // only UserCouponInfo items.
        CoupanDetailActivity.start(getContext(), (UserCouponInfo)couponAdapter.getItem(position));
      }
    });
  }

  @Override
  protected void initData() {
  }


  /**
   * With isRefresh true, the request asks for page 0 and the result replaces the list; with false,
   * it asks for currentPage + 1 and the result is appended. Only load-more shows the status view's
   * loading state, because a refresh already shows the swipe indicator.
   */
  private void loadCoupons(final boolean isRefresh) {
    if (!isRefresh) statusView.showLoading();
    ApiRequests.listCoupons(
            couponType,
            isRefresh ? 0 : currentPage + 1,
            20,
            new HttpCallback() {
              @Override
              public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                List<UserCouponInfo> mCarSearch = gson.fromJson(
                        s,
                        new TypeToken<List<UserCouponInfo>>() {
                        }.getType());
                //清空原有数据
                if (isRefresh) {
                  // Example: with pages 0 to 2 loaded, currentPage is 2; a refresh returning 20
                  // items clears the list, sets -1, and the add below moves currentPage to 0.
                  couponAdapter.clear();
                  currentPage = -1;
                } else {
                  if (!isRefresh && mCarSearch.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    // After a load-more returns an empty page, this flag makes onFinished set the
                    // list footer to its end state.
                    allLoaded = true;
                  }
                }

                // While currentPage is still -1, an empty page means there are no coupons at all;
                // this also holds for an empty first load-more.
                if (currentPage == -1 && mCarSearch.isEmpty()) {
                  statusView.showEmpty("没有相关的卡券信息");
                }

                if (!mCarSearch.isEmpty()) {
                  couponAdapter.addItems(mCarSearch);
                  // An empty page leaves currentPage unchanged, so the next load-more asks for the
                  // same page again.
                  currentPage++;
                }
              }

              @Override
              public void onFinished() {
                super.onFinished();
                // onFinished runs after both success and failure. It restores the content view
                // only while the loading state is still showing, stops a running swipe refresh and
                // sets the footer to end or idle from allLoaded.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                  statusView.showContent();
                }
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                if (allLoaded) {
                  couponList.setState(ListLoadState.LoadState.TheEnd);
                } else {
                  couponList.setState(ListLoadState.LoadState.Idle);
                }
              }
            });

  }

  public static CouponFragment newInstance(long userId, int type) {
    CouponFragment fragment = new CouponFragment();
    Bundle args = new Bundle();
    args.putInt("type", type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void refreshDataAfterLogin() {
    super.refreshDataAfterLogin();
    // The swipe refresh does not reset currentPage, but this path does, so after a failed
    // post-login refresh the next load-more asks for page 0.
    currentPage = -1;
    loadCoupons(true);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    return v;
  }

  /**
   * {@link #setUserVisibleHint(boolean)} may call before {@link #onViewCreated(View, Bundle)}
   * which data may need to load, so we should define viewCreated to help.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Either this call or setUserVisibleHint may come last; whichever it is finds both flags set
    // and starts the single initial load.
    viewCreated = true;
    loadIfReady();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (getUserVisibleHint()) {
      userVisible = true;
      loadIfReady();
    } else {
      userVisible = false;
    }
  }

  /**
   * if current are visible to user and has pending load, then load it
   */
  protected void loadIfReady() {
    if (viewCreated && userVisible && needsInitialLoad) {
      loadCoupons(true);
      needsInitialLoad = false;
    }
  }
}
