/*
 * Callback for GraphQl.executeQuery, which may call it twice: cache, then network.
 */
package com.rallatra.gyaanschool.graphql;

import java.util.Map;

public interface GraphQlResponseHandler {
    void onResponse(int statusCode, Map<String, Object> data, String error, boolean fromCache);
}
