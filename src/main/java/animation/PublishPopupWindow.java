/*
 * Builds in code a full-width popup with three publish buttons over a translucent white sheet and
 * a close mark at the bottom. The constructor lays out the views and ties each button to dismiss
 * the popup and then call its PublishClickListener method. showAt sets the height, shows the popup
 * and slides the buttons up from below. A tap on the sheet or on the close mark only dismisses.
 */
package animation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 首页底部中间“+”的发布菜单：发布车源、批量发布、发布寻车三个按钮，显示时从底部依次弹出，
 * 点按钮先关闭菜单再回调，点空白处或“×”关闭。视图由代码创建。
 */
public class PublishPopupWindow extends PopupWindow {

    public interface PublishClickListener {
        void onPublishClick();

        void onMathPublishClick();

        void onSeekCarClick();
    }

    private final Activity activity;
    private final LinearLayout buttonLayout;

    /**
     * The listener must not be null, since each button calls it after dismissing; the Activity
     * supplies the views' Context and the density used by dp.
     */
    public PublishPopupWindow(Activity activity, final PublishClickListener listener) {
        super(activity);
        this.activity = activity;
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.parseColor("#F2FFFFFF"));
        // Fires only for taps on empty parts of the sheet: the buttons and the close mark have
        // click listeners of their own and take their taps.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // 120dp up keeps the button row clear of the 56dp close mark centred on the bottom edge.
        buttonParams.bottomMargin = dp(120);
        content.addView(buttonLayout, buttonParams);
        addButton("发布车源", new Runnable() {
            @Override
            public void run() {
                listener.onPublishClick();
            }
        });
        addButton("批量发布", new Runnable() {
            @Override
            public void run() {
                listener.onMathPublishClick();
            }
        });
        addButton("发布寻车", new Runnable() {
            @Override
            public void run() {
                listener.onSeekCarClick();
            }
        });

        TextView closeView = new TextView(activity);
        closeView.setText("×");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        closeView.setTextColor(Color.parseColor("#999999"));
        closeView.setGravity(Gravity.CENTER);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(56), dp(56),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        content.addView(closeView, closeParams);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Width 0 with weight 1 gives each button an equal share of the row; a tap dismisses the menu
     * first and only then runs the listener call.
     */
    private void addButton(String text, final Runnable onClick) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor("#333333"));
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(16), 0, dp(16));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClick.run();
            }
        });
        buttonLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Covers the screen below the status bar, over the tab bar whose "+" is the anchor; the buttons
     * then rise from the bottom one after another.
     */
    public void showAt(ImageView anchor, int statusBarHeight) {
        // Example: a 1920px display with a 72px status bar gives a 1848px popup, pinned to the
        // bottom, so the status bar stays visible.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels - statusBarHeight);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Each button jumps 200dp down, then slides back over 300ms; the delay grows 50ms per
        // index, so the third button starts 100ms after the first.
        for (int i = 0; i < buttonLayout.getChildCount(); i++) {
            View button = buttonLayout.getChildAt(i);
            button.setTranslationY(dp(200));
            button.animate().translationY(0).setStartDelay(i * 50).setDuration(300).start();
        }
    }

    /**
     * Truncates toward zero; at density 3.0, dp(56) gives 168 pixels and dp(0.5) gives 1.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
