/*
 * An auto login answer: uuid, username, account status and signature.
 */
package com.dropbox.mfsdk.bean;

public class AutoLoginResult {
    public String uuid;
    public String username;
    public String account_status;
    public String signature;
}
