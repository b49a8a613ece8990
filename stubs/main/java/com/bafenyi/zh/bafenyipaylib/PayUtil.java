// Stand-in for the vendor's billing SDK (bafenyi pay): there is no store here, so billing answers
// unpaid. Only a test's own PayUtil.setPaidForTest(true) makes pay and restorePay report success.
package com.bafenyi.zh.bafenyipaylib;

import android.app.Activity;
import android.widget.Toast;

public class PayUtil {

    private static volatile boolean paidForTest;

    /** For tests only: whether pay and restorePay report success. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Names the goods of the next pay call; nothing to do without a store. */
    public static void setGoodInfo(String label, String name) {
    }

    public static void pay(Activity activity, String productOrPrice, PayListener.GetPayResult result) {
        report(activity, result);
    }

    public static void restorePay(Activity activity, PayListener.GetPayResult result) {
        report(activity, result);
    }

    private static void report(Activity activity, PayListener.GetPayResult result) {
        if (paidForTest) {
            result.onSuccess();
        } else {
            Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
        }
    }
}
