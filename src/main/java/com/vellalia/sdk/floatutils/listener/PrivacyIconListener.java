/*
 * Notified with no arguments when the privacy icon is tapped.
 */
package com.vellalia.sdk.floatutils.listener;

public interface PrivacyIconListener {
    void onPrivacyIconClick();
}
