package com.weltaria.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.wrapper.ActWrapper;

import engine.GameEngine;

/**
 * The game's activity: hosts the engine's view and hands the app's messages on to the engine.
 */
public class MainGameAct extends Activity implements ActWrapper {
    private GLSurfaceView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAppHelper.getInstance().setMainAct(this);
        gameView = GameEngine.createView(this);
        setContentView(gameView);
    }

    @Override
    protected void onDestroy() {
        if (UserAppHelper.getInstance().getMainAct() == this) {
            UserAppHelper.getInstance().setMainAct(null);
        }
        super.onDestroy();
    }

    public void layaCallback(String name, String json) {
        GameEngine.layaCallback(name, json);
    }

    public void unityCallback(String name, String json) {
        GameEngine.unityCallback(name, json);
    }

    public GLSurfaceView getGameGLSurfaceView() {
        return gameView;
    }

    @Override
    public Activity getAct() {
        return this;
    }
}
