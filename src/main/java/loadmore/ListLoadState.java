/*
 * Holds the footer view and sets its progress bar and text from the current LoadState. Callers add
 * getFooterView to the list once, then call setState as loading starts and ends. getState tells
 * them whether a load is running or no more data is left.
 */
package loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView 底部的加载状态栏：空闲、加载中、没有更多。视图由代码创建，没有布局文件。
 */
public class ListLoadState {

    public enum LoadState {
        Idle, Loading, TheEnd
    }

    private final LinearLayout footerView;
    private final ProgressBar progressBar;
    private final TextView textView;
    /**
     * Set from the constructor on, so it is Idle rather than null before the first outside
     * setState.
     */
    private LoadState state;

    public ListLoadState(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        // Uses the platform's small progress bar style, to fit a footer line.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerView.addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(padding / 2, 0, 0, 0);
        footerView.addView(textView);
        setState(LoadState.Idle);
    }

    public View getFooterView() {
        return footerView;
    }

    public LoadState getState() {
        return state;
    }

    public void setState(LoadState state) {
        this.state = state;
        switch (state) {
            case Loading:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
                break;
            case TheEnd:
                progressBar.setVisibility(View.GONE);
                textView.setText("没有更多了");
                break;
            // Idle, and any other value, shows the prompt to pull up for more, with no spinner.
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText("上拉加载更多");
                break;
        }
    }
}
