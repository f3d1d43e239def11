package com.belberio.android.sdk.end.events;

import android.util.Base64;
import android.util.Log;

import com.belberio.android.sdk.end.EndManager;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Buffer;
import okio.BufferedSink;

/**
 * Private Java api factory.
 */
class EventApiFactory {

    /**
     * Create a new Retrofit instance.
     *
     * @param isDev if the dev endpoint is used
     * @return a new Retrofit instance
     */
    static retrofit2.Retrofit createRetrofit(boolean isDev) {

        retrofit2.Retrofit retrofit;

        // The base URL ends with a slash so relative paths such as "track/" resolve under it;
        // isDev only switches the host, and the system property end.events.url replaces both.
        retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(System.getProperty("end.events.url", isDev ? "https://dev-dot-ev-dot-djit-end.appspot.com/" : "https://ev-dot-djit-end.appspot.com/"))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createHttpClient(isDev))
                .build();

        return retrofit;
    }

    /**
     * Create a new HttpClient instance.
     *
     * @param isDev if the dev endpoint is used
     * @return a new HttpClient instance
     */
    private static OkHttpClient createHttpClient(final boolean isDev) {

        final OkHttpClient.Builder builder;

        // Both the connect and read timeouts are set to 60 seconds.
        builder = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS);

        // Add interceptor encoding POST bodies in Base64
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                Request request;
                Request.Builder newRequestBuilder;
                Response response;

                // Only POST requests get their body rewritten; every other method is forwarded
                // with the original request unchanged.
                request = chain.request();
                newRequestBuilder = request.newBuilder();
                if (request.method().equalsIgnoreCase("POST"))
                    newRequestBuilder = request.newBuilder().method(request.method(), base64Body(request.body()));

                response = chain.proceed(newRequestBuilder.build());
                return response;
            }

            private RequestBody base64Body(final RequestBody body) {
                return new RequestBody() {

                    @Override
                    public MediaType contentType() {
                        // The content type of the wrapped body is reported unchanged, even though
                        // the bytes sent are Base64 text.
                        return body.contentType();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {

                        final Buffer buffer;
                        final byte[] bytes;

                        // The whole body is buffered in memory first, so the encoded length is not
                        // known until the body is written.
                        buffer = new Buffer();
                        body.writeTo(buffer);
                        bytes = buffer.readByteArray();
                        // The raw body is logged before encoding, only on the dev endpoint and
                        // only once the manager reports its data as loaded.
                        if (isDev && EndManager.getInstance().isDataLoaded())
                            Log.d("EventManagerUtils", new String(bytes));

                        // Flag 0 is Base64.DEFAULT, which adds line breaks; the server has to
                        // accept wrapped Base64.
                        sink.write(Base64.encode(bytes, 0));

                        buffer.close();
                        sink.close();
                    }

                };
            }
        });

        // Add logging interceptor
        if (isDev && EndManager.getInstance().isDataLoaded()) {
            final okhttp3.logging.HttpLoggingInterceptor loggingInterceptor;

            loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

            builder.addInterceptor(loggingInterceptor);
        }

        return builder.build();
    }

    /**
     * Typical thread for this SDK
     *
     * @see android.os.HandlerThread
     */
    private static class EventThread extends Thread {

        /**
         * The counter is shared by every pool, so thread names stay unique across executors, for
         * example End-1 and End-2.
         */
        private static final AtomicInteger threadCounter = new AtomicInteger(1);

        public EventThread(Runnable runnable) {
            super(runnable, "End-" + threadCounter.getAndIncrement());
        }

        @Override
        public void run() {
            // The background priority is set inside run, because the priority applies to the
            // calling thread and must be set by the worker itself.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * Thread factory for this SDK
     *
     * @see android.os.HandlerThread
     */
    private static class EventThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable runnable) {
            return new EventThread(runnable);
        }
    }

    /**
     * Have a bounded number of threads
     * but an unlimited inbound queue
     *
     * @see java.util.concurrent.Executors.newFixedThreadPool()
     */
    static class EventBoundedExecutor extends ThreadPoolExecutor {

        /**
         * With an unbounded queue the pool never grows past its core size of 1, so the maximum of
         * 2 is never used.
         */
        public EventBoundedExecutor() {
            super(1, 2, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new EventThreadFactory());
        }
    }

    /**
     * Have a bounded number of threads
     * but an unlimited inbound queue
     *
     * @see java.util.concurrent.Executors.newFixedThreadPool()
     */
    static class EventSerialExecutor extends ThreadPoolExecutor {

        /**
         * One thread and a FIFO queue make tasks run strictly one at a time, in the order they
         * were submitted.
         */
        public EventSerialExecutor() {
            super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new EventThreadFactory());
        }
    }
}
