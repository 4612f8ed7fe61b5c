package com.vellalia.sdk.pay;

public interface GoogleQueryOrderCallback {
    /**
     *
     * @param state 0:未知状态 ; 1:已购买; 2: 待处理
     * @param orderId 本地存储的商户订单id
     */
    void queryOrderResult(String state, String orderId);
}
