/*
 * Small stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), written from the app's calls
 * to it. No payment is made: pay answers in the SDK's result form
 * resultStatus={...};result={...};memo={...} with the status "6001" (the user cancelled), so an
 * order is never paid through it. Only a test may set another status with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the status every later pay answers, e.g. "9000" (paid).
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * isShowPayLoading is ignored here; in the SDK it decides whether a loading indicator shows
     * while paying.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        String result = "9000".equals(status) ? orderInfo : "";
        String memo = "6001".equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};result={" + result + "};memo={" + memo + "}";
    }
}
