/*
 * Receives reward video events: load, start with its eCPM and ad identifiers, click, completion
 * and error.
 */
package com.vellalia.sdk;

public interface RewardVideoCallback {
    void videoLoad();

    void videoStart(double ecpm, String adSecurePlatform, String adPositionID);

    void videoClick(String adSecurePlatform, String adPositionID);

    void videoComplete();

    void videoError(String msg);
}
