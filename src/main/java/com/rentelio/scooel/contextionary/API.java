package com.rentelio.scooel.contextionary;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rentelio.scooel.contextionary.volleypost.VoleyJsonCallback;

import org.json.JSONObject;

/**
 * Requests to the word-context server, on one request queue for the app.
 */
public class API {
    private static RequestQueue queue;

    /**
     * Gets url as JSON and hands the answer to the callback on the main thread. The callback has
     * no failure method, so a failure is only logged. Spaces in the url are encoded.
     */
    public static void GET(Activity activity, final String url, JSONObject params, final VoleyJsonCallback callback) {
        if (queue == null) {
            queue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        queue.add(new JsonObjectRequest(Request.Method.GET, url.replace(" ", "%20"), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("API", "GET " + url + " failed", error);
                    }
                }));
    }
}
