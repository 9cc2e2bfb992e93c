/*
 * Shows the results of a keyword or category search, with three drop-down filters (brand, mode,
 * region) and paged loading. getIntentData reads the search terms, and initData starts the first
 * load through refresh. loadData sends the keyword, the page number and the filter ids, rebuilds
 * the filter option lists when the reply is a first page, and adds or appends the listed items.
 * The filter popups, pull-to-refresh, load-more and the EventBus handlers all go back through
 * refresh, loadData or refreshItem, and they share pageIndex, the id fields, filterType and
 * obraVikList.
 */
package com.telvitix.app.activity.obravik;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.ObraVikFilterAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.event.CSourceEvent;
import com.telvitix.app.event.CancelSearchEvent;
import com.telvitix.app.event.UpdateBrowseCountEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.FuzzySearchFilterPopupWindow;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 模糊查询结果页
 */
@ContentView(R.layout.activity_fuzzy_search_car_source_result)
public class FuzzySearchObraVikResultActivity extends BaseActivity {
	@ViewInject(R.id.llyt_search)
	private LinearLayout searchLayout;

	@ViewInject(R.id.tv_seach_text)
	private TextView searchText;

	@ViewInject(R.id.tv_cancel_search)
	private TextView cancelSearch;

	@ViewInject(R.id.multiple_status_view)
	private MultipleStatusView statusView;

	@ViewInject(R.id.swipe_refresh)
	private SwipeRefreshLayout swipeRefresh;

	@ViewInject(R.id.lv_car_source_search_list)
	private MListView listView;

	/**
	 * The height of this group is added to a tab's screen y to compute each filter popup's top
	 * offset.
	 */
	@ViewInject(R.id.rg_select)
	private RadioGroup filterGroup;
	@ViewInject(R.id.tv_car_brand)
	private TextView carBrandView;
	@ViewInject(R.id.tv_car_mode)
	private TextView carModeView;
	@ViewInject(R.id.tv_car_region)
	private TextView carRegionView;

	/**
	 * Index of the last page appended to the list. -1 means no page is held yet, so the next
	 * load-more asks for page 0 and its reply is treated as a first page.
	 */
	private int pageIndex = -1;// 从0开始
	/**
	 * -1 is the unset value. These ids are sent with every search request as they stand, and the
	 * filter popups change the brand, mode and region ones.
	 */
	private long carBrandId = -1;
	private long carSeriesId = -1;
	private long carCategoryId = -1;
	private long modeId = -1;
	private long regionId = -1;

	// 车源信息
	private List<CSourceListInfo> obraVikList = new ArrayList<CSourceListInfo>();

	/**
	 * Created on the first reply that has items or needs the publish entry, then reused.
	 */
	private ObraVikFilterAdapter adapter;

	// 视图信息
	private int brandTotalCount;
	private int modeTotalCount;
	private int regionTotalCount;
	/**
	 * Option lists filled from a first-page reply. Each total is the sum of getCount over its list
	 * and is passed to the popup together with the list.
	 */
	private List<FuzzySearchFilterMoudle> brandFilterList = new ArrayList<FuzzySearchFilterMoudle>();
	private List<FuzzySearchFilterMoudle> modeFilterList = new ArrayList<FuzzySearchFilterMoudle>();
	private List<FuzzySearchFilterMoudle> regionFilterList = new ArrayList<FuzzySearchFilterMoudle>();
	/**
	 * Each popup is built on the first tap of its tab and then kept, so its listeners and its
	 * initial selected index are set only once.
	 */
	private FuzzySearchFilterPopupWindow brandPopup;
	private FuzzySearchFilterPopupWindow modePopup;
	private FuzzySearchFilterPopupWindow regionPopup;
	/**
	 * Set only when the brand popup is first built, by matching carBrandId against the option
	 * values. It stays -1 when nothing matches.
	 */
	private int selectedBrandIndex = -1;

	public static final int FILTER_BRAND = 1;
	public static final int FILTER_MODE = 2;
	public static final int FILTER_REGION = 3;

	private String keyword;
	private String title;

	private View placeholderView;

	/**
	 * Holds the last chosen filter as one of the FILTER constants, or 0 after a clear. loadData
	 * does not rebuild that filter's own options.
	 */
	private int filterType = 0;

