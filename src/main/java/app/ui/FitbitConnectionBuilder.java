package app.ui;

import android.net.Uri;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens AppAuth's connections to the Fitbit token endpoint. An https host (the default setting)
 * goes through AppAuth's own builder; a plain-http host setting (a local Fitbit stand-in) is
 * opened as given, which AppAuth's builder refuses.
 */
public class FitbitConnectionBuilder implements ConnectionBuilder {

    /**
     * Pass this configuration to AuthorizationService so its connections are opened by this
     * builder.
     */
    public static final AppAuthConfiguration CONFIGURATION = new AppAuthConfiguration.Builder()
            .setConnectionBuilder(new FitbitConnectionBuilder())
            .build();

    @Override
    public HttpURLConnection openConnection(Uri uri) throws IOException {
        if ("https".equals(uri.getScheme())) {
            return DefaultConnectionBuilder.INSTANCE.openConnection(uri);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // The same 15 s connect and 10 s read limits that AppAuth's default builder uses.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(10000);
        // Redirects are not followed, so a redirect answer reaches AppAuth as it is.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
