// Stands in for the app's native library (UserAppEnv.jniCall), which hides how requests are encoded: the text goes on as it is.
package com.weltaria.common;

public class UserAppEnv {
    private static final UserAppEnv instance = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return instance;
    }

    public String jniCall(String type, String text) {
        return text;
    }
}
