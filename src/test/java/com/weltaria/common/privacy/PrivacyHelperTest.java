package com.weltaria.common.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaria.common.UserAppHelper;
import com.wedobest.feedback.v2.FeedBackActNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrivacyHelperTest {
    @After
    public void forgetConsent() throws Exception {
        Field agreed = PrivacyHelper.class.getDeclaredField("privacyAgreed");
        agreed.setAccessible(true);
        agreed.set(null, false);
        PrivacyHelper.setPrivacyPending(false);
    }

    @Test
    public void consentComesFromThePrivacyComponentOrIsMarked() {
        assertFalse(PrivacyHelper.isPrivacyAgreed());
        assertFalse(PrivacyHelper.isCollectAllowed());
        PrivacyHelper.markPrivacyAgreed();
        assertTrue(PrivacyHelper.isCollectAllowed());
    }

    @Test
    public void aDomesticAppRequestsPrivacyOnceItIsPending() {
        assertFalse(PrivacyHelper.shouldRequestPrivacy());
        PrivacyHelper.setPrivacyPending(true);
        assertTrue(PrivacyHelper.shouldRequestPrivacy());
    }

    @Test
    public void theComponentsAnswerIsRead() throws Exception {
        UserAppHelper.curApp().getSharedPreferences("privacy", 0).edit().putBoolean("agreed", true).commit();
        assertTrue(PrivacyHelper.isPrivacyAgreed());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aDomesticAppShowsTheDialogInChineseWithItsLocalPages() {
        assertTrue(PrivacyHelper.shouldShowPrivacyDialog(UserAppHelper.curApp()));
        assertFalse(PrivacyHelper.shouldShowPolicy(UserAppHelper.curApp()));
    }

    @Test
    public void aDomesticAppShowsNoDialogInOtherLanguages() {
        assertFalse(PrivacyHelper.shouldShowPrivacyDialog(UserAppHelper.curApp()));
    }

    @Test
    public void anOverseasAppHasConsentAndShowsTheGooglePolicy() {
        shadowOf(UserAppHelper.curApp().getPackageManager()).getInternalMutablePackageInfo(UserAppHelper.curApp().getPackageName())
                .applicationInfo.metaData.putInt("AppLocation", 1);
        assertTrue(PrivacyHelper.isPrivacyAgreed());
        assertTrue(PrivacyHelper.shouldShowPolicy(UserAppHelper.curApp()));
        assertFalse(PrivacyHelper.shouldRequestPrivacy());
    }

    @Test
    public void thePrivacyPageOpensWithItsTitleAndTheLocalPage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyHelper.gotoPrivacyPolicyStatic(game);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(FeedBackActNew.class.getName(), next.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(FeedBackActNew.class, next).setup().get();
        LinearLayout content = (LinearLayout) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("隐私政策", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) content.getChildAt(1)).getLastLoadedUrl());
    }
}
