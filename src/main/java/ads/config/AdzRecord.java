/*
 * Public-field record of one ad slot: its ids, type, platform, set, flow group, rotation, and
 * reserved strings for each level.
 */
package ads.config;

public class AdzRecord {
    public String adzId = "";           //  广告位id
    public int adzType = -1;
    public int adzUnionType = 0;
    public String timesLimit = "0,0,0,0";
    public int platformId = 0; // 平台Id
    public int pPlatId = 0; // 展示广告的平台Id
    public int playinters = 0; //播放间隔，每多少次
    public String virId = "";
    public int setId = 0;
    public int flowGroupId = 0;
    public int rotaId = 0;
    public String adzReserved = "";           //  广告位保留字段
    public String setReserved = "";           //  广告位保留字段
    public String flowGroupReserved = "";           //  广告位保留字段
    public String rotaReserved = "";           //  广告位保留字段


    @Override
    public String toString() {
        // The set, flow group, rotation and reserved fields are left out of the printed form.
        return String.format("adzId=%s, adzType=%s, adzUnionType=%s, platformId=%s, pPlatId=%s, playinters=%s, virId=%s", adzId, adzType, adzUnionType, platformId, pPlatId, playinters, virId);
    }
}
