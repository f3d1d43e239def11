package com.zentafen.line;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Iterator;

import org.json.JSONObject;

public class AdManager {
    InterstitialAd interstitialAd;
    com.facebook.ads.InterstitialAd facebookAd;
    RetryCallback callback;
    AdTracker tracker;

    private String adNetwork;
    private String adUnitId;
    private String adLabel;
    private String adTag;

    private int pageCount;
    private int pageLimit;

    private boolean loaded;
    private boolean autoLoad;

    private Context context;

    private String backupNetwork;
    private int interval;
    int widthLimit;
    int heightLimit;
    int threshold;

    private boolean enabled;

    public AdManager(JSONObject jSONObject, Context context) {
        this.adNetwork = "";
        this.adUnitId = "";
        this.adLabel = "";
        this.adTag = "";
        this.pageCount = 0;
        this.pageLimit = 0;
        this.loaded = false;
        this.autoLoad = true;
        this.backupNetwork = "";
        this.interval = 0;
        this.widthLimit = 0;
        this.heightLimit = 0;
        this.threshold = 0;
        this.enabled = true;
        configure(jSONObject, context);
    }

    static String getAdTag(AdManager manager) {
        return manager.adTag;
    }

    static void assignAdNetwork(AdManager manager, String str) {
        manager.adNetwork = str;
    }

    static void setLoaded(AdManager manager, boolean flag) {
        manager.loaded = flag;
    }

