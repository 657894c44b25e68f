package com.weltaria.game.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weltaria.game.MainGameAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import engine.GameEngine;

/**
 * The app's callbacks reach the game's engine, chosen by the "AppType" setting.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallbackTest {
    /**
     * The AppType from before the test is saved on the first start only, so restore puts back the
     * original value and not one a test set.
     */
    private String savedType;
    /**
     * A separate flag is kept because the saved AppType itself may be null.
     */
    private boolean saved;

    /** Starts the game activity with the given app type and returns that type's callback. */
    private GameCallback start(String appType) {
        // The package's meta-data is mutable here, and the engine is chosen from it when the
        // activity is set up, so the value is changed before the build.
        Bundle meta = settings();
        if (!saved) {
            savedType = meta.getString("AppType");
            saved = true;
        }
        meta.putString("AppType", appType);
        Robolectric.buildActivity(MainGameAct.class).setup();
        return GameCallback.getCallback();
    }

    private static Bundle settings() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @After
    public void restore() {
        // A test that never called start has nothing to restore.
        if (saved) {
            settings().putString("AppType", savedType);
        }
    }

    /** What the engine received, one "engine name body" line per message. */
    private static List<String> received() {
        List<String> out = new ArrayList<>();
        // GameEngine logs each message it receives under its tag, as one "engine name body" line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameEngine.TAG)) {
            out.add(item.msg);
        }
        return out;
    }

    private static JsonObject body(String line, String prefix) {
        assertTrue(line, line.startsWith(prefix + " "));
        // Whatever follows the prefix and its single space must parse as a JSON object.
        return new Gson().fromJson(line.substring(prefix.length() + 1), JsonObject.class);
    }

    @Test
    public void layaGameHearsTheFinishedVideo() {
        start("LAYA_GAME_APP").onVideoCompleted(3);
        JsonObject json = body(received().get(0), "laya afterVideo");
        assertEquals(3, json.get("videoFlag").getAsInt());
        // result is 1 for a completed video and 0 for an interrupted one, as the Unity test shows.
        assertEquals(1, json.get("result").getAsInt());
    }

    @Test
    public void unityGameHearsTheInterruptedVideo() {
        start("UNITY3D_GAME_APP").onVideoInterrupted(2, 500L);
        JsonObject json = body(received().get(0), "unity afterVideo");
        assertEquals(2, json.get("videoFlag").getAsInt());
        assertEquals(0, json.get("result").getAsInt());
    }

    @Test
    public void cocosGameGetsNativeCalls() {
        GameCallback callback = start("COCOS_GAME_APP");
        callback.onVideoCompleted(4);
        callback.onVideoInterrupted(5, 100L);
        callback.onReward("order-7", 50);
        // Cocos receives native calls with their arguments as a list, not JSON bodies.
        assertEquals(List.of("cocos nativeAfterVideo [4]", "cocos nativeAfterVideoFailed [5]",
                "cocos nativeOfferWallAdsRewardCallback [order-7, 50]"), received());
    }

    @Test
    public void engineIsChosenByAppType() {
        assertTrue(start("JS_GAME_APP") instanceof JSGameCallback);
        assertTrue(start("COCOS_GAME_APP") instanceof NativeGameCallback);
        assertTrue(start("UNITY3D_GAME_APP") instanceof UnityGameCallback);
        assertTrue(start("LAYA_GAME_APP") instanceof GameCallbackBridge);
        // An app type with no game engine gets no callback at all.
        assertNull(start("SDK"));
    }

    @Test
    public void noMapIsSentAsAnEmptyBody() {
        start("LAYA_GAME_APP").onRateApp();
        start("UNITY3D_GAME_APP").onRateApp();
        // When no map is passed, the body is empty but the space after the name is kept.
        assertEquals(List.of("laya afterShareApp ", "unity afterShareApp "), received());
    }
}