	/**
	 * Extras come from the bundle passed to start. Missing ids default to -1, the unset value.
	 */
	@Override
	protected void getIntentData() {
		super.getIntentData();
		if (getIntent() != null) {
			keyword = getIntent().getStringExtra("keyword");
			carBrandId = getIntent().getLongExtra("carBrandId", -1);
			carSeriesId = getIntent().getLongExtra("carSeriesId", -1);
			carCategoryId = getIntent().getLongExtra("carCategoryId", -1);
			title = getIntent().getStringExtra("title");
		}
	}

	/**
	 * Shows the full-page loading state unless the swipe spinner is already visible, even for
	 * load-more, then loads. true reloads page 0; false asks for the page after pageIndex.
	 */
	public void refresh(boolean showLoading) {
		if (!swipeRefresh.isRefreshing()) {
			statusView.showLoading();
		}
		loadData(showLoading);
	}

	@Override
	protected void initView() {
		// The keyword takes priority over the title when both are present.
		if (!TextUtils.isEmpty(keyword)) {
			searchText.setText(keyword);
		} else if (!TextUtils.isEmpty(title)) {
			searchText.setText(title);
		}
	}

	@Override
	protected void initData() {
		// The initial load is a reload of page 0.
		refresh(true);
	}

	@Override
	protected void initListener() {
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BlurryObravikSearchActivity.start(FuzzySearchObraVikResultActivity.this);
			}
		});
		// 品牌筛选
		carBrandView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (modePopup != null && modePopup.isShowing()) {// 关闭规格
					modePopup.dismiss();
				}
				if (regionPopup != null && regionPopup.isShowing()) {// 关闭地区
					regionPopup.dismiss();
				}

				if (brandPopup == null) {
					// Preselects the option whose value parses to carBrandId. For example,
					// carBrandId 12 with values "7" and "12" gives index 1.
					if (carBrandId != 0 && !brandFilterList.isEmpty()) {
						for (int i = 0; i < brandFilterList.size(); i++) {
							if (Long.valueOf(brandFilterList.get(i).getValue()) == carBrandId) {
								selectedBrandIndex = i;
								break;
							}
						}

					}

					brandPopup = new FuzzySearchFilterPopupWindow(FuzzySearchObraVikResultActivity.this, brandFilterList, selectedBrandIndex, brandTotalCount, "全部品牌");
					brandPopup.setFilterClickListener(new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
						@Override
						public void onFilterSelected(FuzzySearchFilterMoudle filter) {
							brandPopup.dismiss();
							carBrandId = Long.valueOf(filter.getValue());
							pageIndex = -1;
							filterType = FILTER_BRAND;
							carBrandView.setText(filter.getName());
							refresh(true);
						}

						@Override
						public void onClear() {
							brandPopup.dismiss();
							filterType = 0;
							carBrandId = -1;
							carBrandView.setText("品牌");
							pageIndex = -1;
							if (brandTotalCount > 0) {
								refresh(true);
							}

						}
					});
					brandPopup.setPopupWindowListener(new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
						@Override
						public void onShowStart() {
							// 改为选中样式
							highlightFilter(carBrandView);
						}

						@Override
						public void onShown() {

						}

						@Override
						public void onHideStart() {
							// 改为默认样式
							resetFilter(carBrandView);
						}

						@Override
						public void onHidden() {

						}
					});
				}
				if (!brandPopup.isShowing()) {
					// Passes the latest options and the tab's current label to the popup before
					// each showing, because loadData may have replaced them since the popup was
					// built.
					brandPopup.updateData(brandFilterList, brandTotalCount, carBrandView.getText().toString());

					int[] location = new int[2];
					carBrandView.getLocationOnScreen(location);
					// Places the popup at the tab's screen y plus the filter bar height. For
					// example, a tab at y 300 with a 120 px bar gives offset 420.
					brandPopup.setTopOffset(location[1] + filterGroup.getHeight());
					brandPopup.show();// 展开
				} else {
					brandPopup.dismiss();// 收起
				}
			}
		});

		// 规格筛选
		carModeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one filter popup is open at a time, so the other two are closed first.
				if (brandPopup != null && brandPopup.isShowing()) {// 关闭品牌
					brandPopup.dismiss();
				}
				if (regionPopup != null && regionPopup.isShowing()) {// 关闭地区
					regionPopup.dismiss();
				}
				if (modePopup == null) {
					// Unlike the brand popup, this one starts with no option selected.
					modePopup = new FuzzySearchFilterPopupWindow(FuzzySearchObraVikResultActivity.this, modeFilterList, -1, modeTotalCount, "全部规格");
					modePopup.setFilterClickListener(new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
						@Override
						public void onFilterSelected(FuzzySearchFilterMoudle filter) {
							modePopup.dismiss();
							filterType = FILTER_MODE;
							pageIndex = -1;
							modeId = Long.valueOf(filter.getValue());
							carModeView.setText(filter.getName());
							refresh(true);
						}

						@Override
						public void onClear() {
							modePopup.dismiss();
							carModeView.setText("规格");
							filterType = 0;
							pageIndex = -1;
							modeId = -1;
							if (modeTotalCount > 0) {
								refresh(true);
							}

						}
					});
					modePopup.setPopupWindowListener(new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
						@Override
						public void onShowStart() {
							// 改为选中样式
							highlightFilter(carModeView);
						}

						@Override
						public void onShown() {

						}

						@Override
						public void onHideStart() {
							// 改为默认样式
							resetFilter(carModeView);
						}

						@Override
						public void onHidden() {

						}
					});
				}
				if (!modePopup.isShowing()) {
					modePopup.updateData(modeFilterList, modeTotalCount, carModeView.getText().toString());

					int[] location = new int[2];
					carModeView.getLocationOnScreen(location);
					modePopup.setTopOffset(location[1] + filterGroup.getHeight());
					modePopup.show();// 展开
				} else {
					modePopup.dismiss();// 收起
				}

			}
		});

		// 地区筛选
		carRegionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (brandPopup != null && brandPopup.isShowing()) {// 关闭品牌
					brandPopup.dismiss();
				}
				if (modePopup != null && modePopup.isShowing()) {// 关闭规格
					modePopup.dismiss();
				}

				if (regionPopup == null) {
					// Also starts with no option selected, and clearing reloads only when
					// regionTotalCount is above zero.
					regionPopup = new FuzzySearchFilterPopupWindow(FuzzySearchObraVikResultActivity.this, regionFilterList, -1, regionTotalCount, "全部地区");
					regionPopup.setFilterClickListener(new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
						@Override
						public void onFilterSelected(FuzzySearchFilterMoudle filter) {
							regionPopup.dismiss();
							filterType = FILTER_REGION;
							pageIndex = -1;
							regionId = Long.valueOf(filter.getValue());
							carRegionView.setText(filter.getName());
							refresh(true);
						}

						@Override
						public void onClear() {
							regionPopup.dismiss();
							carRegionView.setText("地区");
							filterType = 0;
							pageIndex = -1;
							regionId = -1;
							if (regionTotalCount > 0) {
								refresh(true);
							}
						}
					});
					regionPopup.setPopupWindowListener(new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
						@Override
						public void onShowStart() {
							// 改为选中样式
							highlightFilter(carRegionView);
						}

						@Override
						public void onShown() {

						}

						@Override
						public void onHideStart() {
							// 改为默认样式
							resetFilter(carRegionView);
						}

						@Override
						public void onHidden() {

						}
					});
				}
				if (!regionPopup.isShowing()) {
					regionPopup.updateData(regionFilterList, regionTotalCount, carRegionView.getText().toString());

					int[] location = new int[2];
					carRegionView.getLocationOnScreen(location);
					regionPopup.setTopOffset(location[1] + filterGroup.getHeight());
					regionPopup.show();// 展开
				} else {
					regionPopup.dismiss();// 收起
				}

			}
		});

		// Links the list to the swipe layout. Load-more calls refresh(false), which fetches the
		// page after pageIndex.
		listView.setSwipeRefreshLayoutSilde(swipeRefresh);
		listView.setOnLoadListenr(new MListView.LoadDataListener() {
			@Override
			public void onLoadDataListener() {
				refresh(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes obraVikList, which can include publish-entry items that have
				// no uid.
				ObraVikDetailActivity.launchByUid(FuzzySearchObraVikResultActivity.this, obraVikList.get(i).getUid());

			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Page 0 again; pageIndex is reset only when that page succeeds, so a failed
				// refresh keeps the old list.
				refresh(true);
			}
		});

		cancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit path as the back key when no popup is open.
				EventBus.getDefault().post(new CancelSearchEvent());
				finish();
			}
		});
	}

	/**
	 * Marks a tab as open with the highlight colour and the close icon. setBounds is needed
	 * because setCompoundDrawables draws a drawable at its existing bounds.
	 */
	public void highlightFilter(TextView tv) {
		tv.setTextColor(ContextCompat.getColor(FuzzySearchObraVikResultActivity.this, R.color.color_ff6c00));
		Drawable icon = getResources().getDrawable(R.mipmap.btn_close);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		tv.setCompoundDrawables(null, null, icon, null);
	}

	/**
	 * Reverse of highlightFilter: restores the default colour and the open icon.
	 */
	public void resetFilter(TextView tv) {
		tv.setTextColor(ContextCompat.getColor(FuzzySearchObraVikResultActivity.this, R.color.color_333333));
		Drawable icon = getResources().getDrawable(R.mipmap.btn_open);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		tv.setCompoundDrawables(null, null, icon, null);
	}

	/**
	 * The bundle carries the extras read in getIntentData.
	 */
	public static void start(Context mContext, Bundle bundle) {
		Intent intent = new Intent(mContext, FuzzySearchObraVikResultActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * A reload asks for page 0 and a load-more asks for pageIndex + 1. For example, with pageIndex
	 * 1 the request is for page 2, and a reply with items moves pageIndex to 2.
	 */
	public void loadData(final boolean showLoading) {
		ApiRequests.searchCarSources(keyword, showLoading ? 0 : pageIndex + 1, carBrandId, carSeriesId, carCategoryId, modeId, regionId, "", new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					Gson gson = new Gson();
					// Option lists and their totals are only rebuilt when the response is a first
					// page (a reload, or pageIndex still -1); later pages leave them untouched.
					if (showLoading || pageIndex == -1) {// 第一页加载的时候，初始化品牌，规格，地区信息
						// When brand was the last filter chosen, its options stay as they were, so
						// the popup keeps its earlier options; mode and region options are rebuilt
						// from the narrowed reply.
						if (filterType != FILTER_BRAND) {// 品牌依据不用重新请求
							List<FuzzySearchFilterMoudle> tempCarBrandCategoryList = gson.fromJson(jsonObj.getString("carBrandCategory"), new TypeToken<List<FuzzySearchFilterMoudle>>() {
							}.getType());
							brandFilterList.clear();
							if (!tempCarBrandCategoryList.isEmpty()) {
								// The total is recomputed as the sum of the option counts. For
								// example, counts 3, 5 and 2 give 10.
								brandTotalCount = 0;
								brandFilterList.addAll(tempCarBrandCategoryList);
								for (int i = 0; i < brandFilterList.size(); i++) {
									brandTotalCount += brandFilterList.get(i).getCount();
								}
							}
						}
						if (filterType != FILTER_MODE) {// 规格依据不用重新请求
							List<FuzzySearchFilterMoudle> tempModeCategoryList = gson.fromJson(jsonObj.getString("modeCategory"), new TypeToken<List<FuzzySearchFilterMoudle>>() {
							}.getType());
							modeFilterList.clear();
							if (!tempModeCategoryList.isEmpty()) {
								modeTotalCount = 0;
								modeFilterList.addAll(tempModeCategoryList);
								for (int i = 0; i < modeFilterList.size(); i++) {
									modeTotalCount += modeFilterList.get(i).getCount();
								}
							}
						}
						if (filterType != FILTER_REGION) {// 地区依据不用重新请求
							List<FuzzySearchFilterMoudle> tempCarRegionCategoryList = gson.fromJson(jsonObj.getString("carRegionCategory"), new TypeToken<List<FuzzySearchFilterMoudle>>() {
							}.getType());
							regionFilterList.clear();
							if (!tempCarRegionCategoryList.isEmpty()) {
								regionTotalCount = 0;
								regionFilterList.addAll(tempCarRegionCategoryList);
								for (int i = 0; i < regionFilterList.size(); i++) {
									regionTotalCount += regionFilterList.get(i).getCount();
								}
							}
						}
					}

					// Parsed on every reply. A missing key throws JSONException, which is only
					// logged, so the list and the status view stay as they were.
					List<CSourceListInfo> tempObraVikList = gson.fromJson(jsonObj.getString("obraVikList"), new TypeToken<List<CSourceListInfo>>() {
					}.getType());

					// A reload sets pageIndex back to -1, so the steps below treat this reply as a
					// first page and the list starts over.
					if (showLoading) {
						pageIndex = -1;
						if (adapter != null) {
							adapter.clear();
						}
					} else {
						// An empty load-more reply marks the end of the list. onFinished turns
						// allLoaded into the TheEnd list state.
						if (tempObraVikList.isEmpty()) {
							ToastHelper.getInstance().showCustomToast("没有更多数据了");
							allLoaded = true;
						}
					}

					// 如果第一页没有数据，则添加一个发布入口项
					if (pageIndex == -1 && tempObraVikList.isEmpty()) {
						// When the first page is empty, the list shows only the publish entry
						// item.
						CSourceListInfo tempCSourceListInfo = new CSourceListInfo();
						tempCSourceListInfo.setShowPublisPic(true);
						obraVikList.add(tempCSourceListInfo);

						if (adapter == null) {
							adapter = new ObraVikFilterAdapter(obraVikList);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					if (!tempObraVikList.isEmpty()) {
						if (pageIndex == -1) {
							// Puts the publish entry at the end when the first page has fewer than
							// five items, and at index 5 otherwise. For example, 3 items put it at
							// index 3, and 10 items put it right after the fifth.
							if (tempObraVikList.size() < 5) {
								CSourceListInfo tempCSourceListInfo = new CSourceListInfo();
								tempCSourceListInfo.setShowPublisPic(true);
								tempObraVikList.add(tempCSourceListInfo);
							} else {
								CSourceListInfo tempCSourceListInfo = new CSourceListInfo();
								tempCSourceListInfo.setShowPublisPic(true);
								tempObraVikList.add(5, tempCSourceListInfo);
							}
						}

						if (adapter == null) {
							// The first reply with items becomes obraVikList and the adapter is
							// built from it; later replies go through addItems.
							obraVikList = tempObraVikList;
							adapter = new ObraVikFilterAdapter(obraVikList);
							listView.setAdapter(adapter);
						} else {
							adapter.addItems(tempObraVikList);
						}

						// A page is counted only when it brought items, so an empty load-more asks
						// for the same page number next time.
						pageIndex++;
					}

					statusView.showContent();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Stops the pull-to-refresh spinner and sets the list footer state from allLoaded.
				swipeRefresh.setRefreshing(false);
				if (allLoaded) {// 如果加载完成，就显示没有更多车源
					listView.setState(ListLoadState.LoadState.TheEnd);
				} else {
					listView.setState(ListLoadState.LoadState.Idle);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				super.onError(throwable, b);
				// pageIndex -1 means no page is held, so the whole screen switches to the error
				// view. Otherwise the loaded items stay and a toast reports the failure.
				if (pageIndex == -1) {// 如果是第一次加载内容，则处理为页面错误
					statusView.showError();
				} else {// 如果不是第一次加载内容
					ToastHelper.getInstance().showCustomToast("网络连接失败");
				}
			}
		});
	}

	/**
	 * 点击返回按钮
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the first open popup, checked in the order brand, mode, region. With none
		// open, it posts CancelSearchEvent and finishes. The key is consumed either way, and other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (brandPopup != null && brandPopup.isShowing()) {// 品牌列表展开时
				brandPopup.dismiss();
			} else if (modePopup != null && modePopup.isShowing()) {// 规格列表展开时
				modePopup.dismiss();
			} else if (regionPopup != null && regionPopup.isShowing()) {// 地区列表展开时
				regionPopup.dismiss();
			} else {
				EventBus.getDefault().post(new CancelSearchEvent());
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * EventBus delivers onEventMainThread handlers on the main thread. updateAllData reloads page
	 * 0, and updateSingleData refetches one item by uid.
	 */
	public void onEventMainThread(CSourceEvent event) {
		if (event.getAction() == CSourceEvent.ACTION.updateAllData) {
			pageIndex = -1;
			refresh(true);
		} else if (event.getAction() == CSourceEvent.ACTION.updateSingleData) {
			refreshItem(event.getUid());
		}
	}

	/**
	 * Shows a loading dialog, fetches one item by uid and swaps it into both obraVikList and the
	 * adapter at the first matching position. Nothing changes when no item matches, and the dialog
	 * is dismissed in onFinished.
	 */
	public void refreshItem(final String uid) {
		LoadingDialog.showLoading(this);
		// 更新对应车源
		ApiRequests.getObraVikInfo(uid, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				CSourceListInfo cSourceListInfo = gson.fromJson(response, CSourceListInfo.class);
				for (int i = 0; i < obraVikList.size(); i++) {
					// placeholder items have no uid
					if (obraVikList.get(i).getUid() != null && obraVikList.get(i).getUid().equals(uid)) {
						obraVikList.set(i, cSourceListInfo);
						adapter.setItem(i, obraVikList.get(i));
						break;
					}
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				super.onError(throwable, b);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				LoadingDialog.dismissLoading();
			}
		});
	}

	/**
	 * A browse-count change is handled by refetching that item.
	 */
	public void onEventMainThread(UpdateBrowseCountEvent event) {
		refreshItem(event.getUid());
	}
}
