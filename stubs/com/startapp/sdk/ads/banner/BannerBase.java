// Stand-in for the Start.io SDK's banner base: a plain view with a word on it.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.TextView;

public class BannerBase extends TextView {
    public BannerBase(Context context) {
        super(context);
        setText("Start.io");
    }
}
