/*
 * Hosts a buy page and a sell page in a ViewPager and keeps a radio-button tab bar in step with
 * it. Selecting a page checks the matching button, and checking a button scrolls the pager. A help
 * icon opens a web page screen. The fragments and titles lists are built in the same order, so
 * index 0 is buy and index 1 is sell on both sides of the sync.
 */
package app.obravik;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.adapter.PageAdapter;

import com.telvitix.app.R;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_page)
public class HomePageFragment extends BaseFragment {

  @ViewInject(R.id.home_tob)
  private RelativeLayout topBar;
  @ViewInject(R.id.vp_FindFragment_pager)
  private ViewPager viewPager;
  private List<Fragment> fragments;
  private List<String> titles;
  private BuyCarFragment buyFragment;
  private SellCarFragment sellFragment;
  private PageAdapter pagerAdapter;
  @ViewInject(R.id.iv_help)
  private ImageView helpIcon;
  @ViewInject(R.id.rg_hame_page)
  private RadioGroup tabGroup;
  @ViewInject(R.id.rb_buy_car)
  private RadioButton buyCarButton;
  @ViewInject(R.id.rb_sell_car)
  private RadioButton sellCarButton;


  @Override
  protected void init() {
    buyFragment = new BuyCarFragment();
    sellFragment = new SellCarFragment();

    fragments = new ArrayList<Fragment>();
    fragments.add(buyFragment);
    fragments.add(sellFragment);
    titles = new ArrayList<String>();
    titles.add("买车");
    titles.add("卖车");
    // The child fragment manager is used because the pages are nested inside this fragment.
    pagerAdapter = new PageAdapter(getChildFragmentManager(), fragments, titles);
    viewPager.setAdapter(pagerAdapter);
  }

  @Override
  protected void initListener() {
    helpIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes a title and a fixed help page address under TITLE and URL for WebViewActivity to
        // display.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("TITLE", "帮助");
        intent.putExtra("URL", "http://m.carmarket.example/help/helpGuide.html");
        startActivity(intent);
      }
    });
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      //该方法在滑动过程中多次调用
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      //该方法只在选中切换中被调用
      @Override
      public void onPageSelected(int position) {
        // Any page other than 0 checks the sell button, which matches the layout while the adapter
        // has exactly two pages.
        if (position == 0) {
          buyCarButton.setChecked(true);
        } else {
          sellCarButton.setChecked(true);
        }
      }

      //表示viewpager的状态（滑动中，空闲，开始滑动）
      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Smooth-scrolls to the page that matches the checked button; any other id is ignored.
        switch (checkedId) {
          case R.id.rb_buy_car:
            viewPager.setCurrentItem(0, true);
            break;
          case R.id.rb_sell_car:
            viewPager.setCurrentItem(1, true);
            break;
        }
      }
    });
  }

  @Override
  protected void initData() {
  }
}
