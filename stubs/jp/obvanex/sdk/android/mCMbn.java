// Stand-in for the Maio SDK's obfuscated readiness check (the same answer as MaioAds.canShow).
package jp.obvanex.sdk.android;

public class mCMbn {
    public static boolean ZUo(String zoneId) {
        return MaioAds.canShow(zoneId);
    }
}
