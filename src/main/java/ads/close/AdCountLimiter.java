/*
 * A singleton that counts today's ad events per key. initUtil loads the saved day and counts.
 * Every count read or write first rolls the counts over to a new day if the date has changed. The
 * two can... methods check a timesLimit against these counts, and pause writes them back. Counts
 * change in memory only until pause saves them.
 */
package ads.close;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.utils.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ads.config.AdPlatConfig;
import ads.config.BaseAdzConfig;

/**
 * Today's ad counts, by key ("<adzType>_<adzId>_all_<n>" for a slot, "<adzType>_<platId>_<n>"
 * for a platform; n is 0 request, 1 fill, 2 show, 3 click). A timesLimit "a,b,c,d" caps the four
 * counts of a slot or platform (0 = no cap); once one is reached, it asks for no more ads today.
 * The counts are kept in shared preferences across launches and start again each day.
 */
public class AdCountLimiter {
    private static final String PREFS = "ad_count_limiter";
    private static final String KEY_DAY = "day";
    /**
     * Built eagerly; until initUtil runs, there are no preferences and counts live only in memory.
     */
    private static final AdCountLimiter instance = new AdCountLimiter();
    private final Map<String, Integer> counts = new HashMap<>();
    private SharedPreferences prefs;
    private String day = today();

    public static AdCountLimiter getInstance() {
        return instance;
    }

    public synchronized void initUtil(Application application) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        counts.clear();
        // The saved day is restored so that newDay below clears the loaded counts when they belong
        // to an earlier day.
        day = prefs.getString(KEY_DAY, today());
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Only integer values are counts; the saved day string is skipped.
            if (entry.getValue() instanceof Integer) {
                counts.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
        newDay();
    }

    public synchronized void setNumCount(String key) {
        newDay();
        Integer count = counts.get(key);
        // A key's first event stores 1.
        counts.put(key, count == null ? 1 : count + 1);
    }

    public synchronized int getNumCount(String key) {
        newDay();
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    public boolean canBaseConfigReqMaxNum(BaseAdzConfig config) {
        return underLimits(config.timesLimit, config.adzType + "_" + config.adzId + "_all_");
    }

    public boolean canReqMaxNum(AdPlatConfig platConfig, int adzType) {
        return underLimits(platConfig.timesLimit, adzType + "_" + platConfig.platId + "_");
    }

    private boolean underLimits(String timesLimit, String keyPrefix) {
        if (timesLimit == null) {
            return true;
        }
        String[] limits = timesLimit.split(",");
        for (int i = 0; i < limits.length; i++) {
            // A value that does not parse becomes 0, meaning no cap. Example: "5,0,3" checks
            // indexes 0 to 2; index 1 has no cap, and index 3 is not checked at all.
            int limit = ConvertUtils.toInt(limits[i].trim(), 0);
            // The first cap reached stops the check and refuses.
            if (limit > 0 && getNumCount(keyPrefix + i) >= limit) {
                AdLogger.LogDByDebug("AdCountLimiter " + keyPrefix + i + " reached " + limit);
                return false;
            }
        }
        return true;
    }

    public synchronized void clear() {
        // Only the in-memory counts are cleared; the saved ones stay until the next pause.
        counts.clear();
    }

    /**
     * Saves today's counts.
     */
    public synchronized void pause() {
        if (prefs == null) {
            return;
        }
        // Clearing the editor first drops saved keys that are no longer counted, so old counts
        // from a past day do not come back on the next load.
        SharedPreferences.Editor editor = prefs.edit().clear().putString(KEY_DAY, day);
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        // The write is queued and done in the background.
        editor.apply();
    }

    public synchronized void resume() {
        newDay();
    }

    private void newDay() {
        // Days are compared as yyyyMMdd strings in the device's default time zone.
        if (!today().equals(day)) {
            day = today();
            counts.clear();
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
