// Stand-in for the game engine (Laya, Unity, Cocos), a host that is not rebuilt: it shows a plain
// render view and logs each message the app hands to the game.
package engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class GameEngine {
    public static final String TAG = "GameEngine";

    public static GLSurfaceView createView(Context context) {
        return new EngineView(context);
    }

    /** The engine's render view; events queued for its render thread run at once. */
    public static class EngineView extends GLSurfaceView {
        EngineView(Context context) {
            super(context);
        }

        @Override
        public void queueEvent(Runnable r) {
            r.run();
        }
    }

    public static void layaCallback(String name, String json) {
        Log.i(TAG, "laya " + name + " " + json);
    }

    public static void unityCallback(String name, String json) {
        Log.i(TAG, "unity " + name + " " + json);
    }
}
