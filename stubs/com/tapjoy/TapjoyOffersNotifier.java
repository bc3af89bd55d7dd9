// A stand-in for the Tapjoy SDK's offer wall notifier; no network.
package com.tapjoy;

public interface TapjoyOffersNotifier {
    void getOffersResponse();

    void getOffersResponseFailed(String error);
}
