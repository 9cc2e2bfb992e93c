/*
 * Pairs a list of fragments with a list of titles for a fragment pager; the page count comes from
 * the titles, so the fragment list needs at least as many entries.
 */
package app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;
  private List<String> titles;

  public PageAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_Title) {
    super(fm);
    fragments = list_fragment;
    titles = list_Title;
  }


  @Override public Fragment getItem(int position) {
    return fragments.get(position);
  }


  @Override public int getCount() {
    return titles.size();
  }

  @Override public CharSequence getPageTitle(int position) {
    return titles.get(position % titles.size());
  }
}
