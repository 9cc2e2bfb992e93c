/*
 * Shows the user's on-sale car sources in pages, filters them by brand through a popup, and
 * returns the tapped car to the calling activity as a rich message result. Paging state lives in
 * mIndex: -1 means nothing is loaded, each non-empty page raises it by one, and each request asks
 * for page mIndex + 1. A refresh, triggered by pull-down, a brand pick, a restored connection, a
 * sale-state event or a login, resets mIndex and also reloads the per-brand counts the popup
 * shows. A second path fetches details for every listed car, sorts them by series id, formats them
 * as plain text and returns that text instead.
 */
package com.telvitix.app.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.CSourceListAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.MySourceBrandInfo;
import com.telvitix.app.bean.OnSaleOrOffSaleEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.newbean.CSourceListInfo;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.CarBrandPopupWindow;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发送单图文用的车源列表
 */
@ContentView(R.layout.fragment_im_send_car_source_list)
public class IMSendObraVikListFragment extends BaseFragment {

	@ViewInject(R.id.swipe_refresh)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/** 无网络提示 */
	@ViewInject(R.id.multiple_status_view)
	private MultipleStatusView multipleStatusView;
	@ViewInject(R.id.lv_my_car_source_list)
	private MListView mListView;
	@ViewInject(R.id.rlyt_car_brand)
	private RelativeLayout rlytCarBrand;
	@ViewInject(R.id.tv_car_brand)
	private TextView tvCarBrand;

	private CSourceListAdapter obraVikListAdapter;
	public static final int TYPE_IN_SALE = 0;
	/**
	 * Set only by the constructor, so it is always TYPE_IN_SALE.
	 */
	private final int type;
	private List<CSourceListInfo> obraVikList = new ArrayList<CSourceListInfo>();
	/**
	 * -1 means no page is loaded yet. Several branches use this to choose between a full-screen
	 * status and a toast that keeps the rows visible.
	 */
	private int mIndex = -1;
	/**
	 * Sum of carCount over all brands from mySourceBrand. It is handed to the popup, and when it
	 * is 0 the "all brands" button does not reload.
	 */
	private int allNumberForCarBrand;
	private CarBrandPopupWindow carBrandPopupWindow;
	private List<MySourceBrandInfo> mySourceBrandInfoList = new ArrayList<MySourceBrandInfo>();
	private boolean isFirst = true;
	/**
	 * 0 means no brand filter. It is set by the popup and sent with every list request.
	 */
	private long carBrandId = 0;
	private boolean isPrepared;
	protected boolean isVisible;

	public IMSendObraVikListFragment() {
		this.type = TYPE_IN_SALE;
	}

	/**
	 * The full no-network screen is shown only when nothing has loaded, so an already filled list
	 * stays visible.
	 */
	public void notifyNotNet() {
		super.notifyNotNet();
		if (mIndex == -1) {
			multipleStatusView.showNoNetwork();
		}
	}


	/**
	 * Reloads only when the no-network screen is up. initData rebuilds the adapter and starts a
	 * refresh.
	 */
	public void notifyConectNet() {
		super.notifyConectNet();
		if (multipleStatusView.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK) {
			multipleStatusView.showContent();
			initData();
		}
	}


	protected void init() {

	}

