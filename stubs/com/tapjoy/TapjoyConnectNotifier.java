// A stand-in for the Tapjoy SDK's connect notifier; no network.
package com.tapjoy;

public interface TapjoyConnectNotifier {
    void connectSuccess();

    void connectFail();
}
