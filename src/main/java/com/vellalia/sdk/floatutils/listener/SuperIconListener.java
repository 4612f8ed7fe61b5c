/*
 * Notified with no arguments when the super icon is tapped.
 */
package com.vellalia.sdk.floatutils.listener;

public interface SuperIconListener {
    void onSuperIconClick();
}
