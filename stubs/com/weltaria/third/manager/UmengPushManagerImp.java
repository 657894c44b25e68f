// Stand-in for the Umeng push SDK's wrapper: logs what it is given, registers nothing.
package com.weltaria.third.manager;

import android.content.Context;
import android.util.Log;

import com.weltaria.common.managers.UmengPushManager;

public class UmengPushManagerImp implements UmengPushManager {
    @Override
    public void initPushSdk(Context context) {
        Log.d("UmengPush", "initPushSdk " + context.getPackageName());
    }
}
