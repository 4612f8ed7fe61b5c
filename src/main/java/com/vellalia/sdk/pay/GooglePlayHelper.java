/*
 * Wraps a Google Play BillingClient in one shared instance that buys one in-app product at a time,
 * reports the result to the game, and later consumes it once the game server has delivered it.
 * purchase stores the product, order and callback, and connects first if the client is not ready.
 * recharge then looks up the product's price and opens the billing flow, whose outcome arrives in
 * mPurchasesUpdatedListener; that listener saves the order id under the product id and records
 * purchase tokens by product. deliveredSuccess clears that saved order and consumes the token,
 * while queryPurchases reports owned purchases with their saved order ids so unfinished orders can
 * be completed. Errors are posted to a Handler that shows them as toasts.
 */
package com.vellalia.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.vellalia.sdk.AFUtil;
import com.vellalia.sdk.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayHelper {

    private String TAG = "system.out";
    public static GooglePlayHelper instance;
    private BillingClient mBillingClient;
    private Activity mActivity;
    /**
     * mProductId, mOrderId and mGooglePayCallback are set together by purchase and read later by
     * the asynchronous callbacks, so only the latest purchase's values are used when results
     * arrive.
     */
    private String mProductId;
    private String mOrderId;
    private boolean isQueryOrder;
    /**
     * Action codes for startConnection; PURCHASE is also the Handler message that runs recharge.
     */
    private final int QUERY_ORDER = 0, PURCHASE = 1, CONSUME = 2;
    private String mTipContent = "";
    /**
     * Handler message that shows mTipContent; its value differs from the three action codes, so
     * the switch below never mixes them up.
     */
    private final int TIP = 3;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * instance, and recharge and the toast run on that thread whichever thread posts the message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PURCHASE:
                    recharge();  //支付
                    break;
                case TIP:
                    makeToast();  //提示异常
                    break;
            }
        }
    };
    private String mPurchaseToken;  //充值令牌
    /**
     * Keyed by the first sku of each purchase; deliveredSuccess looks up the token to consume
     * here.
     */
    private Map<String, String> mPurchaseTokens = new HashMap<>();  //商品ID对应的充值令牌
    private GooglePayCallback mGooglePayCallback;
    private GoogleQueryOrderCallback mGoogleQueryOrderCallback;
    /**
     * Defaults sent with the AF pay event if no product details have set a price yet; recharge
     * overwrites both.
     */
    private String mPrice = "0";
    private String mPriceCurrencyCode = "HKD";
    /**
     * Allows only one automatic reconnect: it is cleared on the first disconnect and never set
     * back.
     */
    private boolean isContinueConn = true;

    /**
     * Returns the single shared helper, creating it on the first call; initSDK must run before any
     * billing call because it builds the client and sets the Activity used for toasts, storage and
     * the billing flow.
     */
    public static GooglePlayHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePlayHelper.class) {
                instance = new GooglePlayHelper();
            }
        }
        return instance;
    }

    /**
     * Builds a new client with the purchase listener and pending purchases enabled, then connects
     * with action -1, which matches no case, so nothing runs after setup.
     */
    public void initSDK(Activity activity) {
        this.mActivity = activity;
        // 创建BillingClient
        mBillingClient = BillingClient.newBuilder(activity).setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();
        if (mBillingClient != null && !mBillingClient.isReady()) {  //未就绪时连接Google play
            startConnection(-1);  //连接
        }
    }

    private void startConnection(final int action) {
        if (mBillingClient == null) {
            Log.e(TAG, "------->>>>>>>>startConnection...........mBillingClient is null");
            return;
        }
        Log.v(TAG,"------->>>>>>>>startConnection...........action: " + action);
        // The listener runs when setup ends; on success it resumes the step named by action.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.i(TAG,"------->>>>>>>>startConnection onBillingSetupFinished...........responseCode: " + responseCode + " ,debugMessage: " + debugMessage);
                // Any failure code is shown as a toast together with its debug message.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    mTipContent = "连接google responseCode: " + responseCode + " ,debugMessage: " + debugMessage;
                    mHandler.sendEmptyMessage(TIP);
                }

                // Only a failed connection answers the payment; after a good one the purchase goes on.
                if (mGooglePayCallback != null && responseCode != BillingClient.BillingResponseCode.OK){
                    mGooglePayCallback.payResult(billingResult.getResponseCode()+"" , mOrderId);
                    // Cleared so that a failed connection reports to this purchase's callback only
                    // once.
                    mGooglePayCallback = null;
                }
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // Example: purchase called while disconnected passes PURCHASE, so on OK the
                    // Handler runs recharge; the -1 from initSDK runs nothing.
                    switch (action) {
                        case QUERY_ORDER:  //查询补单
                            queryPurchases(mGoogleQueryOrderCallback);
                            break;
                        case PURCHASE:  //支付
                            mHandler.sendEmptyMessage(PURCHASE);
                            break;
                        case CONSUME:  //消耗商品
                            consume();
                            break;
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //连接断开后重连一次
                Log.e(TAG,"------->>>>>>>>startConnection onBillingServiceDisconnected........... ");
                // Ends the old client and builds a fresh one through initSDK, whose connect
                // carries no follow-up action, so a step that was waiting for this connection is
                // not resumed.
                if (isContinueConn){
                    isContinueConn = false;
                    mBillingClient.endConnection();
                    initSDK(mActivity);
                }
            }
        });
    }

    /**
     *
     * @param productId google应用商店里配置的商品ID
     * @param orderId 订单ID
     */
    public void purchase(String productId, String orderId, GooglePayCallback googlePayCallback) {
        this.mProductId = productId;
        this.mOrderId = orderId;
        this.mGooglePayCallback = googlePayCallback;
        Log.i(TAG,"------->>>>>>>>purchase...........mProductId: " + mProductId + " ,mOrderId: " + mOrderId);
        // When ready, recharge is posted to the Handler at once; otherwise it runs after
        // startConnection reports OK.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mHandler.sendEmptyMessage(PURCHASE);
        } else {
            startConnection(PURCHASE);  //支付
        }
    }

    /**
     * Looks up the details of mProductId, stores its price and currency for the AF event, and
     * opens the Play purchase screen; the outcome comes later to mPurchasesUpdatedListener.
     */
    private void recharge() {  //支付商品
        List<String> skuList = new ArrayList<>();
        skuList.add(mProductId);  // 商品ID
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult == null) {
                    Log.e(TAG,"------->>>>>>>>recharge onSkuDetailsResponse...........billingResult is null");
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.i(TAG,"------->>>>>>>>recharge onSkuDetailsResponse...........responseCode: " + responseCode + " ,debugMessage: " + debugMessage);
                if ( responseCode != BillingClient.BillingResponseCode.OK) {
                    mTipContent = "下单 responseCode: " + responseCode + " ,debugMessage: " + debugMessage;
                    mHandler.sendEmptyMessage(TIP);
                }

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();

                            // Only the detail whose sku equals the requested product sets the
                            // price and launches the flow.
                            if (mProductId.equals(sku)) {
                                String mBasePrice = String.valueOf(skuDetails.getPriceAmountMicros());

                                //总价转化
                                if (!TextUtils.isEmpty(mBasePrice) && mBasePrice.length() > 6){
                                    mPrice = new StringBuilder(mBasePrice).insert(mBasePrice.length() - 6, ".").toString() ;
                                } else {
                                    mPrice = "0." + "000000".substring(mBasePrice.length()) + mBasePrice;
                                }
                                Log.i(TAG,"------->>>>>>>>onSkuDetailsResponse...........mPrice: " + mPrice);
                                mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();

                                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                mBillingClient.launchBillingFlow(mActivity, purchaseParams);  //启动结算流程
                            }else {
                                Log.e(TAG,"------->>>>>>>>recharge onSkuDetailsResponse...........mProductId not equals sku");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the purchase results reported by the client built in initSDK.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override   //支付结果回调
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {  //充值结果回调
            if (billingResult == null) {
                Log.e(TAG,"------->>>>>>>>onPurchasesUpdated...........null BillingResult");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.i(TAG,"------->>>>>>>>onPurchasesUpdated...........responseCode: " + responseCode + " ,debugMessage: " + debugMessage);
            if (responseCode != BillingClient.BillingResponseCode.OK){
                mTipContent = "支付结果 responseCode: " + responseCode + " ,debugMessage: " + debugMessage + " ,mProductId: " + mProductId;
                mHandler.sendEmptyMessage(TIP);
            }

            // A pending purchase, such as a cash payment, is not paid yet: it is neither tracked nor
            // answered as paid. Its order is kept, so the order query can report it once it is paid.
            boolean isPending = responseCode == BillingClient.BillingResponseCode.OK && !purchases.isEmpty()
                    && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PENDING;
            // On OK the order id is saved under the product id, so queryPurchases can return it
            // later and deliveredSuccess can clear it.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                //支付完成，af回传
                if (!isPending) {
                    AFUtil.afPayEvent(mPrice, mPriceCurrencyCode);
                }
                SPUtil.setStringSP(mActivity, mProductId, mOrderId);  //本地存储补单数据
                // Each token is keyed by the purchase's first sku; a later purchase of the same
                // product replaces the entry.
                for (Purchase purchase : purchases) {
                    mPurchaseToken = purchase.getPurchaseToken();
                    mPurchaseTokens.put(purchase.getSkus().get(0), mPurchaseToken);
                }
            }

            if (mGooglePayCallback != null){  //回调支付结果
                // Sends the pending state value for a pending purchase and the response code
                // otherwise, so a completed purchase reports 0; the callback is kept rather than
                // cleared here.
                mGooglePayCallback.payResult((isPending ? Purchase.PurchaseState.PENDING : billingResult.getResponseCode()) + "", mOrderId);
            }

        }
    };

    /**
     * Called after the game server has delivered productId: clears its saved order id and consumes
     * its recorded token; if none is recorded, the token last held in mPurchaseToken is consumed
     * instead.
     */
    public void deliveredSuccess(String productId, String orderId){  //游戏服发货
        SPUtil.cleanSPData(mActivity,productId);
        if (mPurchaseTokens.containsKey(productId)) {
            mPurchaseToken = mPurchaseTokens.get(productId);
        }
        consume();  //消耗商品  ，服务端发货成功才去消耗商品
    }

    /**
     * Consumes mPurchaseToken so the product can be bought again; when the client is not ready it
     * connects first, and startConnection calls consume again on success.
     */
    private void consume() {
        Log.v(TAG,"------->>>>>>>>consume...........purchaseToken: " + mPurchaseToken);
        if (mBillingClient != null && mBillingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(mPurchaseToken).build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    if (billingResult != null){
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.i(TAG,"------->>>>>>>>consume onConsumeResponse...........responseCode: " + responseCode + " ,debugMessage: " + debugMessage);
                        // A failed consume is only shown as a toast; it is not retried here.
                        if (responseCode != BillingClient.BillingResponseCode.OK){
                            mTipContent = "消耗商品 responseCode: " + responseCode + " ,debugMessage: " + debugMessage;
                            mHandler.sendEmptyMessage(TIP);
                        }

                    }else {
                        Log.e(TAG,"------->>>>>>>>consume onConsumeResponse...........billingResult is null");
                    }
                }
            });
        } else {
            startConnection(CONSUME);  //消耗商品
        }
    }

    /**
     * Lists owned in-app purchases; for each one it records the token by first sku and reports the
     * purchase state with the order id saved under that sku. When the client is not ready it
     * connects first, and startConnection calls this again with the stored callback.
     */
    public void queryPurchases(GoogleQueryOrderCallback googleQueryOrderCallback) {
        this.mGoogleQueryOrderCallback = googleQueryOrderCallback;
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                    if (billingResult == null) {
                        Log.e(TAG,"------->>>>>>>>queryPurchases onQueryPurchasesResponse...........billingResult is null");
                        return;
                    }
                    if (purchasesList != null) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        if (responseCode != BillingClient.BillingResponseCode.OK){
                            mTipContent = "查询补单 responseCode: " + responseCode + " ,debugMessage: " + debugMessage;
                            mHandler.sendEmptyMessage(TIP);
                        }

                        for (int i=0; i<purchasesList.size(); i++){
                            String sku = purchasesList.get(i).getSkus().get(0);
                            mPurchaseToken = purchasesList.get(i).getPurchaseToken();
                            mPurchaseTokens.put(sku, mPurchaseToken);
                            if (mGoogleQueryOrderCallback != null){
                                // The state is passed as the text of getPurchaseState, matching
                                // the callback's numeric codes.
                                mGoogleQueryOrderCallback.queryOrderResult(purchasesList.get(i).getPurchaseState() + "", SPUtil.getStringSP(mActivity, sku));
                            }
                        }
                    }else {
                        Log.e(TAG,"------->>>>>>>>queryPurchases onQueryPurchasesResponse...........purchasesList is null");
                    }
                }
            });
        } else {
            isQueryOrder = true;
            startConnection(QUERY_ORDER);  //查询补单
        }
    }

    /**
     * Ends the connection only when the client reports ready; the client and the shared instance
     * are kept.
     */
    public void release() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    /**
     * Reads mTipContent when the message is handled, so if several errors are posted before that,
     * each toast shows the latest text.
     */
    private void makeToast(){
        Toast.makeText(mActivity, mTipContent, Toast.LENGTH_LONG).show();
    }

}
