/*
 * Sends GraphQL query text as a form POST to baseUrl plus "/graphql". Gson turns the reply's data
 * object into one typed object for each key the caller names. Each raw reply is kept in
 * SharedPreferences under the query with spaces removed, passed through the shared cipher. An
 * instance must therefore be constructed before executeQuery can build that key. executeQuery may
 * first hand a cached reply to the handler, then starts the network request, whose result reaches
 * the same handler flagged with whether the cached copy was already delivered.
 */
package com.rallatra.gyaanschool.graphql;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rallatra.gyaanschool.R;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphQl {
    /**
     * Public and not final, so an assignment anywhere changes the endpoint for all later requests.
     */
    public static String baseUrl = "https://backend.example/api";
    public static String StorageUrl = "https://storage.example/public/";

    /**
     * Names the preference file of cached replies and also supplies the cipher key bytes.
     */
    private final static String KeyForAll = "GyaanSchoolCache";
    private final SharedPreferences sharedPref;
    private final Gson gson;
    /**
     * Static, so each construction re-initialises the one cipher that every instance's
     * encryptQuery uses.
     */
    private static Cipher cipher;
    private final AsyncHttpClient client;

    private GraphQl(Activity activity) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        gson = new Gson();
        client = new AsyncHttpClient();
        sharedPref = activity.getSharedPreferences(KeyForAll, Context.MODE_PRIVATE);

        SecretKeySpec key = new SecretKeySpec(KeyForAll.getBytes(), KeyForAll);
        cipher = Cipher.getInstance(activity.getString(R.string.transformation));
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public static GraphQl getInstance(Activity activity) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        return new GraphQl(activity);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getStorageUrl() {
        return StorageUrl;
    }

    public void executeQuery(String query, Map<String, Type> responseList, boolean useCacheFirst, GraphQlResponseHandler responseHandler) throws Exception {

        Log.d("Query", query);
        // The encrypted query serves as the cache key
        String encryptedQuery = encryptQuery(query);
        boolean cacheServed = false;
        if (useCacheFirst) {
            String json = resolveFromCache(encryptedQuery);
            // A missing or blank stored reply leaves cacheServed false, so only the network reply
            // reaches the handler.
            if (!json.trim().isEmpty()) {
                cacheServed = true;
                Map<String, Object> objects = GenerateResponseFromJson(json, responseList);
                // 1910 marks a response served from the cache
                responseHandler.onResponse(1910, objects, null, true);
            }
        }

        // Exceptions from starting the request are caught here and call no handler. Exceptions
        // from encryption or cache parsing above propagate to the caller.
        try {
            execute(query, responseList, responseHandler, encryptedQuery, cacheServed);
        } catch (Exception ex) {

        }
    }

    private void execute(String query, final Map<String, Type> responseList, final GraphQlResponseHandler responseHandler, final String encryptedQuery, final boolean cacheServed) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", query);
        String url = baseUrl + "/graphql";
        client.post(url, requestParams, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object o) {
                try {
                    Map<String, Object> objects = GenerateResponseFromJson(response, responseList);
                    // The handler runs before the reply is cached. An exception it throws
                    // therefore also lands in the catch below, skips caching and calls the handler
                    // a second time with -1.
                    responseHandler.onResponse(statusCode, objects, null, cacheServed);
                    saveInCache(response, encryptedQuery);
                } catch (Exception ex) {
                    Log.d("CloseFull", String.valueOf(ex.getMessage()));
                    responseHandler.onResponse(-1, null, ex.getMessage(), cacheServed);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object o) {
                // On HTTP failure data is null and the raw response body is passed as the error
                // text.
                responseHandler.onResponse(statusCode, null, response, cacheServed);
            }

            @Override
            protected Object parseResponse(String s, boolean b) {
                return null;
            }
        });
    }

    private void saveInCache(String response, String encryptedQuery) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(encryptedQuery, response);
        editor.apply();
    }

    private Map<String, Object> GenerateResponseFromJson(String json, Map<String, Type> responseList) throws JSONException {
        // A field that the server answers with null is delivered as a null value.
        Map<String, Object> generatedResponse = new HashMap<>();

        // Keys of data not named in responseList are ignored, and a missing data object or named
        // key throws JSONException. Example: {"chapters": Chapter[].class} maps "chapters" to a
        // Chapter[].
        JSONObject data = new JSONObject(json).getJSONObject("data");
        for (String key : responseList.keySet()) {
            String singleDataJson = data.getString(key);
            Object object = gson.fromJson(singleDataJson, responseList.get(key));
            generatedResponse.put(key, object);
        }

        return generatedResponse;
    }

    private String resolveFromCache(String query) {
        return sharedPref.getString(query, "");
    }

    private static String encryptQuery(String query) throws Exception {
        // Removing spaces gives queries that differ only in spaces the same cipher input, while
        // tabs and newlines are kept. The encrypted bytes become a String in the platform default
        // charset, which is used as the preference key.
        query = query.trim();
        query = query.replace(" ", "");

        byte[] bytes = cipher.doFinal(query.getBytes(StandardCharsets.UTF_8));
        return new String(bytes);
    }
}
