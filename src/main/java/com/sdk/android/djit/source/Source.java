package com.sdk.android.djit.source;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of every music source: the local MediaStore library, the recorded mixes, Deezer,
 * SoundCloud and the app playlists. A source is known by the id it is registered under.
 */
public abstract class Source {

    private final int id;

    protected Source(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract void init(Context context);

    public abstract void release();

    /**
     * The answer of a source to a query: the items loaded so far, the total the source announced
     * and the state of the query. Result codes: 0 a page was loaded and more pages exist, 1 a
     * request is needed, 2 complete, 42 error. Sources lock on the result while they merge a page.
     *
     * @param <T> type of the items.
     */
    public static class Result<T> {

        private List<T> resultList = new ArrayList<>();
        private int resultCode;
        private int total;
        private String requestId;
        private String query;
        private boolean loading;
        private boolean loaded;
        private String nextHref;

        public List<T> getResultList() {
            return resultList;
        }

        public void setResultList(List<T> resultList) {
            this.resultList = resultList;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * The id the query was made for (album, artist, playlist, user...).
         */
        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        /**
         * Set once a source has read the whole list it holds.
         */
        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        /**
         * The link to the next page, for the sources that page by link.
         */
        public String getNextHref() {
            return nextHref;
        }

        public void setNextHref(String nextHref) {
            this.nextHref = nextHref;
        }
    }
}
