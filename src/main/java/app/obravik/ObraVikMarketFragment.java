/*
 * Shows two swipeable pages under a fixed tab strip, a brand list and a car list for one type,
 * plus a search box that opens the search screen. When the fragment becomes visible again after
 * being hidden, the brand page reloads its data if nothing in it is checked. Regaining the network
 * connection calls initData, which does nothing here.
 */
package app.obravik;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.PageAdapter;

import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 车源Fragment
 */
@ContentView(R.layout.fragment_car_source_market)
public class ObraVikMarketFragment extends BaseFragment {

  @ViewInject(R.id.tab_layout)
  private TabLayout tabLayout;
  @ViewInject(R.id.view_pager)
  private ViewPager viewPager;
  @ViewInject(R.id.rlyt_to_search)
  private RelativeLayout searchLayout;
  @ViewInject(R.id.tv_search_text)
  private TextView searchText;

  private List<String> titles;

  private List<Fragment> fragments;

  private PageAdapter pagerAdapter;

  @Override
  public void notifyNotNet() {
    super.notifyNotNet();
  }

  @Override
  public void notifyConectNet() {
    super.notifyConectNet();
    initData();
  }

  @Override
  protected void init() {
    // Keeps one page on each side of the current page alive, which with two pages keeps both.
    viewPager.setOffscreenPageLimit(1);
    titles = new ArrayList<String>();
    titles.add("品牌车型");
    titles.add("最新车源");
    //用于实例化每一个页面的Fragment
    fragments = new ArrayList<>();
    // Index 0 must stay the CarBrandListFragment, because onHiddenChanged casts fragments.get(0)
    // to that type.
    fragments.add(CarBrandListFragment.newInstance(1));
    fragments.add(ObraVikListFragment.newInstanceForType(6));
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    //初始化PagerAdapter并且绑定
    pagerAdapter = new PageAdapter(getChildFragmentManager(), fragments, titles);
    viewPager.setAdapter(pagerAdapter);
    // Called after setAdapter so the tab strip takes its tabs and titles from the adapter.
    tabLayout.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      //该方法在滑动过程中多次调用
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      //该方法只在选中切换中被调用
      @Override
      public void onPageSelected(int position) {

      }

      //表示viewpager的状态（滑动中，空闲，开始滑动）
      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  @Override
  protected void initListener() {
    searchText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reports the search tap through submitBury with a result code before opening the search
        // screen.
        submitBury(ResultCodes.CODE_900);
        BlurryObravikSearchActivity.start(getContext());
      }
    });
  }

  @Override
  protected void initData() {
  }

  private void placeholder() {
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // fragments is null until init runs, so this check covers hidden-state changes that arrive
    // before then.
    if (hidden == false && fragments != null && fragments.get(0) != null) {
      CarBrandListFragment carBrandListFragment = (CarBrandListFragment) fragments.get(0);
      // A null or empty checked-brand list means nothing is selected, so the brand data is loaded
      // again; an existing selection is left untouched.
      if (carBrandListFragment.getCheckedBrandList() == null || carBrandListFragment.getCheckedBrandList().size() == 0) {
        carBrandListFragment.initData();
      }
    }
  }
}
