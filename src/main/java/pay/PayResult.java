/*
 * Reads the resultStatus and result fields from the pay result string; memo is skipped.
 */
package pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的字符串，
 * 形如 resultStatus={9000};memo={...};result={...}。
 * resultStatus 9000 为支付成功，8000 为结果确认中，6001 为用户取消。
 */
public class PayResult {

    private String resultStatus;
    private String resultInfo;

    public PayResult(String rawResult) {
        // Null or empty input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        resultInfo = getValue(rawResult, "result");
    }

    /**
     * The text between "key={" and the "}" that ends the field; the result field may itself hold
     * ";" and braces, so a field ends only at "};" or at the last "}".
     */
    private static String getValue(String rawResult, String key) {
        String prefix = key + "={";
        // result={ does not match inside resultStatus={, because S follows result there.
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // For example, with resultStatus={9000};memo={};result={a;b}, resultStatus ends at the
        // first "};" and gives 9000, while result has no "};" after it and ends at the last brace,
        // giving a;b.
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf("}");
        }
        return rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 支付结果信息（result 字段）。
     */
    public String getResultInfo() {
        return resultInfo;
    }
}
