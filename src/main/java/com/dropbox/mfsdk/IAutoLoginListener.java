/*
 * Callback for when an automatic login fails; onError carries no details.
 */
package com.dropbox.mfsdk;

public interface IAutoLoginListener {
    void onError();
}
