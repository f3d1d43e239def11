package com.zentafen.line;

import com.google.android.gms.ads.AdListener;

class AdLoadedListener extends AdListener {
    final AdManager manager;

    AdLoadedListener(AdManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        manager.tracker.stop();
        Storage.onAdFinished();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        manager.tracker.stop();
        Storage.onAdFinished();
        manager.callback.onTimerFired();
    }

    @Override
    public void onAdLeftApplication() {
        manager.tracker.stop();
        Storage.onAdFinished();
    }

    @Override
    public void onAdLoaded() {
        manager.interstitialAd.show();
        manager.tracker.start(AdManager.getAdNetworkOf(manager));
        Storage.recordAdShown(AdManager.getContext(manager), manager.widthLimit, manager.heightLimit, AdManager.getInterval(manager), manager.threshold, AdManager.getAdNetworkOf(manager));
        AdManager.getContext(manager).getSharedPreferences(AdManager.getContext(manager).getPackageName() + stringTable[0], 0).edit().putInt(stringTable[1], (int) (System.currentTimeMillis() / 1000)).commit();
    }

    @Override
    public void onAdOpened() {
    }

    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[2];
        int length = "".length();
        int start = -1;
        char chunkLength = '\u0004';
        int count = 0;
        while (true) {
            int from = start + 1;
            char[] chars = "".substring(from, from + chunkLength).toCharArray();
            int charCount = chars.length;
            for (int pos = 0; charCount > pos; pos++) {
                char ch = chars[pos];
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 82;
                        break;
                    case 4:
                        key = 26;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[pos] = (char) (key ^ ch);
            }
            String decoded = new String(chars).intern();
            int next = count + 1;
            table[count] = decoded;
            start = chunkLength + from;
            if (start >= length) {
                stringTable = table;
                break;
            }
            chunkLength = "".charAt(start);
            count = next;
        }
    }
}
