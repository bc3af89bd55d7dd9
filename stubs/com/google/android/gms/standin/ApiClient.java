// A stand-in for the Google API client that GameHelper connects: it only knows whether the player is
// connected. Games and AppStateManager (stand-ins too) take it; no network.
package com.google.android.gms.standin;

public class ApiClient {
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
