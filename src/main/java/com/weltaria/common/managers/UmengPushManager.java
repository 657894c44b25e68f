/*
 * Manager interface that starts the Umeng push SDK with a Context.
 */
package com.weltaria.common.managers;

import android.content.Context;

public interface UmengPushManager {
    void initPushSdk(Context context);
}
