package com.dropbox.mfsdk.request;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.file.AssetFileReader;

import java.util.ArrayList;

/**
 * The hosts probed when none is cached: one per line in the servers.txt asset.
 */
class DefaultHostList extends ArrayList<String> {
    DefaultHostList() {
        for (String line : AssetFileReader.readAsset(MFSdk.mContext, "servers.txt").split("\n")) {
            if (!line.trim().isEmpty()) {
                add(line.trim());
            }
        }
    }
}
