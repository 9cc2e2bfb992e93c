/*
 * Hosts three seek-car tabs in a ViewPager tied to a TabLayout, plus a search row that records an
 * event through submitBury and then opens BlurryObravikSearchActivity. The second tab is a
 * SeekCarListFragment of type TYPE_QUOTED for the current uid. isFirstTabReady passes back-press
 * handling to the first tab.
 */
package app.obravik;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import app.adapter.PageAdapter;

import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_seek_car_square)
public class SeekCarSquareFragment extends BaseFragment {

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.rlyt_to_search)
    private RelativeLayout searchLayout;

    private PageAdapter pagerAdapter;
    private List<Fragment> tabFragments;
    private List<String> tabTitles;

    @Override
    protected void init() {
        // The limit of 1 is later raised to 4, which keeps all three tabs alive once the adapter
        // is set.
        viewPager.setOffscreenPageLimit(1);
        // Titles and fragments are added in the same order, so title i labels fragment i.
        tabTitles = new ArrayList<>();
        tabTitles.add("全部寻车");
        tabTitles.add("推荐寻车");
        tabTitles.add("我的报价");
        tabFragments = new ArrayList<>();
        tabFragments.add(new SeekCarFilterFragment());
        tabFragments.add(SeekCarListFragment.newInstanceByUser(BaseApplication.getUid(), SeekCarListFragment.TYPE_QUOTED));
        tabFragments.add(new MyQuoteListFragment());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The title list feeds the tab labels that setupWithViewPager reads from the adapter.
        pagerAdapter = new PageAdapter(getChildFragmentManager(), tabFragments, tabTitles); // 此处使用的是setupWithViewPager
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void initListener() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.SEEK_CAR_SEARCH);
                BlurryObravikSearchActivity.start(getContext(), true);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Returns false before init has built the tabs; otherwise returns the first tab's
     * handleBackPress result, relying on index 0 being the SeekCarFilterFragment added in init.
     */
    public boolean isFirstTabReady() {
        if (tabFragments != null && tabFragments.size() > 0) {
            return ((SeekCarFilterFragment) tabFragments.get(0)).handleBackPress();
        }
        return false;
    }
}
