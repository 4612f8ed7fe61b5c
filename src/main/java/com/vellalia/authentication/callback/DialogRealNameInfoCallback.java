/*
 * Receives the name and identity number that a real-name dialog hands on.
 */
package com.vellalia.authentication.callback;

public interface DialogRealNameInfoCallback {
    void onGetRealNameInfo(String name, String idcard);
}
