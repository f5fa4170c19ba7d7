// Stand-in for WeltaNia's packaging of OkHttp: hands on to com.squareup.okhttp3.
package com.brplug.okhttp3;

import okhttp3.ResponseBody;

public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }
}
