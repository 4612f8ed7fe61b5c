/*
 * An application whose onCreate only calls the superclass, doing no start-up work.
 */
package com.vellalia.test;

import android.app.Application;

public class UnityApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
