// Stand-in for the Start.io SDK's ad request preferences.
package com.startapp.sdk.adsbase.model;

public class AdPreferences {
    private String adTag;

    public AdPreferences setAdTag(String adTag) {
        this.adTag = adTag;
        return this;
    }

    public String getAdTag() {
        return adTag;
    }
}
