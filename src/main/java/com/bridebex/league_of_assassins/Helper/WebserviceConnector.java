/*
 * Each execute call sends one blocking POST. The body is written as JSON through the shared
 * Jackson mapper, and the reply stream is read back into the requested class by the same mapper.
 * Every call opens and closes its own connection, so one instance can serve repeated calls to its
 * URL.
 */
package com.bridebex.league_of_assassins.Helper;

import com.bridebex.league_of_assassins.Constants.ConstantMethods;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an object as JSON to one web service URL and reads the JSON reply into a class. Blocking;
 * called from a background thread.
 */
public class WebserviceConnector {

    /**
     * Used for both the connect and the read timeout, in milliseconds; when either expires, an
     * IOException reaches the caller.
     */
    private static final int TIMEOUT = 10000;
    private final String url;

    public WebserviceConnector(String url) {
        this.url = url;
    }

    public <T> T execute(Class<T> responseClass, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");

            byte[] json = ConstantMethods.getMapper().writeValueAsBytes(body);
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(json);
            } finally {
                outputStream.close();
            }

            // getInputStream throws an IOException for an HTTP error status (400 and above), so
            // such replies reach the caller as exceptions and are never parsed.
            InputStream inputStream = connection.getInputStream();
            try {
                return ConstantMethods.getMapper().readValue(inputStream, responseClass);
            } finally {
                inputStream.close();
            }
        } finally {
            // Runs even when writing, reading or parsing fails, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
