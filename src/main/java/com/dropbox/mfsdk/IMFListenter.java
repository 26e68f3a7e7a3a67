package com.dropbox.mfsdk;

/**
 * The game's listener for SDK results: actionId 1 init, 2 login, 3 pay, 4 logout.
 */
public interface IMFListenter {
    void onSuccess(int actionId, String msg);

    void onFaild(int actionId, int msgId, String msg);
}
