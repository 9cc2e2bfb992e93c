/*
 * Keeps one TabInfo per added tab and swaps fragments in the given container by hide and show
 * instead of replace. TabHost reports each tab change to onTabChanged, which asks doTabChanged for
 * a transaction that hides the previous tab's fragment and shows or creates the new one, then
 * forwards the change to the caller's listener. Fragment work happens only while attached:
 * onAttachedToWindow relinks each tab to any fragment already registered under its tag, corrects
 * their hidden states and then applies the current tab. setup must come before addTab, since
 * TabHost needs its setup first.
 */
package com.telvitix.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * 底部 Tab 容器，每个 Tab 对应一个 Fragment
 *
 * Used like the support FragmentTabHost: setup(context, fragmentManager, containerId), then
 * addTab(spec, fragmentClass, args). A tab's fragment is created and added to the container the
 * first time its tab is current; switching tabs hides the old fragment and shows the new one, so a
 * fragment keeps its views and state. Fragments are only touched while the host is attached to a
 * window; the current tab's fragment is added on attach. Tabs are found by tag, so two tabs with
 * the same tag share the first one's fragment.
 */
public class QuickFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * In add order; lookups take the first tab whose tag matches.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<>();

    private Context context;

    private FragmentManager fragmentManager;

    private int containerId;

    private OnTabChangeListener onTabChangeListener;

    /**
     * Tab whose fragment is showing, or null; compared by identity in doTabChanged.
     */
    private TabInfo lastTab;

    /**
     * True between attach and detach; while false, tab changes reach only the caller's listener.
     */
    private boolean attached;

    public QuickFragmentTabHost(Context context) {
        super(context);
    }

    public QuickFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickFragmentTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout normally holds the TabWidget (android.R.id.tabs), the empty
     * android.R.id.tabcontent and the container; when it has no TabWidget they are made here,
     * tabs on top.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TabWidget tabWidget = new TabWidget(context);
            tabWidget.setId(android.R.id.tabs);
            tabWidget.setOrientation(TabWidget.HORIZONTAL);
            // Weight 0 keeps the tab row at its wrapped height.
            column.addView(tabWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            FrameLayout tabContent = new FrameLayout(context);
            tabContent.setId(android.R.id.tabcontent);
            // TabHost requires a tabcontent frame; it gets zero size because fragments go to the
            // container instead.
            column.addView(tabContent, new LinearLayout.LayoutParams(0, 0, 0));
            FrameLayout realTabContent = new FrameLayout(context);
            realTabContent.setId(containerId);
            // Weight 1 gives the container all the height left below the tabs.
            column.addView(realTabContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // TabHost.setup looks up the tabs and tabcontent views by id, so they must exist by now.
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // Goes to super because this class's override only stores the caller's listener.
        super.setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost needs content for each tab; an empty view keeps tabcontent blank while fragments
        // live in the container.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View empty = new View(context);
                empty.setMinimumWidth(0);
                empty.setMinimumHeight(0);
                return empty;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        if (attached) {
            // A fragment left from a previous instance of this host is hidden until its tab is
            // chosen.
            info.fragment = fragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                fragmentManager.beginTransaction().hide(info.fragment).commit();
            }
        }
        // Recorded before TabHost.addTab, which may make this the current tab at once and call
        // onTabChanged, which must find it.
        tabs.add(info);
        addTab(tabSpec);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        // The caller's listener hears every change, attached or not.
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : tabs) {
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null) {
                boolean current = tab.tag.equals(currentTag);
                if (current) {
                    lastTab = tab;
                }
                // A fragment needs changing when its hidden state disagrees with being current:
                // the current one hidden, or another one showing.
                if (current == tab.fragment.isHidden()) {
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    if (current) {
                        ft.show(tab.fragment);
                    } else {
                        ft.hide(tab.fragment);
                    }
                }
            }
        }
        // Set before doTabChanged so later changes commit; lastTab may already be the current tab,
        // which makes that call a no-op.
        attached = true;
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            // Runs the transaction now instead of on a later main-loop pass.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tag)) {
                newTab = tab;
                break;
            }
        }
        // The same tab, including both null, changes nothing and returns ft as given.
        if (lastTab != newTab) {
            if (ft == null) {
                ft = fragmentManager.beginTransaction();
            }
            if (lastTab != null && lastTab.fragment != null) {
                ft.hide(lastTab.fragment);
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // Built by class name with the tab's args, so the class needs a public
                    // no-argument constructor; the tag lets onAttachedToWindow and addTab find it
                    // again.
                    newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    ft.show(newTab.fragment);
                }
            }
            // Updated even when newTab is null, so an unknown tag leaves no fragment showing.
            lastTab = newTab;
        }
        return ft;
    }

    /**
     * fragment stays null until the tab is first shown or a fragment registered under its tag is
     * found.
     */
    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }
}
