/*
 * Provides one process-wide pair of REST clients for cover art and MusicBrainz lookups, plus
 * factory methods for their Gson converter and HTTP client. At class load it picks an Android or a
 * plain variant. Each variant uses OkHttp when both of its classes are on the classpath and a
 * platform HTTP client otherwise. CoverArtFinder's builder reuses these clients and factory
 * methods when it is given no configuration of its own.
 */
package com.belberio.android.sdk.musicmetadata.client;

import android.os.Build;

import com.belberio.android.sdk.musicmetadata.coverart.rest.CoverArtRestClient;
import com.belberio.android.sdk.musicmetadata.musicbrainz.rest.MusicBrainzRestClient;
import com.google.gson.Gson;

import retrofit.RestAdapter;
import retrofit.android.AndroidApacheClient;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

/**
 * Factory for Metadata fetcher rest clients.
 */
public abstract class MetadataRestClients {

    /**
     * Built during class initialization with logging off, so every caller of getInstance shares
     * these clients.
     */
    private static final MetadataRestClients instance = create(RestAdapter.LogLevel.NONE);

    private CoverArtRestClient coverArtClient;
    private MusicBrainzRestClient musicBrainzClient;

    public static MetadataRestClients getInstance() {
        return instance;
    }

    /**
     * The abstract factory methods are called from the superclass constructor, so the overrides
     * run before any subclass field is set and must not depend on one. Each client gets its own
     * converter and its own provider.
     */
    private MetadataRestClients(RestAdapter.LogLevel logLevel) {
        coverArtClient = new CoverArtRestClient(createConverter(), createClientProvider().get(), logLevel);
        musicBrainzClient = new MusicBrainzRestClient(createConverter(), createClientProvider().get(), logLevel);
    }

    public CoverArtRestClient getCoverArtClient() {
        return coverArtClient;
    }

    public MusicBrainzRestClient getMusicBrainzClient() {
        return musicBrainzClient;
    }

    private static MetadataRestClients create(RestAdapter.LogLevel logLevel) {
        // The Android variant is chosen only when android.os.Build loads and reports a nonzero
        // SDK_INT. A missing class or a zero value falls through to the plain variant.
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new AndroidRestClients(logLevel);
            }
        } catch (ClassNotFoundException ignored) {
        }
        return new PlainRestClients(logLevel);
    }

    public abstract Converter createConverter();

    public abstract Client.Provider createClientProvider();

    /**
     * Returns true when both OkUrlFactory and OkHttpClient load and false when neither does. If
     * exactly one is present, it throws a RuntimeException, so creating any client fails.
     */
    private static boolean isOkHttpAvailable() {
        boolean okUrlAvailable;
        try {
            Class.forName("com.squareup.okhttp.OkUrlFactory");
            okUrlAvailable = true;
        } catch (ClassNotFoundException ignored) {
            okUrlAvailable = false;
        }
        boolean okClientAvailable;
        try {
            Class.forName("com.squareup.okhttp.OkHttpClient");
            okClientAvailable = true;
        } catch (ClassNotFoundException ignored) {
            okClientAvailable = false;
        }

        if (okClientAvailable != okUrlAvailable) {
            throw new RuntimeException("Retrofit detected an unsupported OkHttp on the classpath.\n" +
                    "To use OkHttp with this version of Retrofit, you'll need:\n" +
                    "1. com.squareup.okhttp:okhttp:1.6.0 (or newer)\n" +
                    "2. com.squareup.okhttp:okhttp-urlconnection:1.6.0 (or newer)\n" +
                    "Note that OkHttp 2.0.0+ is supported!");
        }
        return okClientAvailable;
    }

    private static class AndroidRestClients extends MetadataRestClients {
        private AndroidRestClients(RestAdapter.LogLevel logLevel) {
            super(logLevel);
        }

        @Override
        public Converter createConverter() {
            return new GsonConverter(new Gson());
        }

        @Override
        public Client.Provider createClientProvider() {
            final Client client;
            if (isOkHttpAvailable()) {
                client = OkHttpClientHolder.createClient();
            } else if (Build.VERSION.SDK_INT < 9) {
                client = new AndroidApacheClient();
            } else {
                client = new UrlConnectionClient();
            }

            return new Client.Provider() {
                @Override
                public Client get() {
                    return client;
                }
            };
        }
    }

    private static class PlainRestClients extends MetadataRestClients {
        private PlainRestClients(RestAdapter.LogLevel logLevel) {
            super(logLevel);
        }

        @Override
        public Converter createConverter() {
            return new GsonConverter(new Gson());
        }

        @Override
        public Client.Provider createClientProvider() {
            final Client client;
            if (isOkHttpAvailable()) {
                client = OkHttpClientHolder.createClient();
            } else {
                client = new UrlConnectionClient();
            }

            return new Client.Provider() {
                @Override
                public Client get() {
                    return client;
                }
            };
        }
    }

    /**
     * OkClient is referenced only here, and this holder is reached only after isOkHttpAvailable
     * returns true.
     */
    private static class OkHttpClientHolder {
        static Client createClient() {
            return new OkClient();
        }
    }
}
