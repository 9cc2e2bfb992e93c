/*
 * Hosts a web page in a WebView with a title bar, a progress bar and a JavaScript bridge named
 * EJAndroid, and offers several ways to share the page. Launch helpers put extras into the intent,
 * getIntentData copies them into fields, and initView uses those fields to set the title, address
 * and share button before initWebView loads the page. Page scripts call the bridge either to open
 * native screens or to send a POST through callApi, whose outcome goes back to the page through
 * its global success or error function, tagged with the method name held in jsMethod. A
 * login-required reply shows a login dialog, and the LoginEvent handler then replays the last call
 * with the shared jsParams map. Each title a page reports is pushed onto titleHistory, so going
 * back restores the previous title.
 */
package com.telvitix.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.telvitix.app.R;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
import com.telvitix.app.base.ApiResult;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.bean.ShareInfo;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.http.HttpHelper;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.StatusBarUtils;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoginDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates the activity_webview layout from the ContentView annotation and fills each
 * ViewInject field with the view of that id.
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.rlyt_banner_bg)
    private RelativeLayout bannerBgLayout;
    @ViewInject(R.id.iv_banner_left)
    private ImageView bannerLeftIcon;
    @ViewInject(R.id.tv_banner_title)
    private TextView bannerTitle;
    @ViewInject(R.id.tv_banner_right)
    private TextView bannerRightText;
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;

    /**
     * Single bridge object given to the WebView as EJAndroid; page scripts reach its annotated
     * methods as EJAndroid.methodName.
     */
    private JsInterface jsInterface = new JsInterface();

    /**
     * Starting title; a banner overrides it in initView, and later page titles and back navigation
     * replace it.
     */
    private String title;
    /**
     * Starting address; a banner overrides it, each followed same-host link overwrites it, and the
     * native share button sends whatever it holds at tap time.
     */
    private String url;
    private Banner banner;
    /**
     * Colour resource id for the title bar and status bar; 0, the value when the extra is absent,
     * skips the coloured bar and the server-backed share button.
     */
    private int bannerBgColor;
    /**
     * One entry per title the page reports, in order; back navigation drops the last entry and
     * shows the one before it.
     */
    private List<String> titleHistory = new ArrayList<>();

    /**
     * Type and id passed to fetchShareInfo when the right-hand button of a coloured bar is tapped.
     */
    private int shareType;
    private String uuid;
    /**
     * Message for the share button that sends the current title and url; null or empty leaves that
     * button unset.
     */
    private String nativeShareMsg;

    private String extraText;

    /**
     * Name of the most recent bridge call; jsSuccess and jsError read it when they run, and the
     * login replay sends it again.
     */
    private String jsMethod;
    /**
     * Parameters of the last action call, cleared and refilled in place on each call and resent
     * after login.
     */
    private Map<String, String> jsParams = new HashMap<>();

    private final String drawLotteryPath = "/snatchact/drawLottery";
    private final String myActivityRecordPath = "/snatchAct/myActivityRecord";
    private final String shareActivityPath = "/activity/shareActivity";

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the tinted status bar is applied again after returning from
        // another screen.
        if (bannerBgColor != 0) {
            int color = ContextCompat.getColor(this, bannerBgColor);
            StatusBarUtils.StatusBarColorer.apply(this, color, -100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Banner values must be copied first, because the title text and initWebView both read
        // title and url.
        if (banner != null) {
            title = banner.getName();
            url = banner.getTargetUrl();
            Log.d("webViewUrl", banner.toString());
        }
        bannerTitle.setText(title);
        // A coloured bar gets white text and a different back icon, and shows the right-hand
        // button, which fetches share data from the server for shareType and uuid.
        if (bannerBgColor != 0) {
            bannerLeftIcon.setImageResource(R.mipmap.nav_return_c);
            bannerBgLayout.setBackgroundColor(ContextCompat.getColor(this, bannerBgColor));
            bannerTitle.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            bannerRightText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            bannerRightText.setVisibility(View.VISIBLE);
            bannerRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchShareInfo(shareType, uuid);
                }
            });
        }

        // Up to three blocks set up the right-hand button, and each later one replaces the click
        // listener of the earlier. With a share message present, the native share therefore wins
        // over banner and server sharing.
        if (banner != null && !TextUtils.isEmpty(banner.getShareUrl())) {
            bannerRightText.setVisibility(View.VISIBLE);
            bannerRightText.setText("分享");
            //获取最初的图片并设置枣TextView中
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_share);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bannerRightText.setCompoundDrawables(drawable, null, null, null);
            bannerRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setTitle(banner.getName());
                    // A banner with exactly this name is shared without a message, so its SMS body
                    // holds only the title and link.
                    if (!banner.getName().equals("特价车源")) {
                        shareInfo.setMsg(banner.getShareIntro());
                    }
                    shareInfo.setTargetUrl(banner.getShareUrl());
                    if (shareInfo != null) {
                        showShareOptions(shareInfo);
                    }
                }
            });
        }

        // Shares title and url as they stand at tap time, so after following links the shared
        // address is the page now shown.
        if (!TextUtils.isEmpty(nativeShareMsg)) {
            bannerRightText.setVisibility(View.VISIBLE);
            bannerRightText.setText("分享");
            //获取最初的图片并设置枣TextView中
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_share);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bannerRightText.setCompoundDrawables(drawable, null, null, null);
            bannerRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setTitle(title);
                    shareInfo.setMsg(nativeShareMsg);
                    shareInfo.setTargetUrl(url);
                    if (shareInfo != null) {
                        showShareOptions(shareInfo);
                    }
                }
            });
        }

        initWebView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        bannerLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown: go back one page, or close the screen when there is no
                // history. With titleHistory [A, B], a tap removes B and shows A; with one entry
                // the current title stays.
                if (webView.canGoBack()) {
                    webView.goBack();
                    if (titleHistory.size() > 1) {
                        titleHistory.remove(titleHistory.size() - 1);
                        title = titleHistory.get(titleHistory.size() - 1);
                        if (!TextUtils.isEmpty(title)) {
                            bannerTitle.setText(title);
                        } else {
                            bannerTitle.setText("示例应用");
                        }
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void getIntentData() {
        // A missing extra leaves a null string or a 0 int; a null banner means title and url come
        // straight from TITLE and URL.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("TITLE");
            url = getIntent().getStringExtra("URL");
            bannerBgColor = getIntent().getIntExtra("bannerBgColor", 0);
            banner = (Banner) getIntent().getSerializableExtra("banner");

            shareType = getIntent().getIntExtra("shareType", 0);
            uuid = getIntent().getStringExtra("uuid");

            nativeShareMsg = getIntent().getStringExtra("nativeShareMsg");
        }
    }

    /**
     * Opens with a starting title, which the page's own title replaces once the page reports one.
     */
    public static void startWithTitle(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    /**
     * Opens with no starting title, so the bar stays empty until the page reports one.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    /**
     * Adds a bar colour resource id plus the type and id later used to fetch share data from the
     * server.
     */
    public static void startWithShareOptions(Context context, String url, int bannerBgColor, int shareType, String uuid) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("bannerBgColor", bannerBgColor);
        intent.putExtra("shareType", shareType);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    /**
     * Passes only the banner; initView takes the name, target address and share link from it.
     */
    public static void startWithBanner(Context context, Banner banner) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("banner", banner);
        context.startActivity(intent);
    }

    /**
     * Bottom share sheet built from the banner fields and opened by the page through
     * ejShareActivity. With no banner the two platform buttons do nothing and leave the sheet
     * open, while the SMS button still closes it.
     */
    public void showShareDialog() {
        View shareView = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.layout_share, null);
        final Dialog mDialog = DialogUtils.showViewDialog(WebViewActivity.this, shareView, Gravity.BOTTOM);
        shareView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (banner != null) {
                    // An empty string fills the image slot; the final argument picks the target, 0
                    // here and 1 for the next button.
                    ShareUtils.shareToPlatform(WebViewActivity.this, banner.getName(), banner.getShareIntro(), "", banner.getShareUrl(), 0);
                    mDialog.dismiss();
                }
            }
        });
        shareView.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (banner != null) {
                    ShareUtils.shareToPlatform(WebViewActivity.this, banner.getName(), banner.getShareIntro(), "", banner.getShareUrl(), 1);
                    mDialog.dismiss();
                }
            }
        });
        shareView.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasSmsPermission() && banner != null) {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    // Name and link are joined with nothing between them, so name N and link L
                    // give NL.
                    String content = banner.getName() + banner.getShareUrl();
                    intent.putExtra("sms_body", content);
                    startActivity(intent);
                }
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        if (hasSmsPermission() && banner != null) {
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            String content = banner.getName() + "\n" + banner.getShareUrl();
            intent.putExtra("sms_body", content);
            startActivity(intent);
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // Replays the last bridge request when a login event arrives, so a call answered with 102
        // runs again with the same method and jsParams.
        callApi(jsMethod, jsParams);
    }

    /**
     * Must run after title and url are final, because it ends by loading url. JavaScript, DOM
     * storage and the bridge are enabled before any page loads, so the first page can already call
     * native code.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        webView.requestFocusFromTouch();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the WebView blocks http content inside https pages by default;
            // compatibility mode lets some of that content load.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //支持DOM Storage
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);//支持自动适配
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(Color.parseColor("#ffffff"));

        if (Build.VERSION.SDK_INT > 14) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Each load goes to the network and ignores cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(jsInterface, "EJAndroid");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                titleHistory.add(pageTitle);
                title = pageTitle;
                if(!TextUtils.isEmpty(pageTitle)){
                    bannerTitle.setText(pageTitle);
                }else{
                    bannerTitle.setText("示例应用");
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("webUrl", WebViewActivity.this.url);
                // A web link to another host opens in the browser, away from this page's JS bridge.
                if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                WebViewActivity.this.url = url;
                bannerTitle.setText("正在打开网页...");
                if (url.startsWith("tel:")) {
                    PhoneUtils.confirmAndDial(BaseActivity.getOnTopActivity(), url.substring(4));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the load, so a page with a certificate error does not appear.
                handler.cancel();
            }
        });
        // Loads only after both clients are set, so the first page's links and title go through
        // the handlers above.
        webView.loadUrl(url);
    }

    /**
     * Bridge methods run on a WebView background thread, so any work on views has to be posted to
     * the UI thread, as ejShareActivity does.
     */
    public class JsInterface {
        @JavascriptInterface
        public void callNative(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsMethod = jsonObject.getString("method");
                JSONObject params = jsonObject.getJSONObject("params");
                Boolean isToObraVikDetail = jsMethod.equals("toObraVikDetail");
                if (jsMethod.equals("toObraVikDetail")) {
                    toObraVikDetail(params.getString("uuid"));
                }else if(jsMethod.equals("toSeekCarDetail")){
                    toSeekCarDetail(params.getString("carseekId"));
                }else if(jsMethod.equals("ejShareActivity")){
                    ejShareActivity();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void action(String method, String params) {
            jsMethod = method;
            jsParams.clear();
            if (!TextUtils.isEmpty(params)) {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = (JsonObject) parser.parse(params);
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    jsParams.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            callApi(method, jsParams);
        }

        @JavascriptInterface
        public void ejShareActivity() {
            // The bridge calls in on its own thread; the share sheet is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog();
                }
            });
        }

        @JavascriptInterface
        public void toObraVikDetail(String uuid) {
            ObraVikDetailActivity.launchByUid(WebViewActivity.this, uuid);
        }

        @JavascriptInterface
        public void toSeekCarDetail(String uuid) {
            SeekCarDetailActivity.start(WebViewActivity.this, uuid);
        }
    }

    /**
     * Activity-level counterparts of the bridge methods, for callers in native code.
     */
    public void showShare() {
        showShareDialog();
    }

    public void openObraVikDetail(String uuid) {
        ObraVikDetailActivity.launchByUid(WebViewActivity.this, uuid);
    }

    public void openSeekCarDetail(String uuid) {
        SeekCarDetailActivity.start(WebViewActivity.this, uuid);
    }

    public void callApi(final String method, Map<String, String> params) {
        // The method is appended right after the base address with no separator added, so a method
        // name must start with a slash; the result then passes through HttpHelper.apiUrl.
        String url = "https://api.shop.example";
        RequestParams requestParams = new RequestParams(HttpHelper.apiUrl(url + method));
        // The fixed client fields go in first, then the caller's params.
        requestParams.addBodyParameter("device", "3");
        requestParams.addBodyParameter("version", "1.1.0");
        requestParams.addBodyParameter("build", String.valueOf(2));
        requestParams.addHeader("accept", "application/json");
        requestParams.addHeader("Accept-Encoding", "gzip");
        // For bridge calls this map is the shared jsParams.
        for (Map.Entry<String, String> param : params.entrySet()) {
            requestParams.addBodyParameter(param.getKey(), param.getValue());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String rsp) {
                ApiResult result = HttpHelper.parseResponse(rsp);
                // 102: not logged in, 103: not certified, 100: success
                if (102 == result.getStatus()) {
                    // Uses the top activity so the login dialog appears on whichever screen is
                    // showing, and skips it while one is already open, so repeated 102 replies
                    // don't stack dialogs.
                    Activity activity = BaseActivity.getOnTopActivity();
                    if ((activity != null) && !LoginDialogManager.isLoginDialogShowing()) {
                        LoginDialogManager.showLoginDialog(activity);
                    }
                } else if (103 == result.getStatus()) {
                    showCertifDialog("必须通过个人认证后才可以参与抽奖！");
                } else if (100 == result.getStatus()) {
                    // Only the data part of a successful reply goes to the page.
                    jsSuccess(result.getData());
                } else {
                    jsError(result.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures reach the page through error; a null message arrives as the
                // text null by way of escapeJs.
                jsError(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; it's becomes it\'s, and null becomes the four letters null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public void jsSuccess(final String data) {
        // Posting runs the call on the WebView's thread. jsMethod is read when the runnable runs,
        // not when jsSuccess is called, so a newer bridge call in between changes the tag. The
        // page receives success(method, data) with both arguments escaped.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String mJSCall = "javascript:success('" + escapeJs(jsMethod) + "','" + escapeJs(data) + "')";
                webView.loadUrl(mJSCall);
            }
        });
    }

    public void jsError(final String error) {
        // Same path as jsSuccess, but calls the page's error function with the message.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String mJSCall = "javascript:error('" + escapeJs(jsMethod) + "','" + escapeJs(error) + "')";
                webView.loadUrl(mJSCall);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back while the WebView has history and restores titles as the bar's back icon
        // does; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            if (titleHistory.size() > 1) {
                titleHistory.remove(titleHistory.size() - 1);
                title = titleHistory.get(titleHistory.size() - 1);
                if (!TextUtils.isEmpty(title)) {
                    bannerTitle.setText(title);
                } else {
                    bannerTitle.setText("示例应用");
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showCertifDialog(String msg) {
        // Confirm opens the personal certification screen; cancel does nothing.
        DialogUtils.showColorConfirmDialog(this, msg, "去认证", "返回", 3, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(WebViewActivity.this, PersonCeritfActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel2() {

            }
        });
    }

    public void fetchShareInfo(int shareType, String uuid) {
        // The whole response body is parsed as ShareInfo. An empty body makes Gson return null, so
        // no sheet appears, and malformed JSON is only printed.
        ApiRequests.getShareIndex(shareType, uuid, new HttpCallback() {
            @Override
            public void onSuccess(String rsp) {
                super.onSuccess(rsp);
                try {
                    Gson gson = new Gson();
                    ShareInfo shareInfo = gson.fromJson(rsp, ShareInfo.class);
                    if (shareInfo != null) {
                        showShareOptions(shareInfo);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Share sheet for any ShareInfo, used by the button set-ups in initView and by fetchShareInfo;
     * each button closes the sheet before it acts.
     */
    public void showShareOptions(final ShareInfo shareInfo) {
        View shareView = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.layout_share, null);
        final Dialog mDialog = DialogUtils.showViewDialog(WebViewActivity.this, shareView, Gravity.BOTTOM);
        shareView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (shareInfo != null) {
                    ShareUtils.shareToPlatform(WebViewActivity.this, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
                }
            }
        });
        shareView.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (shareInfo != null) {
                    ShareUtils.shareToPlatform(WebViewActivity.this, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
                }
            }
        });
        shareView.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // The body is title, message and link on separate lines, or title and link when
                // the message is null, so title T and link L with no message give T, a newline,
                // then L. Without SMS permission the sheet only closes.
                if (hasSmsPermission() && shareInfo != null) {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    String content;
                    if (shareInfo.getMsg() == null) {
                        content = shareInfo.getTitle() + "\n" + shareInfo.getTargetUrl();
                    } else {
                        content = shareInfo.getTitle() + "\n" + shareInfo.getMsg() + "\n" + shareInfo.getTargetUrl();

                    }
                    intent.putExtra("sms_body", content);
                    startActivity(intent);
                }
            }
        });
        shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }
}
