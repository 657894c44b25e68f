// Stand-in for the Mintegral adapter's obfuscated GDPR consent report: logs the consent it is given.
package com.mbrg.adapter.custom.mCMbn;

import android.content.Context;
import android.util.Log;

public class keJC {
    public static void mCMbn(boolean consent, Context context) {
        Log.d("Mintegral", "GDPR consent " + consent);
    }
}
