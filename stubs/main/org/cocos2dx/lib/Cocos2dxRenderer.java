/*
 * Stand-in for the Cocos2d-x engine's renderer: only its key callback into the game's C++ part.
 */
package org.cocos2dx.lib;

public final class Cocos2dxRenderer {
    private Cocos2dxRenderer() {
    }

    public static native boolean nativeKeyEvent(int keyCode, boolean isPressed);
}
