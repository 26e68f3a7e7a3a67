/*
 * Writes the event-log endpoint's raw reply to the debug log; it defines no failure handling of
 * its own.
 */
package com.dropbox.mfsdk;

import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.log.DebugLog;

final class EventLogCallback extends Callback<String> {
    @Override
    public void onSuccess(String data) {
        DebugLog.log(data);
    }
}
