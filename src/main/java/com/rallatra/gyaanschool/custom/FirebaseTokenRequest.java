/*
 * Request body for token registration, where Gson turns the field names into JSON keys.
 */
package com.rallatra.gyaanschool.custom;

public class FirebaseTokenRequest {
    public int UserId;
    public String FirebaseToken;
}
