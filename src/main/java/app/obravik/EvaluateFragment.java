/*
 * Follows the same lifecycle as the coupon list, here for an evaluations list: a type read from
 * the arguments, swipe refresh, load-more, a reload after login and one initial load once the view
 * exists and the fragment is visible. loadEvaluations sends a request for 20 items through
 * ApiRequests.listCoupons. When the request finishes, it resets the status view, the swipe
 * indicator and the list footer.
 */
package app.obravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import loadmore.ListLoadState;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_evaluate)
public class EvaluateFragment extends BaseFragment {

  @ViewInject(R.id.tv_text)
  private TextView typeText;
  @ViewInject(R.id.srfl_information)
  private SwipeRefreshLayout refreshLayout;
  @ViewInject(R.id.ddlv_coupon)
  private MListView evaluateList;
  @ViewInject(R.id.msv)
  private MultipleStatusView statusView;

  /**
   * Read from the "type" argument in init and shown as text; it is 0 when no arguments are set.
   */
  private int type;

  private boolean viewCreated;
  protected boolean userVisible;
  /**
   * -1 before any page is loaded. Requests send currentPage + 1, so -1 asks for page 0.
   */
  private int currentPage = -1;

  private boolean hasPendingLoad = true;
  private boolean needsInitialLoad = true;

  @Override
  protected void init() {
    if (getArguments() != null) {
      type = getArguments().getInt("type");
    }
    typeText.setText("" + type);
  }

  @Override
  protected void initListener() {
    evaluateList.setSwipeRefreshLayoutSilde(refreshLayout);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Resetting first makes the refresh ask for page 0, since loadEvaluations always sends
        // currentPage + 1.
        currentPage = -1;
        loadEvaluations(true);
      }
    });
    evaluateList.setOnLoadListenr(new MListView.LoadDataListener() {
      @Override
      public void onLoadDataListener() {
        loadEvaluations(false);
      }
    });
  }

  @Override
  protected void initData() {
  }


  private void loadEvaluations(final boolean isRefresh) {
    // Load-more shows the loading state; a refresh relies on the swipe indicator instead.
    if (!isRefresh) statusView.showLoading();
    ApiRequests.listCoupons(
            type,
            currentPage + 1,
            20,
            new HttpCallback() {
              @Override
              public void onSuccess(String s) {
                super.onSuccess(s);
              }

              @Override
              public void onFinished() {
                super.onFinished();
                // Runs whether the request succeeded or failed. It leaves the loading state, stops
                // a running refresh and marks the footer as ended or idle according to allLoaded.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                  statusView.showContent();
                }
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                if (allLoaded) {
                  evaluateList.setState(ListLoadState.LoadState.TheEnd);
                } else {
                  evaluateList.setState(ListLoadState.LoadState.Idle);
                }
              }
            });

  }

  public static EvaluateFragment newInstance(long userId, int type) {
    EvaluateFragment fragment = new EvaluateFragment();
    Bundle args = new Bundle();
    // Stores type under "type", the key that init reads back.
    args.putInt("type", type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void refreshDataAfterLogin() {
    super.refreshDataAfterLogin();
    // Same reset as the swipe refresh, so the reload after login starts from page 0.
    currentPage = -1;
    loadEvaluations(true);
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
    // Set here because setUserVisibleHint can arrive earlier; loadIfReady loads only once both
    // flags hold.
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
    // needsInitialLoad is cleared after the first call, so later visibility changes do not start
    // another load.
    if (viewCreated && userVisible && needsInitialLoad) {
      loadEvaluations(true);
      needsInitialLoad = false;
    }
  }
}
