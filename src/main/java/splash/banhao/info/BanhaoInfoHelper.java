package splash.banhao.info;

import android.app.Activity;

import com.weltaria.common.ConfigHelper;

/**
 * The game's publishing licence text shown on the splash, the "BanhaoInfo" setting.
 */
public class BanhaoInfoHelper {
    public static String getBanhaoInfo(Activity activity) {
        // Gives empty text when the setting is missing.
        return ConfigHelper.getString("BanhaoInfo", "");
    }
}
