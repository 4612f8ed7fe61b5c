package com.vellalia.sdk.pay;

public interface GooglePayCallback {
    /**
     *
     * @param result 0:成功 ; 其他:失败
     * @param orderId 商户订单id
     */
    void payResult(String result, String orderId);
}
