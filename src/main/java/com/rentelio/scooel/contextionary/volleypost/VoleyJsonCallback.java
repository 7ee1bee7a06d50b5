package com.rentelio.scooel.contextionary.volleypost;

import org.json.JSONObject;

/**
 * On Volley  call back
 */
public interface VoleyJsonCallback {
    /**
     * Receives the response as a JSONObject; this interface declares no error method, so failures
     * never arrive here.
     */
    void onSuccessResponse(JSONObject result);
}
