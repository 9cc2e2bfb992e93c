/*
 * Builds a five-tab host from parallel arrays of names, tags, icons and fragment classes, and
 * overlays a publish button that opens a popup menu. Switching tabs recolors the status bar: one
 * color for the "me" tab and another for the rest. A start tab can be passed through the
 * constructor. init then posts a TabHostEvent, and onEventMainThread turns such an event into
 * tabHost.setCurrentTab. Each publish action in the popup checks for a logged-in user and shows
 * the login dialog when there is none.
 */
package app.obravik;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import animation.PublishPopupWindow;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.TabHostEvent;
import com.telvitix.app.event.UpdateUserInfoEvent;
import com.telvitix.app.utils.StatusBarUtils;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.widget.QuickFragmentTabHost;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面 Tab.
 */
@ContentView(R.layout.fragment_main_tab)
public class MainTabFragment extends BaseFragment {

  @ViewInject(android.R.id.tabhost)
  private QuickFragmentTabHost tabHost;
  @ViewInject(R.id.content)
  private RelativeLayout contentLayout;
  @ViewInject(R.id.view_publish)
  private View publishView;
  @ViewInject(R.id.rl_publish)
  private RelativeLayout publishLayout;
  @ViewInject(R.id.iv_publish)
  private ImageView publishIcon;
  /**
   * 我要发车窗体.
   */
  private PublishPopupWindow publishPopup;

  /**
   * -1 by default. Only values above 0 make init post a tab switch, so the first tab never needs
   * an event.
   */
  private int initialTag = -1;


  public MainTabFragment() {
  }

  @SuppressLint("ValidFragment")
  public MainTabFragment(int tag) {
    // When the system recreates the fragment it uses the empty constructor, so this value is not
    // restored and initialTag stays -1.
    this.initialTag = tag;
  }

  /**
   * addTabs reads all four arrays by the same index, so one index across them describes one tab,
   * and the length of tabNames sets the tab count. The empty name at index 2 is the publish slot.
   */
  private final String[] tabNames = {"首页", "车源行情", "", "寻车信息", "我的"};
  private final String[] tabTags = {"news", "discuss", "publish", "find", "me"};
  private int[] tabIcons = {R.drawable.tab_home_page, R.drawable.tab_maket, R.drawable.tab_maket, R.drawable.tab_information, R.drawable.tab_me};
  private final Class[] tabFragments = {HomePageFragment3.class, ObraVikMarketFragment.class, ObraVikMarketFragment.class, SeekCarInfoFragment.class, MeFragment.class};

  private List<TabViewHolder> tabViewHolders = new ArrayList<TabViewHolder>();
  private boolean pendingSetup = false;

  @Override
  protected void init() {
    // setup must run before addTabs, because the tabs' fragments are placed into the
    // realtabcontent container it names.
    tabHost.setup(getContext(), getChildFragmentManager(), R.id.realtabcontent);
    initTabs();
    tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
    //是否设置初始Tab页
    if (initialTag > 0) {
      // The index goes into a bundle under TAB, the key onEventMainThread reads; an
      // UpdateUserInfoEvent is posted right after it.
      Bundle bundle = new Bundle();
      bundle.putInt("TAB", initialTag);
      EventBus.getDefault().post(new TabHostEvent(bundle));
      EventBus.getDefault().post(new UpdateUserInfoEvent());
    }
  }

  private void initTabs() {
    addTabs();
  }

