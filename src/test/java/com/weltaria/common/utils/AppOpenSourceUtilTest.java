package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActivityHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppOpenSourceUtilTest {

    @Test
    public void splashOpenedFromWidgetReportsWidget() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("widget_open://daily"));
        // The intent is read back from the activity ActivityHolder tracks, so it must still carry
        // the widget scheme after WelcomeAct is created.
        Robolectric.buildActivity(WelcomeAct.class, intent).create();
        Map<String, String> source = AppOpenSourceUtil.resolveOpenSource(
                ActivityHolder.getInstance().getCurrent().getAct().getIntent());
        // The URI's scheme becomes open_source and the whole URI becomes open_uri.
        assertEquals("widget_open", source.get("open_source"));
        assertEquals("widget_open://daily", source.get("open_uri"));
    }

    @Test
    public void pushExtrasOutrankSchemeAndPlainLaunchHasNoSource() {
        // A CM_TYPE extra outranks the https scheme, and its value comes back lowercased as
        // open_uri.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x")).putExtra("CM_TYPE", "LOCAL_PUSH");
        assertEquals("local_push", AppOpenSourceUtil.resolveOpenSource(push).get("open_uri"));
        assertEquals("deep_link", AppOpenSourceUtil.resolveOpenSource(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x"))).get("open_source"));
        // A launch with neither data nor extras gives null rather than an empty map.
        assertNull(AppOpenSourceUtil.resolveOpenSource(new Intent(Intent.ACTION_MAIN)));
    }
}
