// Stand-in for AdColony's banner view: a plain view with a word on it; a tap is a click.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.TextView;

public class AdColonyAdView extends TextView {
    AdColonyAdView(Context context, String zoneId, AdColonyAdViewListener listener) {
        super(context);
        setText("AdColony");
        setOnClickListener(v -> listener.onClicked(this));
    }

    public boolean destroy() {
        setOnClickListener(null);
        return true;
    }
}
