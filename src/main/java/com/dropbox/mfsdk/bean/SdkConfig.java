/*
 * Serializable SDK settings, holding only the app's appId value.
 */
package com.dropbox.mfsdk.bean;

import java.io.Serializable;

public class SdkConfig implements Serializable {
    public String appId;
}
