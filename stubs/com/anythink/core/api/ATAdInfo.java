// Stand-in for the TopOn (AnyThink) ad SDK's ATAdInfo: what is known of one ad that plays.
package com.anythink.core.api;

public class ATAdInfo {

    private final int mNetworkFirmId;
    private final double mEcpm;
    private final String mNetworkPlacementId;

    public ATAdInfo(int networkFirmId, double ecpm, String networkPlacementId) {
        mNetworkFirmId = networkFirmId;
        mEcpm = ecpm;
        mNetworkPlacementId = networkPlacementId;
    }

    public int getNetworkFirmId() {
        return mNetworkFirmId;
    }

    public double getEcpm() {
        return mEcpm;
    }

    public String getNetworkPlacementId() {
        return mNetworkPlacementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkFirmId=" + mNetworkFirmId + ", ecpm=" + mEcpm
                + ", networkPlacementId=" + mNetworkPlacementId + "}";
    }
}
