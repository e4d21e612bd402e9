/*
 * Stand-in for the Cocos2d-x engine's game view, a host these machines lack: the last one made is
 * the instance, its events run on its own thread, and a released key goes to the game.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    @Override
    public void queueEvent(Runnable event) {
        glThread.execute(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Cocos2dxRenderer.nativeKeyEvent(keyCode, false);
        return true;
    }
}
