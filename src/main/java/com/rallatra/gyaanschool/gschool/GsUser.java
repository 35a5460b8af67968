/*
 * Stored user record; assign fills only Id, EmailId and FullName, from token claims.
 */
package com.rallatra.gyaanschool.gschool;

public class GsUser {
    public String FullName;
    public String EmailId;
    public String Mobile;
    public String FirstName;
    public String LastName;
    public String Password;
    public Integer Id;
}
