// Stand-in for Firebase Performance's FirebasePerfOkHttpClient: the calls go straight through to
// OkHttp; nothing is measured. Not the real library.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
