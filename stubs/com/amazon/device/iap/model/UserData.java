// Stand-in for the Amazon in-app purchasing user data (the real store can't run here).
package com.amazon.device.iap.model;

public class UserData {
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() { return userId; }
}
