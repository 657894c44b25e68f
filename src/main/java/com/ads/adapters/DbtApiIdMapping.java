/*
 * Holds two lookup tables of {key, value} int pairs, plus linear searches that return the whole
 * pair whose first element matches, or null.
 */
package com.ads.adapters;

public class DbtApiIdMapping {
    /**
     * The video-interstitial table holds only the 522 and 524 pairs, so
     * getDbtVideoIntersApiIds(501) returns null even though the main table maps 501.
     */
    public final static int[][] DBT_VIDEO_INTERS_API_IDS = {
            {522, 22}, {524, 24}
    };
    public final static int[][] DBT_API_IDS = {
            {501, 2}, {502, 4}, {503, 5}, {504, 6}, {505, 7}, {506, 8}, {507, 9},
            {508, 10}, {509, 11}, {510, 12}, {511, 13}, {512, 14}, {513, 15}, {514, 16}, {515, 17},
            {516, 18}, {517, 1}, {518, 3}, {519, 19}, {520, 20}, {521, 21}, {522, 22}, {523, 23}, {524, 24},
            {525, 25}, {526, 26}, {527, 27}, {528, 28}, {529, 29}, {530, 30}, {531, 31}, {532, 32}, {533, 33},
            {534, 34}, {535, 35}, {536, 36}, {537, 37}, {538, 38}, {539, 39}, {540, 40}
    };

    // Returns the entry whose first element equals the given id, or null if none matches
    public static int[] getDbtApiIds(int apiId) {
        for (int[] dbtApiId : DBT_API_IDS) {
            if (dbtApiId[0] == apiId) {
                return dbtApiId;
            }
        }
        return null;
    }

    /**
     * Uses the same first-match scan over the smaller table; for example, 524 gives {524, 24}.
     */
    public static int[] getDbtVideoIntersApiIds(int apiId) {
        for (int[] dbtVideoApiId : DBT_VIDEO_INTERS_API_IDS) {
            if (dbtVideoApiId[0] == apiId) {
                return dbtVideoApiId;
            }
        }
        return null;
    }
}
