package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.util.Base64;

/**
 * Keeps the last account, encrypted, where the login screen reads it back: preferences "info",
 * keys "sharep" (account) and "sharep1" (password).
 */
public class LoginStore {
    public static void saveAccount(Context context, String account, String password) {
        try {
            context.getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                    .putString("sharep", Base64.encodeToString(CryptoUtils.encrypt(account.getBytes("UTF-8")), Base64.DEFAULT))
                    .putString("sharep1", Base64.encodeToString(CryptoUtils.encrypt(password.getBytes("UTF-8")), Base64.DEFAULT))
                    .apply();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
