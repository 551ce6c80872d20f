// Stand-in for the Alipay payment SDK (billing, not rebuilt): every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Starts an Alipay payment. The stand-in has no payment service: {@link #pay} answers that the
 * payment was not made (status 6001, cancelled by the user). Only a test may set another answer.
 */
public class PayTask {
    /** The status a payment not made answers. */
    public static final String STATUS_UNPAID = "6001";

    private static volatile String testStatus;
    private static volatile boolean testSuccess;
    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the status (and success flag) that later payments answer; null restores unpaid. */
    public static void setResultForTest(String resultStatus, boolean success) {
        testStatus = resultStatus;
        testSuccess = success;
    }

    /** The order info the last payment was handed (what the payment service would have been shown). */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    /** Answers in the SDK's text form: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        String status = testStatus != null ? testStatus : STATUS_UNPAID;
        boolean success = testStatus != null && testSuccess;
        String memo = STATUS_UNPAID.equals(status) ? "cancelled" : "";
        String result = success ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
