/*
 * A login answer holding the username, the token and isNew.
 */
package com.dropbox.mfsdk.bean;

public class LoginResult {
    public String username;
    public String token;
    public int isNew;
}
