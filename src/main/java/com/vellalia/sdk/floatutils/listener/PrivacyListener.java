/*
 * Receives the user's answer to a privacy prompt: accepted or refused.
 */
package com.vellalia.sdk.floatutils.listener;

public interface PrivacyListener {
    void accept();

    void refused();
}
