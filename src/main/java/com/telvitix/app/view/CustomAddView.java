/*
 * A row with a name text and a quote text inside a clickable container. The setters and the two
 * text getters each make their text visible as they run. The container, name and quote all start
 * out sending clicks to onClick. There, only the container id matches a branch, so a tap on the
 * name or quote does nothing until one of the set*OnClickListener methods replaces that handler.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;

/**
 *
 *添加进度条
 */
public class CustomAddView extends RelativeLayout implements View.OnClickListener {

    private TextView tvProgressName;
    private TextView tvProgressQuote;
    private LinearLayout llMain;
    private CustomAddCallback clickCallback;

    /**
     * Makes the quote visible as a side effect, even when the caller only reads it.
     */
    public TextView getTvProgressQuote(){
        tvProgressQuote.setVisibility(VISIBLE);
        return tvProgressQuote;
    }

    public RelativeLayout getBackgroundView() {
        return backgroundView;
    }

    private RelativeLayout backgroundView;

    public CustomAddView(Context context) {
        this(context, null);
    }

    public CustomAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_customization_addview, this, true);
        tvProgressName = (TextView) view.findViewById(R.id.tv_prgress_name);
        tvProgressQuote= (TextView) view.findViewById(R.id.tv_progress_quote);

        llMain = (LinearLayout) view.findViewById(R.id.ll_main);
        // All three views share onClick, which dispatches on the clicked view's id.
        llMain.setOnClickListener(this);
        tvProgressName.setOnClickListener(this);
        tvProgressQuote.setOnClickListener(this);
    }

    public TextView getTvProgressName(){
        tvProgressName.setVisibility(VISIBLE);
        return tvProgressName;
    }

    public void setProgressName(String progressName) {
        tvProgressName.setVisibility(VISIBLE);
        tvProgressName.setText(progressName);
    }

    public void setProgressQuote(String progressQuote) {
        tvProgressQuote.setVisibility(VISIBLE);
        tvProgressQuote.setText(progressQuote);
    }

    /**
     * Returns whatever the text view currently shows, whether it came from the layout or from
     * setProgressName.
     */
    public String getProgressName(){
        return tvProgressName.getText().toString();
    }

    public String getProgressQuote(){
        return tvProgressQuote.getText().toString();
    }


    public void setClickCallback(CustomAddCallback callback) {
        clickCallback = callback;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The back and right ids belong to none of the three views wired in the constructor. Only
        // the container branch is reached by them.
        if (viewId == R.id.iv_nav_back) {
            if (clickCallback != null) {
                clickCallback.onBackClick();
            }
        } else if (viewId == R.id.btn_nav_right) {
            if (clickCallback != null) {
                clickCallback.onRightClick();
            }
        }else if (viewId == R.id.ll_main){
            if (clickCallback != null) {
                clickCallback.onContainerClick();
            }
        }
    }

    /**
     * Replaces the container's handler, so onContainerClick stops firing after this call.
     */
    public void setCustomAddViewListener(OnClickListener listener){
        if (llMain!=null){
            llMain.setOnClickListener(listener);
        }
    }

    /**
     * Replaces this view's handler on the quote text, not on the name.
     */
    public void setTvLeftOnClickListener(OnClickListener listener) {
        if (tvProgressQuote != null) {
            tvProgressQuote.setOnClickListener(listener);
        }
    }

    /**
     * Replaces this view's handler on the name text.
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        if (tvProgressName != null) {
            tvProgressName.setOnClickListener(listener);
        }
    }

    public interface CustomAddCallback {
        void onBackClick();
        void onRightClick();
        void onContainerClick();
    }
}
