package com.telvitix.app.utils;

import android.content.Context;

import javax.net.ssl.SSLContext;

/**
 * SSL 设置
 */
public class SslUtils {

    /**
     * A TLS context that trusts what the platform trusts. It never returns null: HttpHelper sends
     * nothing when it gets null. xUtils applies the socket factory to https connections only, so
     * plain http requests go out unchanged.
     */
    public static SSLContext createSslContext(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
