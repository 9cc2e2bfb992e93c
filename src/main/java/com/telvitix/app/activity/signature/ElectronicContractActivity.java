/*
 * Shows an electronic contract page from a URL in a WebView and asks the server for the signet
 * status to decide whether to offer authorization. getIntentData stores the URL, setupWebView
 * configures the WebView and loads it, and checkContractStatus shows the auth button for any
 * status other than 5. The button opens certificate selection. Links in the page open in the same
 * WebView, whose shouldOverrideUrlLoading callback keeps the url field on the page currently
 * shown.
 */
package com.telvitix.app.activity.signature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.telvitix.app.R;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.view.TobView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 电子合同page
 */

@ContentView(R.layout.activity_electronic_contract)
public class ElectronicContractActivity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewInject(R.id.btn_auth_use)
    private Button authButton;


    /**
     * Set from the "url" extra before setupWebView calls loadUrl with it, then updated each time
     * the page navigates.
     */
    private String url;

    @Override
    protected void initView() {
        setupWebView();
    }

    /**
     * 初始化webView
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Lets the page's input fields take focus when touched.
        webView.requestFocusFromTouch();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        // Mixed content mode exists only from API 21. Here http scripts never load inside https pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置webview支持放大、缩小
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        // With the wide viewport and overview mode a page wider than the screen starts zoomed out
        // to fit the screen width, and the zoom settings above let the user zoom in.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置默认为白色
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        if (Build.VERSION.SDK_INT > 14) {
            // Hardware layers only exist on API levels above 14, so older devices keep the default
            // layer.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each load fetch the contract from the network, so an updated
        // contract is never served from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Activity的进度条显示
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Logs the URL stored before this navigation, then stores the new one.
                Log.e("webUrl", ElectronicContractActivity.this.url);
                ElectronicContractActivity.this.url = url;
                view.loadUrl(url);
                // Returning true after loading the URL keeps the navigation inside this WebView
                // instead of passing it to another app.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String webUrl, Bitmap favicon) {
                super.onPageStarted(view, webUrl, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String webUrl) {
                super.onPageFinished(view, webUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, so such a page is not shown.
                handler.cancel();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        checkContractStatus();
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false argument is passed through unchanged to certificate selection.
                CeriftSelectActivity.start(ElectronicContractActivity.this, false);
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        url = getIntent().getStringExtra("url");
    }

    public static void start(Context context, String webUrl) {
        Intent intent = new Intent(context, ElectronicContractActivity.class);
        intent.putExtra("url", webUrl);
        context.startActivity(intent);
    }

    /**
     * 查询合同状态
     */
    private void checkContractStatus() {
        ApiRequests.getSignetStatus(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(response);
                        Integer status = object.getInt("status");
                        // Status 5 hides the auth button and every other status shows it; a
                        // response without an integer status leaves the button as the layout sets
                        // it.
                        if (status == 5) {
                            authButton.setVisibility(View.GONE);
                        } else {
                            authButton.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
}
