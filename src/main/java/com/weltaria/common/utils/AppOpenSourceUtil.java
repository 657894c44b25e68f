/*
 * Classifies the Intent that opened the app into an open_source and open_uri map, or null when
 * nothing is recognised. resolveOpenSource tries the sources in a fixed order and the first match
 * wins: a "google.message_id" extra, the oneSignalPushPending flag, CM_TYPE extras for remote and
 * local push, then the widget_open scheme, an https scheme and finally any scheme. The public flag
 * is one-shot: it is cleared the first time resolveOpenSource reports it.
 */
package com.weltaria.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppOpenSourceUtil {
    /**
     * Cleared only inside resolveOpenSource, and only when the "google.message_id" check before it
     * fails.
     */
    public static boolean oneSignalPushPending = false;

    private static boolean hasScheme(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            String scheme = intent.getScheme();
            return !TextUtils.isEmpty(scheme);
        }
    }

    /**
     * A missing CM_TYPE key leaves cmType as "", so the result is false.
     */
    private static boolean isLocalPush(Bundle extras) {
        if (extras == null) {
            return false;
        } else {
            String cmType = "";
            Set<String> keys = extras.keySet();
            if (keys.contains("CM_TYPE")) {
                cmType = extras.getString("CM_TYPE", "");
            }

            return cmType.equals("LOCAL_PUSH");
        }
    }

    private static boolean isHttpsLink(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            String scheme = intent.getScheme();
            return "https".equals(scheme);
        }
    }

    /**
     * Order decides the label. An Intent that has a "google.message_id" extra and https data is
     * reported as "push"/"firebase_push", and its data is not recorded.
     */
    public static Map<String, String> resolveOpenSource(Intent intent) {
        Map<String, String> result = null;
        if (intent != null) {
            // Stays true only if no branch matched. The map is then dropped, so callers get null
            // rather than an empty map.
            boolean unknownSource = true;
            result = new HashMap<>();
            if (isFirebasePush(intent.getExtras())) {
                result.put("open_source", "push");
                result.put("open_uri", "firebase_push");
                unknownSource = false;
            } else if (oneSignalPushPending) {
                result.put("open_source", "push");
                result.put("open_uri", "onesignal_push");
                unknownSource = false;
                oneSignalPushPending = false;
            } else if (isUmengPush(intent.getExtras())) {
                result.put("open_source", "push");
                result.put("open_uri", "umeng_push");
                unknownSource = false;
            } else if (isLocalPush(intent.getExtras())) {
                result.put("open_source", "push");
                result.put("open_uri", "local_push");
                unknownSource = false;
            } else if (isWidgetOpen(intent)) {
                result.put("open_source", "widget_open");
                unknownSource = false;
                Uri uri = intent.getData();
                if (uri != null) {
                    result.put("open_uri", uri.toString());
                }
            } else if (isHttpsLink(intent)) {
                result.put("open_source", "deep_link");
                unknownSource = false;
                Uri uri = intent.getData();
                if (uri != null) {
                    result.put("open_uri", uri.toString());
                }
            } else if (hasScheme(intent)) {
                result.put("open_source", "other_protocal");
                unknownSource = false;
                Uri uri = intent.getData();
                if (uri != null) {
                    result.put("open_uri", uri.toString());
                }
            }

            if (unknownSource) {
                result = null;
            }
        }

        return result;
    }

    private static boolean isWidgetOpen(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            String scheme = intent.getScheme();
            return "widget_open".equals(scheme);
        }
    }

    /**
     * Only the presence of the key matters, not its value.
     */
    private static boolean isFirebasePush(Bundle extra) {
        if (extra == null) {
            return false;
        } else {
            Set<String> keys = extra.keySet();
            return keys.contains("google.message_id");
        }
    }

    /**
     * Same CM_TYPE lookup as isLocalPush, matched against a different value.
     */
    private static boolean isUmengPush(Bundle extras) {
        if (extras == null) {
            return false;
        } else {
            String cmType = "";
            Set<String> keys = extras.keySet();
            if (keys.contains("CM_TYPE")) {
                cmType = extras.getString("CM_TYPE", "");
            }

            return cmType.equals("UM_PUSH_REMOTE");
        }
    }
}
