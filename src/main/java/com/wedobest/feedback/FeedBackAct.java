package com.wedobest.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaria.common.BaseActivityHelper;

/**
 * The policy and terms page: its title over a web view of the page it is given. The online
 * address ("onlineUrl") comes first, then the offline one ("offlineUrl"); given neither, the
 * online parameter of the page ("PrivacyPolicyUrl" or "TermsServiceUrl", by "isPrivacyPage"),
 * then the page in the app's assets.
 */
public class FeedBackAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean privacy = getIntent().getBooleanExtra("isPrivacyPage", false);
        // Each later source is tried only when the one before gave null or an empty string.
        String url = getIntent().getStringExtra("onlineUrl");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("offlineUrl");
        }
        if (TextUtils.isEmpty(url)) {
            url = BaseActivityHelper.getOnlineConfigParams(privacy ? "PrivacyPolicyUrl" : "TermsServiceUrl");
        }
        if (TextUtils.isEmpty(url)) {
            // The last resort, loaded without checking that the asset exists.
            url = "file:///android_asset/" + (privacy ? "privacy.html" : "xieyi.html");
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // A missing title extra leaves the title empty.
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(18);
        page.addView(title);
        WebView web = new WebView(this);
        // Height 0 with weight 1 lets the web view fill all the space below the title.
        page.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        web.loadUrl(url);
    }
}