	@Override
	protected void initListener() {
		// A pull-down reloads from page 0, while reaching the list bottom appends the next page.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
		});

		mListView.setSwipeRefreshLayoutSilde(mSwipeRefreshLayout);
		mListView.setOnLoadListenr(new MListView.LoadDataListener() {
			@Override
			public void onLoadDataListener() {
				loadData(false);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position is used directly as an index into obraVikList. The picked car
				// goes back as a rich message and the screen closes.
				intent.putExtra("richContentMessage", ChatRichMsgFactory.createCarSoucreRichMsg(obraVikList.get(position)));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});

		rlytCarBrand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built once, on the first click, and later clicks reuse it.
				if(carBrandPopupWindow == null){
					carBrandPopupWindow = new CarBrandPopupWindow(mContext, mySourceBrandInfoList, allNumberForCarBrand);
					carBrandPopupWindow.setOnBrandClickListener(new CarBrandPopupWindow.OnBrandClickListener() {
						@Override
						public void onClickItem(String mCarBrandName, long mCarBrandId) {
							carBrandPopupWindow.dismiss();
							carBrandId = mCarBrandId;
							tvCarBrand.setText(mCarBrandName);
							loadData(true);
						}

						@Override
						public void onClickButton() {
							// Clears the brand filter. The list reloads only if the brand counts
							// show at least one car.
							carBrandPopupWindow.dismiss();
							tvCarBrand.setText("全部品牌");
							carBrandId = 0;
							if(allNumberForCarBrand > 0){
								loadData(true);
							}
						}
					});
					carBrandPopupWindow.setPopupStateListener(new CarBrandPopupWindow.PopupStateListener() {
						@Override
						public void startEnter() {
							openRb(tvCarBrand);
						}

						@Override
						public void startExit() {
							closeRb(tvCarBrand);
						}
					});
				}
				// Clicks toggle the popup. Before showing, it gets the latest brand list and
				// total, because mySourceBrand may have changed them since the last show.
				if(!carBrandPopupWindow.isShowing()){
					carBrandPopupWindow.setData(mySourceBrandInfoList, allNumberForCarBrand);
					int[] location = new int[2];
					rlytCarBrand.getLocationOnScreen(location);
					// Places the popup just below the brand bar: for example, a bar whose top is
					// at 200 px with a height of 96 px gives an offset of 296.
					carBrandPopupWindow.setOffsetY(location[1]+ rlytCarBrand.getHeight());
					carBrandPopupWindow.show();
				}else {
					carBrandPopupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Marks the brand label as open with orange text and its icon. setBounds is needed because
	 * setCompoundDrawables draws a drawable at its own bounds, which would otherwise be empty.
	 */
	public void openRb(TextView tv) {
		tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff6c00));
		Drawable rightDrawable = getResources().getDrawable(R.mipmap.nav_return_orangge);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, rightDrawable, null);
	}

	/**
	 * Restores the label's closed look with dark text and a down icon.
	 */
	public void closeRb(TextView tv) {
		tv.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333));
		Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_filter_down_black);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, rightDrawable, null);
	}

	/**
	 * The adapter must exist before loadData, because the request callbacks call clear and
	 * addItems on it.
	 */
	protected void initData() {
		obraVikListAdapter = new CSourceListAdapter(obraVikList);
		mListView.setAdapter(obraVikListAdapter);
		loadData(true);
	}

	/**
	 * If the swipe spinner is already showing, only a first-page error screen is cleared.
	 * Otherwise the loading view appears, or a toast when offline, but the request is still sent
	 * either way.
	 */
	public void loadData(final boolean isRefresh) {
		if (mSwipeRefreshLayout.isRefreshing()) {
			if (mIndex == -1 && multipleStatusView.getViewStatus() == MultipleStatusView.STATUS_ERROR) {
				multipleStatusView.showContent();
			}
		} else {
			if(isConnectNet) {
				multipleStatusView.showLoading();
			}else {
				ToastHelper.getInstance().showCustomToast("网络出错，请检查网络设置");
			}
		}
		// The reset must come before getMyObraVik, which reads mIndex to pick the page.
		if(isRefresh) {
			mIndex = -1;
		}
		//获取我的车源列表
		getMyObraVik(isRefresh);
		//获取我的车源品牌
		if(isRefresh){
			mySourceBrand();
		}
	}

	/**
	 * Asks for page mIndex + 1 under the current brand filter. After two pages mIndex is 1, so the
	 * next load-more asks for page 2, and a refresh asks for page 0.
	 */
	public void getMyObraVik(final boolean isRefresh){
		ApiRequests.listMyCarSources(mIndex + 1,0,carBrandId, new HttpCallback() {
			@Override
			public void onSuccess(String t) {
				 Gson gson = new Gson();
				List<CSourceListInfo> carSoucreList = gson.fromJson(t, new TypeToken<List<CSourceListInfo>>() {
				}.getType());
				// A refresh clears the old rows before adding new ones. An empty load-more page
				// sets allLoaded so onFinished marks the list end.
				if(isRefresh){
					obraVikListAdapter.clear();
				}else if(!isRefresh&&carSoucreList.isEmpty()){
					ToastHelper.getInstance().showCustomToast("没有更多的数据了");
					multipleStatusView.showContent();
                    allLoaded = true;
				}
				//首页数据为空提示
				if(mIndex == -1 && carSoucreList.isEmpty()){
					multipleStatusView.showEmpty("亲，您当前还没有任何在售车源！");
				}

				if (!carSoucreList.isEmpty() ) {
					multipleStatusView.showContent();
					obraVikListAdapter.addItems(carSoucreList);
					// mIndex grows only on non-empty pages, so an empty load-more asks for the
					// same page again next time.
					mIndex ++;
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// The full error screen is shown only when nothing has loaded. Otherwise a toast
				// keeps the existing rows.
				if(mIndex == -1){
					multipleStatusView.showError();
				}else {
					ToastHelper.getInstance().showCustomToast("网络连接失败");
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				if(multipleStatusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
					multipleStatusView.showContent();
				}
				mSwipeRefreshLayout.setRefreshing(false);
				if(allLoaded){
					mListView.setState(ListLoadState.LoadState.TheEnd);
				}else {
					mListView.setState(ListLoadState.LoadState.Idle);
				}
			}
		});
	}

	/**
	 * Maps region codes 1 to 5 to region labels. Any other code returns an empty string, for
	 * example 3 gives "西区".
	 */
	public String getCSourceRegion(int carRegion){
		String carRegionStr = "";
		switch (carRegion) {
			case 1:
				carRegionStr = "东区";
				break;
			case 2:
				carRegionStr = "南区";
				break;
			case 3:
				carRegionStr = "西区";
				break;
			case 4:
				carRegionStr = "北区";
				break;
			case 5:
				carRegionStr = "全国";
				break;
		}
		return carRegionStr;
	}

	/**
	 * Writes one line per car, placing a brand heading before each run of cars of the same brand.
	 * For brands X, X, Y with cars A, B, C this yields "X\nA \nB \nY\nC ", and a brand reappears
	 * as a new heading if another brand comes between. Each line holds series, price digits,
	 * optional colours, "平价" when the guide price is 0 (otherwise the formatted quote), and the
	 * region when its code is above 0.
	 */
	public String createText(List<CSourceInfo> cSourceInfoList){
		StringBuilder sb = new StringBuilder("");
		CSourceInfo lastCSourceInfo = null;
		for (CSourceInfo cSourceInfo : cSourceInfoList) {
			//品牌判断
			if (lastCSourceInfo == null) {
				sb.append(cSourceInfo.getBrandName());
			}else if (!cSourceInfo.getBrandName().equals(lastCSourceInfo.getBrandName())){
				sb.append("\n");
				sb.append(cSourceInfo.getBrandName());
			}
			sb.append("\n");
			//车系型号
			sb.append(cSourceInfo.getSeriesName()+ " ");
			//售价
			sb.append(PriceDisplayUtils.leadingPriceDigits(cSourceInfo.getGuidePrice(), cSourceInfo.getNakedCarPrice())+ " ");
			//内饰
			if (!TextUtils.isEmpty(cSourceInfo.getInnerColor())) {
				sb.append(cSourceInfo.getInnerColor()+ " ");
			}
			//外观
			if (!TextUtils.isEmpty(cSourceInfo.getOutColor())) {
				sb.append(cSourceInfo.getOutColor()+ " ");
			}
			if(cSourceInfo.getGuidePrice() == 0){
				sb.append("平价 ");
			}else {
				sb.append(PriceDisplayUtils.formatQuoteTextRaw(cSourceInfo.getQuoteType(), cSourceInfo.getQuoteIsDown(), cSourceInfo.getQuoteMoney(), cSourceInfo.getQuotePoint()) + " ");
			}

			if (cSourceInfo.getCarRegion() > 0) {
				sb.append(getCSourceRegion(cSourceInfo.getCarRegion())+ " ");
			}
			lastCSourceInfo = cSourceInfo;
		}
		return sb.toString();
	}

	/**
	 * Returns the text under "textMessage" and closes the screen, like the rich message path on
	 * item click.
	 */
	private void sendMsg(String text){
		Intent intent = new Intent();
		intent.putExtra("textMessage",text);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * Requests details for every loaded car by uid. A non-empty reply is sorted by series id,
	 * turned into text and returned. The local list shadows the field, so the displayed rows are
	 * not touched.
	 */
	public void obraVikListDetail() {
		multipleStatusView.showLoading();
		ApiRequests.listObraVikDetails(getUids(), new HttpCallback() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				List<CSourceInfo> obraVikList = gson.fromJson(t, new TypeToken<List<CSourceInfo>>() {
				}.getType());
				if (obraVikList != null && obraVikList.size() > 0) {
					Collections.sort(obraVikList, new CarSeriesComparator());
					String text = createText(obraVikList);
					sendMsg(text);
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				multipleStatusView.showContent();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * Joins the uids with a trailing semicolon, for example uids 7 and 9 give "7;9;". An empty
	 * list gives "".
	 */
	public String getUids() {
		StringBuilder uids = new StringBuilder();
		if (!obraVikList.isEmpty()) {
			for (int i = 0; i < obraVikList.size(); i++) {
				uids.append(obraVikList.get(i).getUid());
				uids.append(";");
			}
		}
		return uids.toString();
	}

	/**
	 * The total and the list are reset before refilling, so repeated refreshes do not add twice.
	 * For example, brand counts of 3 and 5 give a total of 8.
	 */
	public void mySourceBrand() {
		ApiRequests.listMyBrandCarSources(0, new HttpCallback() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				List<MySourceBrandInfo> mySourceBrandInfoTempList = gson.fromJson(t, new TypeToken<List<MySourceBrandInfo>>() {
				}.getType());
				allNumberForCarBrand = 0;
				mySourceBrandInfoList.clear();
				if (!mySourceBrandInfoTempList.isEmpty()) {
					for (int i = 0; i < mySourceBrandInfoTempList.size(); i++) {
						allNumberForCarBrand = allNumberForCarBrand + mySourceBrandInfoTempList.get(i).getCarCount();
					}
					mySourceBrandInfoList.addAll(mySourceBrandInfoTempList);
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/** 收到车源上下架事件后刷新列表 */
	@SuppressWarnings(value = "unused")
	public void onEventMainThread(OnSaleOrOffSaleEvent event) {
		loadData(true);
	}

	@Override
	protected void refreshDataAfterLogin() {
		loadData(true);
	}

	/**
	 * Back closes an open brand popup first, and only otherwise finishes the activity, if it is
	 * not already finishing.
	 */
	public void onKeyDown() {
		if(carBrandPopupWindow != null && carBrandPopupWindow.isShowing()){
			carBrandPopupWindow.dismiss();
		}else {
			if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Orders cars by ascending series id, compared as long values, so each getSeriesId must be
	 * non-null.
	 */
	private class CarSeriesComparator implements Comparator<CSourceInfo> {
		@Override
		public int compare(CSourceInfo shop1, CSourceInfo shop2) {
			if (shop1.getSeriesId().longValue() < shop2.getSeriesId().longValue()) {
				return -1;
			} else if (shop1.getSeriesId().longValue() > shop2.getSeriesId().longValue()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
