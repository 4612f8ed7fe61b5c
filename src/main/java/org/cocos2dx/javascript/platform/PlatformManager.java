/*
 * Builds the text of a script call and evaluates it later on the engine's GL thread. The four
 * instance calls go through getInstance(), while track is static and takes a value.
 */
package org.cocos2dx.javascript.platform;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Hands the game's script its PlatformManager.a_co_* calls on the engine's GL thread.
 */
public class PlatformManager {

    private static PlatformManager instance;

    /**
     * Created on first use.
     */
    public static PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    public void beginPlaySP() {
        callGame("a_co_beginPlaySP()");
    }

    public void spComplete() {
        callGame("a_co_spComplete()");
    }

    public void ldSPFail() {
        callGame("a_co_ldSPFail()");
    }

    public void ecpmValue() {
        callGame("a_co_ecpmValue()");
    }

    public static void track(String value) {
        // JSONObject.quote escapes the value and wraps it in double quotes, making it a script
        // string literal: track("a\"b") becomes a_co_track("a\"b").
        callGame("a_co_track(" + JSONObject.quote(value) + ")");
    }

    private static void callGame(final String call) {
        // The call is queued for the GL thread and runs after this method returns, not during it.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("PlatformManager." + call);
            }
        });
    }
}
