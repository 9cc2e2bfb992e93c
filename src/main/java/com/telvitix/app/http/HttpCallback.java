/*
 * Empty base for network request callbacks. A subclass overrides only the hooks it needs. The
 * allLoaded flag is instance state, so one callback object carries it from a page result through
 * to onFinished.
 */
package com.telvitix.app.http;

import org.xutils.common.Callback;

/**
 * 网络请求回调
 *
 * Passed to HttpHelper.postWithSsl, which wraps it in MessageCallback: onSuccess receives the
 * envelope's "data" text only for status 100, and onOtherStatus receives the errorMsg of any
 * other status that carries one. Every method is empty, so a caller overrides only what it needs.
 */
public class HttpCallback implements Callback.CommonCallback<String> {

    /**
     * Set by list callers when a load-more page comes back empty, and read again in onFinished.
     */
    public boolean allLoaded = false;

    @Override
    public void onSuccess(String result) {
    }

    /**
     * Does nothing by default, so a failed request stays silent unless the subclass overrides
     * this.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    /**
     * Under the xUtils callback contract this runs after success, error or cancel, which makes it
     * the place to read allLoaded.
     */
    @Override
    public void onFinished() {
    }

    /**
     * 返回状态既非100也非102，且带有errorMsg
     */
    public void onOtherStatus(String errorMsg) {
    }
}
