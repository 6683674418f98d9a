/*
 * Wraps a Volley request whose parameters come from a caller-supplied map and whose response body
 * is parsed into a JSONObject. Volley calls getParams and getHeaders while it builds the request.
 * It calls parseNetworkResponse to turn the raw bytes into JSON, then deliverResponse to pass the
 * parsed object to the stored listener. Decoding failures go to the error listener as a
 * ParseError.
 */
package com.ralrizo.hindalco.egranth.DMS.controller;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params = new HashMap<>();

    /**
     * Takes the HTTP method from the caller. The params map is kept by reference, so any change
     * the caller makes to it before the request is sent also changes what getParams returns.
     */
    public CustomRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        listener = responseListener;
        this.params = params;
        Log.d("DSPCustomRequest", "CustomRequest : POST");
        Log.d("DSPCustomRequest", "CustomRequest : url = " + url);
    }

    /**
     * Defaults the method to GET. The params map is still stored and returned by getParams,
     * exactly as in the other constructor.
     */
    public CustomRequest(String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        listener = responseListener;
        this.params = params;
        Log.d("DSPCustomRequest", "CustomRequest : GET");
        Log.d("DSPCustomRequest", "CustomRequest : url = " + url);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * Passing some request headers
     * */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on every call and carries a Basic authorization header and an API key
        // header. Only the header names are logged, never their values.
        Map<String, String> mHeaders = new HashMap<>();
        String key = "Basic " + "YOUR_BASIC_AUTH_CREDENTIALS";
        mHeaders.put("authorization", key);
        mHeaders.put("X-API-KEY", "YOUR_API_KEY");
        Log.d("getHeaders", "mHeaders : " + mHeaders.keySet());
        return mHeaders;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset named in the Content-Type header, which Volley
            // treats as ISO-8859-1 when none is given. Cache entries are derived from the response
            // headers.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both an unsupported charset and a body that is not a JSON object become a
            // ParseError, which Volley passes to the error listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
