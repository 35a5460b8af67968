/*
 * Keeps the signed-in user as static state mirrored in the GsUserHelperKey preference file. assign
 * decodes the JWT in the token field of a JSON string, builds a GsUser from its id, email and name
 * claims, and stores that user and the raw JSON. It also reports the id to Firebase Analytics.
 * current lazily creates one helper that loads the stored user, and logout blanks both storage and
 * the in-memory user. Because user is static, assign and logout take effect for every caller at
 * once.
 */
package com.rallatra.gyaanschool.gschool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.auth0.android.jwt.JWT;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

public class GsUserHelper {
    /**
     * Created once by current and kept for the rest of the process.
     */
    private static GsUserHelper gsUserHelper;
    private static GsUser user ;
    private static Gson gson = new Gson();

    private static String GsUserHelperKey = "GsUserHelperKey";
    private static String GsUserKey = "GsUserKey";
    private static String Token = "Token";

    private Context context;
    private GsUserHelper(Context context)
    {
        this.context = context.getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences(GsUserHelperKey, Context.MODE_PRIVATE);
        String userJson = sharedPref.getString(GsUserKey, "");
        // A missing entry, or the blank value logout writes, makes Gson return null, which
        // isAuthenticated treats as signed out.
        user = gson.fromJson(userJson, GsUser.class);
    }

    public static void assign(Context context, String tokenObj) {
        // tokenObj is the whole JSON string, not the bare token, and it is stored unchanged under
        // Token.
        JWT jwt = new JWT(gson.fromJson(tokenObj, TokenHelper.class).token);
        user = new GsUser();
        user.Id = jwt.getClaim("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/nameidentifier").asInt();
        user.EmailId = jwt.getClaim("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/emailaddress").asString();
        user.FullName = jwt.getClaim("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/name").asString();

        SharedPreferences sharedPref = context.getSharedPreferences(GsUserHelperKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(GsUserKey, gson.toJson(user));
        editor.putString(Token, tokenObj);
        editor.apply();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserId("" + user.Id);

        Bundle bundle = new Bundle();
        bundle.putInt("UserId", user.Id);

        mFirebaseAnalytics.logEvent("User", bundle);
    }


    boolean isAuthenticated() {
        return user != null;
    }

    /**
     * The application context of the first call's context is the one kept and later used by
     * logout.
     */
    public static GsUserHelper current(Context context)
    {
        if(gsUserHelper == null)
            gsUserHelper = new GsUserHelper(context);

        return gsUserHelper;
    }

    public GsUser getUser()
    {
        return user;
    }

    public void logout() {
        // Overwrites the stored user and token with empty strings rather than removing the keys,
        // and forgets the user held in memory.
        SharedPreferences sharedPref = context.getSharedPreferences(GsUserHelperKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(GsUserKey, "");
        editor.putString(Token, "");
        editor.apply();
        user = null;
    }
}
