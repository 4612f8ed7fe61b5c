// Stand-in for the Cocos2d-x engine's JavaScript bridge, which can't be had here: with no script
// engine, evalString prints the script it was handed to standard output.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        System.out.println("Cocos2dxJavascriptJavaBridge.evalString: " + script);
    }
}
