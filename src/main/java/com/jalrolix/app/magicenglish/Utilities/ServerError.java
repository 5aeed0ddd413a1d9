package com.jalrolix.app.magicenglish.Utilities;

import android.util.Log;

import net.gotev.uploadservice.ServerResponse;

/**
 * The message of a refused request: the "error" value of the server's reply, or the fallback when
 * there is none (the response is missing when the request failed before the server answered).
 */
public class ServerError {

    public static String message(ServerResponse serverResponse, String fallback) {
        String body = serverResponse != null ? serverResponse.getBodyAsString() : "";
        Log.e("ser", body);
        String[] parts = body.split("error\":\"");
        return parts.length > 1 ? parts[1].replace("\"}", "") : fallback;
    }
}
