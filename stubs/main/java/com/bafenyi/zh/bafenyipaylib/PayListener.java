// Stand-in for the vendor's billing SDK (bafenyi pay): the callback of PayUtil.
package com.bafenyi.zh.bafenyipaylib;

public class PayListener {

    public interface GetPayResult {
        void onSuccess();
    }
}
