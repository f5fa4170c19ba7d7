// Stand-in for WeltaNia's packaging of OkHttp: hands on to com.squareup.okhttp3.
package com.brplug.okhttp3;

public class OkHttpClient {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }
}
