/*
 * Rates the device's hardware as a single integer score and as a JSON snapshot of CPU, memory and
 * OS figures. Both public entry points gather their data through the private helpers, which read
 * sysfs, procfs and ActivityManager memory info. Each result is kept in a static field and in
 * shared preferences, under a key that includes the app version, so probing is skipped once a
 * result is stored. getDeviceScore adds four sub-scores, scales the sum into a 1–10 range and
 * uploads it to the statistics service.
 */
package com.weltaria.game.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltaria.common.utils.AppInfoProvider;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.wedobest.common.statistic.StatisticUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 设备的硬件性能评分，展示性能档次
 */
public class DeviceScore {

    /**
     * Counts entries named cpu0 through cpu9 under the sysfs CPU directory; names with two digits
     * do not match the pattern. A null listing or any exception yields 1.
     */
    private static int getCpuCoreCount() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try{
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files!=null?files.length:1;
        }catch(Exception e){
            // Print exception
            log("..获取CPU核数异常..>" + e.getMessage());
            //Default to return 1 core
            return 1;
        }

    }

    private static void log(String log) {
        DBTLogger.log("DBT-DeviceScoreUtil",log);
    }

    /**
     * Empty means the snapshot is not built yet; once it is set, later calls return it without
     * touching preferences or hardware.
     */
    private static String performanceJson = "";

    public static String getPerformanceJson(final Context context){
        if(!TextUtils.isEmpty(performanceJson)){
            return performanceJson;
        }

        // Keying by app version makes a new app version rebuild the snapshot rather than reuse the
        // stored one.
        String spKey = "Device_performance_" + AppInfoProvider.getInstance().getAppVersion(context);
        performanceJson = SharedPreferencesUtil.getInstance().getString(context, spKey, "");

        if(!TextUtils.isEmpty(performanceJson)){
            return performanceJson;
        }

        // Byte counts are divided by 1E09, so RAM is in decimal gigabytes, then rounded half-up to
        // two places; 5,862,000,000 bytes gives 5.862 and then 5.86. Each figure comes from its
        // own getMemoryInfo call, so used plus free need not add up exactly to total.
        double floatTotal = Long.valueOf(getTotalMemory(context)).doubleValue() / 1E09;
        double floatUsed = Long.valueOf(getUsedMemory(context)).doubleValue() / 1E09;
        double floatFree = Long.valueOf(getAvailMemory(context)).doubleValue() / 1E09;
        float totalRam = new BigDecimal(floatTotal).setScale(2, RoundingMode.HALF_UP).floatValue();
        float usedRam = new BigDecimal(floatUsed).setScale(2, RoundingMode.HALF_UP).floatValue();
        float freeRam = new BigDecimal(floatFree).setScale(2, RoundingMode.HALF_UP).floatValue();
        Map<String, Object> map = new HashMap<>();
        map.put("cpu_core_num", getCpuCoreCount());
        map.put("cpu_max_freq", getCpuMaxFreq());
        map.put("os_version", Build.VERSION.SDK_INT);
        map.put("device_ram", totalRam);
        map.put("device_used_ram", usedRam);
        map.put("device_free_ram", freeRam);

        performanceJson = new Gson().toJson(map);

        log("performance json..>" + performanceJson);

        // Saved so that a later process start finds it at the preference lookup above.
        SharedPreferencesUtil.getInstance().setString(context, spKey, performanceJson);

        return performanceJson;

    }

    public static long getTotalMemory(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        long totalMemory = mi.totalMem;
        log("..当前设备总运行内存.>"+totalMemory);
        return totalMemory;
    }

    /**
     * 获取当前可用内存大小
     */
    public static long getAvailMemory(Context context) {
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        long availableMemory = mi.availMem;
        log("..获取当前设备可用运行内存.>"+availableMemory);
        return availableMemory;
    }

    /**
     *获取当前使用内存大小
     */
    public static long getUsedMemory(Context context) {
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        
        // Total and available come from one MemoryInfo read, so both values belong to the same
        // moment.
        long usedMemory = mi.totalMem - mi.availMem;
        log("..获取当前设备已使用运行内存.>"+usedMemory);
        return usedMemory;
    }

    /**
     * Tries three sources in turn and moves to the next only while result is still -1. The sources
     * are each core's cpuinfo_max_freq file in kilohertz, the "cpu MHz" line of /proc/cpuinfo
     * scaled by 1000, and the first column of all_time_in_state. Returns the largest value found,
     * or -1 if every source fails or an IOException escapes.
     */
    private static int getCpuMaxFreq() {
        int result = -1;
        FileInputStream is = null;
        BufferedReader br = null;
        try {

            int cpuCoreCount = getCpuCoreCount();
            for(int i = 0 ; i < cpuCoreCount ; i++){

                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";

                File cpuInfoMaxFreqFile = new File(path);

                if(cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()){

                    byte[] buffer = new byte[128];

                    is = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        // Only the leading run of digits is kept, so a file holding "1804800\n"
                        // parses to 1804800. An empty run makes parseInt throw, and that core is
                        // skipped after its stream is closed.
                        is.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while(Character.isDigit(buffer[endIndex]) && endIndex < buffer.length){
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);

                        if(freqBound > result){
                            result = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    } finally {
                        is.close();
                    }
                }
            }

            if(result == -1){

                log("..cpu 频率获取方案1失败，采用方案2..>");

                is = new FileInputStream("/proc/cpuinfo");
                String freqStr = "cpu MHz";
                try {
                    // findValueInStream returns the integer part of the MHz value, so 1804.8
                    // becomes 1804 and then 1804000. A missing line returns -1, giving -1000,
                    // which leaves result at -1 so the third source runs.
                    int freqBound = findValueInStream(freqStr, is) * 1000;
                    if(freqBound > result){
                        result = freqBound;
                    }
                }finally {
                    is.close();
                }

            }

            if(result == -1){
                log("..cpu 频率获取方案2失败，采用方案3..>");

                try {
                    is = new FileInputStream("/sys/devices/system/cpu/cpufreq/all_time_in_state");
                    br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = br.readLine()) != null) {
                        if(!TextUtils.isEmpty(line)){
                            if(!line.startsWith("freq")){
                                // Lines starting with "freq" are passed over as the header, and
                                // each other line's first tab-separated field is read as a
                                // frequency. A non-numeric field ends the scan through the catch
                                // below, which keeps the largest value read so far.
                                String[] ss = line.split("\t");
                                int freqValue = Integer.parseInt(ss[0]);
                                if(freqValue > result){
                                    result = freqValue;
                                }
                            }
                        }
                    }
                }catch (NumberFormatException e) {
                    log("..方式3 获取cpu 频率最大值失败>" + e.toString());
                }finally {
                    if (is != null) {
                        is.close();
                    }
                    if(br != null){
                        br.close();
                    }
                }
            }

            log("..cpu 频率最大值..>" + result);

        }catch (IOException e){
            log("..获取cpu 频率最大值失败>" + e.toString());
            result = -1;
        }

        return result;

    }

    /**
     * Maps total RAM in bytes to 0–4 using decimal-gigabyte limits with strict comparisons, so
     * exactly 8,000,000,000 bytes scores 3 and 5,860,000,000 bytes scores 2.
     */
    private static int getRamScore(Context context){

        long totalRam = getTotalMemory(context);

        /**
         * 0~2G 0
         * 2~4G 1
         * 4~6G 2
         * 6~8G 3
         * 8G以上 4
         */
        int totalRamScore;
        if (totalRam > 8000000000L) {//8G以上
            totalRamScore = 4;
        } else if (totalRam > 6000000000L) {//6~8G
            totalRamScore = 3;
        } else if (totalRam > 4000000000L) {//4~6G
            totalRamScore = 2;
        } else if (totalRam > 2000000000L) {//2~4G
            totalRamScore = 1;
        } else {//0~2G
            totalRamScore = 0;
        }

        return totalRamScore;

    }

    /**
     * Reads one buffer of at most 1024 bytes, so a key lying beyond the first read is not found.
     * At each line start it compares the key byte by byte; on a full match it returns the first
     * digit run after the key on that line. It returns -1 when nothing matches or no digits
     * follow.
     */
    private static int findValueInStream(String key,  FileInputStream is) {
        byte[] buffer = new byte[1024];
        long result=-1;
        try {
            int length = is.read(buffer);
            for (int i = 0; i < length; i++) {
                if ((buffer[i] == '\n' || i == 0)) {
                    // Stepping past the newline makes the comparison start at the first byte of
                    // the next line.
                    if (buffer[i] == '\n') i++;
                    for (int j = i, k = 0; j < length && k < key.length(); j++, k++) {
                        if (buffer[j] != key.charAt(k)) {
                            break;
                        }
                        if (k == key.length() - 1) {
                            result = parseDigits(buffer, j);
                            return (int)result;
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
        }
        return (int)result;
    }

    /**
     * 8核及以上 1分，否则 0分
     */
    private static int getCpuScore(){

        // Scores 1 point for eight or more counted cores, otherwise 0.
        int cpuCount = getCpuCoreCount();

        log("..获取CPU核数.>" + cpuCount);

        if(cpuCount >= 8){
            return 1;
        }

        return 0;

    }

    private static int getCpuFreqScore(){

        int freqBound = getCpuMaxFreq();

        /**
         *  (低于2G)     0分: < 2000000
         *  (2GHz以上)   1分:   2000000 ~ 2340000 之间
         *  (2.34G以上)  2分:   2340000 ~ 2450000 之间
         *
         *  (2.45G以上)  3分:   2450000 ~ 2800000 之间
         *  (2.8G左右)   4分:   2800000 ~ 2995000 之间
         *  (2.995G以上) 5分:   2995000 以上
         */
        int cpuScore = 0;

        // Thresholds are compared with getCpuMaxFreq's value, normally in kilohertz, so 2995000 is
        // about 2.995 GHz. A failed read of -1 falls through to 0 points.
        if (freqBound >= 2995000) {
            cpuScore = 5;
        } else if (freqBound >= 2800000) {
            cpuScore = 4;
        } else if (freqBound >= 2450000) {
            cpuScore = 3;
        } else if (freqBound >= 2340000) {
            cpuScore = 2;
        } else if (freqBound >= 2000000) {
            cpuScore = 1;
        } else {
            cpuScore = 0;
        }

        return cpuScore;

    }

    private static int getVersionScore(){

        /**
         * Android 10    2
         * Android  8    1
         * Android  7.0    1
         * Android  6.0  0
         */
        int androidVersion = Build.VERSION.SDK_INT;

        log("..当前Android 版本.>"+androidVersion);

        // API level 29 or higher scores 2, 24 to 28 scores 1, and anything lower scores 0.
        if(androidVersion >= 29){
            return 2;
        }else if(androidVersion >= 24){
            return 1;
        }

        return 0;

    }

    /**
     * Zero marks the score as not yet computed. A computed score is never 0, because
     * getDeviceScore raises 0 to 1 before caching and saving it.
     */
    private static int cachedScore = 0;

    /**
     * Skips non-digit bytes up to the end of the line, then returns the following run of digits as
     * an int, or -1 if the line or buffer ends first. For "cpu MHz\t\t: 1804.800" starting at the
     * z, it skips the tabs, space and colon and returns 1804.
     */
    private static int parseDigits(byte[] buffer, int start) {
        int i = start;
        //Keep looking until we get to the next line or we find an actual digit
        while(i < buffer.length && buffer[i] != '\n' && !Character.isDigit(buffer[i])){
            i++;
        }
        //Are we done with the buffer?
        if( i == buffer.length || buffer[i] == '\n'){
            //Nothing found
            return -1;
        } else{
            //This is the first digit we've found
            //Get all the digits
            int endIndex = i + 1;
            //Increment until we hit a non digit character
            while (endIndex < buffer.length && Character.isDigit(buffer[endIndex])){
                endIndex++;
            }
            //Parse out the number and return as an int.
            String str = new String(buffer, 0, i, endIndex - i);
            // The String constructor that takes a high byte of 0 maps bytes i to endIndex-1 one to
            // one onto characters.
            return Integer.parseInt(str);
        }
    }

    public static int getDeviceScore(Context context){

        log("loadDeviceScore...start>");

        if(cachedScore!=0){
            return cachedScore;
        }

        String spKey = "Device_score_" + AppInfoProvider.getInstance().getAppVersion(context);
        // Because the key includes the app version, a new version recomputes the score and uploads
        // it again.
        cachedScore = SharedPreferencesUtil.getInstance().getInt(context, spKey, 0);

        if(cachedScore!=0){
            return cachedScore;
        }

        int versionScore = getVersionScore();

        int cpuScore = getCpuScore();

        int totalRamScore = getRamScore(context);

        int cpuMaxFreq = getCpuFreqScore();

        // The sub-score maxima are 2, 1, 4 and 5, which add to 12, so dividing by 1.2 caps the
        // result at 10. For example, 2+1+2+3 = 8 gives 6.67, which rounds to 7.
        float tempGrade = (versionScore + cpuScore + totalRamScore + cpuMaxFreq) / 1.2f;

        cachedScore = Math.round(tempGrade);

        log("lastScore..>" + cachedScore
                + "\ntempGrade..>" + tempGrade
                + "\ncpuScore..>" + cpuScore
                + "\ntotalRamScore..>" + totalRamScore
                + "\ncpuMaxFreq..>" + cpuMaxFreq
                + "\nversionScore..>" + versionScore);

        // A raw score of 0 is raised to 1 so that 0 keeps meaning not cached, both in the field
        // and in preferences.
        if(cachedScore == 0){
            cachedScore = 1;
        }

        // Runs only when the score is freshly computed, never on a cache hit.
        reportScore(cachedScore);

        SharedPreferencesUtil.getInstance().setInt(context, spKey, cachedScore);

        return cachedScore;

    }

    /**
     * Wraps the score as {"DeviceLevel": score} in JSON and hands it to StatisticUploader.
     */
    private static void reportScore(int score) {

        Map<String,Object> deviceLevel = new HashMap<>();

        deviceLevel.put("DeviceLevel",score);

        String json = new Gson().toJson(deviceLevel);

        StatisticUploader.upload(json);

    }

}
