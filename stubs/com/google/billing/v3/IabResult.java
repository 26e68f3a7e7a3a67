// Stand-in for the Google Play billing helper's result type (the real store can't run here).
package com.google.billing.v3;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() { return response == 0; }

    public boolean isFailure() { return !isSuccess(); }

    public int getResponse() { return response; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "IabResult: " + message + " (response " + response + ")"; }
}
