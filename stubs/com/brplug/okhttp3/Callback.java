// Stand-in for WeltaNia's packaging of OkHttp: hands on to com.squareup.okhttp3.
package com.brplug.okhttp3;

import java.io.IOException;

public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
