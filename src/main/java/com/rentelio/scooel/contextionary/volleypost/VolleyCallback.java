package com.rentelio.scooel.contextionary.volleypost;

/**
 * On Volley call back
 */
public interface VolleyCallback {
    /**
     * Receives the response as a plain String; this interface has no failure callback either.
     */
    void onSuccessResponse(String result);
}
