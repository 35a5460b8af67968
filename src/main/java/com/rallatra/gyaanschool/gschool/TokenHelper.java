/*
 * Gson target for the token JSON; its token field holds the JWT string.
 */
package com.rallatra.gyaanschool.gschool;

class TokenHelper {
    public String token;
}
