package com.dropbox.mfsdk.bean;

import java.io.Serializable;

/**
 * The pay rule ("svm"): decides between the web pay page and store billing.
 */
public class PayRuleConfig implements Serializable {
    public String vmSwitch;
    public String vmChannel;
    public int level;
}
