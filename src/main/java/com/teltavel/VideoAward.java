/*
 * Reports a finished rewarded video to the Cocos2d-x JavaScript side by running two script calls,
 * in order, on the GL thread.
 */
package com.teltavel;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class VideoAward {

    public static void main(String args[]){
        EarnedReward();
    }

    public static void EarnedReward(){
        // Queued onto the GL thread, where the JavaScript engine runs, so this method returns
        // before either script is evaluated.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Tell the JS side the rewarded video started and then completed
                Cocos2dxJavascriptJavaBridge.evalString("PlatformManager.a_co_beginPlaySP()");
                Cocos2dxJavascriptJavaBridge.evalString("PlatformManager.a_co_spComplete()");
            }
        });
    }
}