  private void addTabs() {
    for (int i = 0; i < tabNames.length; i++) {
      // Each tab gets its own inflated indicator view, and the holder keeps its text and red-dot
      // views.
      View inflate = View.inflate(getContext(), R.layout.view_tab_icon, null);
      TabViewHolder tabViewHolder = new TabViewHolder();
      tabViewHolder.titleView = (TextView) inflate.findViewById(R.id.icon_tab_tv);
      tabViewHolder.redPoint = (ImageView) inflate.findViewById(R.id.icon_red_point);
      tabViewHolder.titleView.setText(tabNames[i]);
      tabViewHolder.tag = tabTags[i];
      tabViewHolder.title = tabNames[i];
      Drawable drawable = ContextCompat.getDrawable(BaseApplication.appContext, tabIcons[i]);
      // setCompoundDrawables does not size the drawable itself, so the bounds are set first; the
      // icon is then placed above the tab text.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      tabViewHolder.titleView.setCompoundDrawables(null, drawable, null, null);
      tabViewHolders.add(tabViewHolder);
      // The tag becomes the tab id that onTabChanged later receives, such as "me".
      TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabViewHolder.tag).
              setIndicator(inflate);
      tabHost.addTab(tabSpec, tabFragments[i], null);
    }
  }

  @Override
  protected void initListener() {
    publishLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPublishMenu();
      }
    });
    publishView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPublishMenu();
      }
    });
    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
      @Override
      public void onTabChanged(String tabId) {
        // color_999999 is used for the "me" tab and color_ff6c00 for every other tab.
        if ("me".equals(tabId)) {
          int colorId = ContextCompat.getColor(getContext(), R.color.color_999999);
          StatusBarUtils.StatusBarColorer.setColor(getActivity(), colorId, 20);
        } else {
          int colorId = ContextCompat.getColor(getContext(), R.color.color_ff6c00);
          StatusBarUtils.StatusBarColorer.setColor(getActivity(), colorId, 20);
        }

      }
    });
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Applies the color used for every tab except "me" as soon as the view exists.
    int colorId = ContextCompat.getColor(getContext(), R.color.color_ff6c00);
    StatusBarUtils.StatusBarColorer.setColor(getActivity(), colorId, 20);
  }

  private void showPublishMenu() {
    // The popup and its listener are created on the first tap and reused after that.
    if (publishPopup == null) {
      publishPopup = new PublishPopupWindow(mActivity, new PublishPopupWindow.PublishClickListener() {
        @Override
        public void onPublishClick() {
          // The current user is read at click time, so a login made after the popup was built is
          // seen here.
          User user = BaseApplication.getCurrentUser();
          if (user != null) {
            UserCertHelper.publishObraVikGated(mContext, user);
          } else {
            LoginDialogManager.showLoginDialog(getActivity()).show();
          }
        }

        @Override
        public void onMathPublishClick() {
          User user = BaseApplication.getCurrentUser();
          if (user != null) {
            UserCertHelper.publishBathObraVikGated(mContext, user);
          } else {
            LoginDialogManager.showLoginDialog(getActivity()).show();
          }
        }

        @Override
        public void onSeekCarClick() {
          User user = BaseApplication.getCurrentUser();
          if (user != null) {
            UserCertHelper.publishSeekCarGated(mContext, user);
          } else {
            LoginDialogManager.showLoginDialog(getActivity()).show();
          }
        }
      });
    }
    // The publish icon is the anchor, and the status bar height is passed with it.
    publishPopup.showAt(publishIcon, getStatusBarHeight());
  }

  public int getStatusBarHeight() {
    int result = 0;
    // Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when it is
    // absent, and the result then stays 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  @Override
  protected void initData() {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  class TabViewHolder {
    String tag;
    String title;
    TextView titleView;
    ImageView redPoint;
  }

  /***************************************** 事件订阅区 *******************************************/

  public void onEventMainThread(TabHostEvent tabHostEvent) {
    // The TAB value is unboxed from Object, so an event whose bundle lacks it yields null and
    // fails here.
    int setTab = (Integer) tabHostEvent.bundle.get("TAB");
    setCurrentTab(setTab);
  }

  /**
   * 设置当前tab
   */
  private void setCurrentTab(int tag) {
    // The int is a tab index in the order addTabs used; for example, 4 selects the "me" tab.
    tabHost.setCurrentTab(tag);
  }
/*************************************************************************************************/
}
