package com.fensalia.miix.ahangmp3.v6.store;

import java.util.concurrent.TimeUnit;

class RetrofitFactory {

    static h.m createRetrofit(boolean dev) {
        return new h.m.a_2()
                .a(dev ? "http://dev.api.example" : "https://cdn.api.example")
                .a(h.a.a.a_2.a())
                .a(createOkHttpClient())
                .a();
    }

    private static g.w createOkHttpClient() {
        return new g.w.a_2()
                .a(60L, TimeUnit.SECONDS)
                .b(60L, TimeUnit.SECONDS)
                .a();
    }
}