    private void showAdmobAd(String str) {
        if (this.interstitialAd == null) {
            this.interstitialAd = new InterstitialAd(this.context.getApplicationContext());
        }
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            this.tracker.start(this.adNetwork);
            Storage.recordAdShown(this.context, this.widthLimit, this.heightLimit, this.interval, this.threshold, this.adNetwork);
            this.context.getSharedPreferences(this.context.getPackageName() + stringTable[22], 0).edit().putInt(stringTable[23], (int) (System.currentTimeMillis() / 1000)).commit();
        } else {
            this.interstitialAd = new InterstitialAd(this.context.getApplicationContext());
            this.interstitialAd.setAdUnitId(str);
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
            this.interstitialAd.setAdListener(new AdLoadedListener(this));
        }
    }

    private boolean hasAdConfig() {
        return !TextUtils.isEmpty(this.adNetwork) && !TextUtils.isEmpty(this.adUnitId);
    }

    static Context getContext(AdManager manager) {
        return manager.context;
    }

    private void loadAdmobAd() {
        this.interstitialAd = new InterstitialAd(this.context.getApplicationContext());
        this.interstitialAd.setAdUnitId(this.adUnitId);
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdCloseListener(this));
    }

    static void assignAdUnitId(AdManager manager, String str) {
        manager.adUnitId = str;
    }

    private void showFacebookAd(String str) {
        if (this.facebookAd == null) {
            this.facebookAd = new com.facebook.ads.InterstitialAd(this.context, str);
        }
        if (this.facebookAd.isAdLoaded()) {
            this.facebookAd.show();
            this.tracker.start(this.adNetwork);
            Storage.recordAdShown(this.context, this.widthLimit, this.heightLimit, this.interval, this.threshold, this.adNetwork);
            this.context.getSharedPreferences(this.context.getPackageName() + stringTable[22], 0).edit().putInt(stringTable[23], (int) (System.currentTimeMillis() / 1000)).commit();
            return;
        }
        this.facebookAd.setAdListener(new FacebookLoadedListener(this));
        this.facebookAd.loadAd();
    }

    static int getInterval(AdManager manager) {
        return manager.interval;
    }

    static String getAdLabel(AdManager manager) {
        return manager.adLabel;
    }

    static int getPageCount(AdManager manager) {
        return manager.pageCount;
    }

    static int getPageLimit(AdManager manager) {
        return manager.pageLimit;
    }

    static boolean isLoaded(AdManager manager) {
        return manager.loaded;
    }

    static boolean isAutoLoad(AdManager manager) {
        return manager.autoLoad;
    }

    static String getAdNetworkOf(AdManager manager) {
        return manager.adNetwork;
    }

    public void configure(JSONObject jSONObject, Context context) {
        this.context = context;
        if (jSONObject != null) {
            this.loaded = false;
            this.autoLoad = JsonUtils.getBoolean(jSONObject, stringTable[0], true);
            this.callback = new AdRetryTask(this);
            this.tracker = new AdTracker(context);
            this.tracker.setListener(new AdCallback(this));
            this.backupNetwork = JsonUtils.getString(jSONObject, stringTable[8], "");
            this.adNetwork = JsonUtils.getString(jSONObject, stringTable[19], "");
            this.adUnitId = JsonUtils.getString(jSONObject, stringTable[1], "");
            this.adLabel = JsonUtils.getString(jSONObject, stringTable[10], "");
            this.adTag = JsonUtils.getString(jSONObject, stringTable[18], "");
            this.pageCount = JsonUtils.getInt(jSONObject, stringTable[12], 0);
            this.pageLimit = JsonUtils.getInt(jSONObject, stringTable[17], 0);
            if (this.adNetwork.equalsIgnoreCase(stringTable[26])) {
                if (!Storage.isAvailable(stringTable[4])) {
                    Storage.log(stringTable[7] + this.adNetwork);
                    this.enabled = false;
                }
            } else if (this.adNetwork.equalsIgnoreCase(stringTable[20]) && !Storage.isAvailable(stringTable[2])) {
                Storage.log(stringTable[7] + this.adNetwork);
                this.enabled = false;
            }
            String configKey = Storage.getConfigKey(context);
            if (this.adNetwork.equalsIgnoreCase(stringTable[20]) || this.adNetwork.equalsIgnoreCase(stringTable[26])) {
                try {
                    if (configKey.equalsIgnoreCase(stringTable[14])) {
                        // Takes the smallest limits over all entries
                        int minInterval = 50;
                        JSONObject jSONObject2 = jSONObject.getJSONObject(stringTable[9]);
                        if (jSONObject2 != null) {
                            try {
                                Iterator keys = jSONObject2.keys();
                                int minWidth = 50;
                                int minHeight = 50;
                                while (keys.hasNext()) {
                                    JSONObject jSONObject3 = jSONObject2.getJSONObject((String) keys.next());
                                    if (JsonUtils.getInt(jSONObject3, stringTable[16], 0) < minInterval) {
                                        minInterval = JsonUtils.getInt(jSONObject3, stringTable[16], 0);
                                    }
                                    if (JsonUtils.getInt(jSONObject3, stringTable[3], 0) < minWidth) {
                                        minWidth = JsonUtils.getInt(jSONObject3, stringTable[3], 0);
                                    }
                                    if (JsonUtils.getInt(jSONObject3, stringTable[21], 0) < minHeight) {
                                        minHeight = JsonUtils.getInt(jSONObject3, stringTable[21], 0);
                                    }
                                }
                                this.interval = minInterval;
                                this.widthLimit = minWidth;
                                this.heightLimit = minHeight;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        JSONObject jSONObject4 = jSONObject.getJSONObject(stringTable[9]);
                        if (jSONObject4 != null) {
                            if (jSONObject4.has(configKey)) {
                                jSONObject4 = jSONObject4.getJSONObject(configKey);
                            } else {
                                jSONObject4 = jSONObject4.getJSONObject(stringTable[5]);
                            }
                            this.widthLimit = JsonUtils.getInt(jSONObject4, stringTable[3], 0);
                            this.heightLimit = JsonUtils.getInt(jSONObject4, stringTable[21], 0);
                            this.interval = JsonUtils.getInt(jSONObject4, stringTable[16], 0);
                            this.threshold = JsonUtils.getInt(jSONObject4, stringTable[6], 0);
                        }
                    }
                    System.out.println(this.interval + stringTable[24] + this.widthLimit + stringTable[11] + configKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public void setAdUnitId(String str) {
        this.adUnitId = str;
    }

    public String getAdNetwork() {
        return this.adNetwork;
    }

    public void setAdNetwork(String str) {
        this.adNetwork = str;
    }

    public String getBackupNetwork() {
        return this.backupNetwork;
    }

    public void setBackupNetwork(String str) {
        this.backupNetwork = str;
    }

    protected void loadFacebookAd() {
        this.facebookAd = new com.facebook.ads.InterstitialAd(this.context, this.adUnitId);
        this.facebookAd.setAdListener(new FacebookAdListener(this));
        this.facebookAd.loadAd();
    }

    public void loadAds() {
        if (!this.enabled || !Storage.canShowAds(this.context)) {
            Storage.log(stringTable[25]);
        } else if (hasAdConfig()) {
            try {
                Storage.log(stringTable[13] + this.adNetwork + stringTable[11] + this.adUnitId);
                if (this.adNetwork.equalsIgnoreCase(stringTable[26])) {
                    loadAdmobAd();
                } else if (this.adNetwork.equalsIgnoreCase(stringTable[20])) {
                    loadFacebookAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showAds() {
        if (!this.enabled || !Storage.canShowAds(this.context)) {
            Storage.log(stringTable[25]);
        } else if (hasAdConfig()) {
            try {
                Storage.log(stringTable[15]);
                if (this.adNetwork.equalsIgnoreCase(stringTable[26])) {
                    showAdmobAd(this.adUnitId);
                } else if (this.adNetwork.equalsIgnoreCase(stringTable[20])) {
                    showFacebookAd(this.adUnitId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[27];
        int length = "".length();
        String encoded = "";
        char chunkLength = '\n';
        int count = 0;
        int start = -1;
        outer:
        while (true) {
            int from = start + 1;
            String chunk = encoded.substring(from, from + chunkLength);
            int index = count;
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                for (int pos = 0; charCount > pos; pos++) {
                    char ch = chars[pos];
                    int key;
                    switch (pos % 7) {
                        case 0:
                            key = 39;
                            break;
                        case 1:
                            key = 127;
                            break;
                        case 2:
                            key = 8;
                            break;
                        case 3:
                            key = 59;
                            break;
                        case 4:
                            key = 77;
                            break;
                        case 5:
                            key = 81;
                            break;
                        default:
                            key = 110;
                            break;
                    }
                    chars[pos] = (char) (key ^ ch);
                }
                String decoded = new String(chars).intern();
                int next;
                switch (phase) {
                    case 0:
                        count = index + 1;
                        table[index] = decoded;
                        next = from + chunkLength;
                        if (next < length) {
                            chunkLength = encoded.charAt(next);
                            break;
                        }
                        stringTable = table;
                        break outer;
                    default:
                        count = index + 1;
                        table[index] = decoded;
                        start = from + chunkLength;
                        if (start < length) {
                            chunkLength = encoded.charAt(start);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u001c';
                        next = -1;
                        break;
                }
                from = next + 1;
                chunk = encoded.substring(from, from + chunkLength);
                index = count;
                phase = 0;
            }
        }
    }
}
