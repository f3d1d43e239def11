package com.zentafen.line;

class AdRetryTask implements RetryCallback {
    final AdManager manager;

    AdRetryTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTimerFired() {
        AdManager.assignAdNetwork(this.manager, AdManager.getAdTag(this.manager));
        AdManager.assignAdUnitId(this.manager, AdManager.getAdLabel(this.manager));
        this.manager.widthLimit = AdManager.getPageCount(this.manager);
        this.manager.heightLimit = AdManager.getPageLimit(this.manager);
        Storage.log(stringTable[1]);
        if (!AdManager.isLoaded(this.manager)) {
            AdManager.setLoaded(this.manager, true);
            Storage.log(stringTable[0]);
            if (AdManager.isAutoLoad(this.manager)) {
                this.manager.loadAds();
            } else {
                this.manager.showAds();
            }
        }
    }

    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[2];
        int length = "".length();
        int start = -1;
        char chunkLength = '\u001f';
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
                        key = 2;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 69;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 35;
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
