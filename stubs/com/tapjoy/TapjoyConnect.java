// A stand-in for the Tapjoy SDK's connection: connecting succeeds, the points balance is kept in
// memory for this process (it starts at 0 and changes only by awards), and as no ad or offer can
// be had here, an ad or the offer wall shows nothing and earns nothing but still opens and closes
// its view for the view notifier, later on the main thread, as a real ad view closes after the
// caller has gone on. No network.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {
    private static final String CURRENCY = "points";
    private static final int FULL_SCREEN_AD_VIEW = 1;
    private static final int OFFER_WALL_VIEW = 3;
    private static TapjoyConnect instance;
    private static int points;
    private TapjoyViewNotifier viewNotifier;

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
                                            Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
        if (instance == null) {
            instance = new TapjoyConnect();
        }
        notifier.connectSuccess();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        notifier.getUpdatePoints(CURRENCY, points);
    }

    public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
        points += amount;
        notifier.getAwardPointsResponse(CURRENCY, points);
    }

    public void showOffers(TapjoyOffersNotifier notifier) {
        notifier.getOffersResponse();
        openAndCloseView(OFFER_WALL_VIEW);
    }

    public void getFullScreenAd(TapjoyFullScreenAdNotifier notifier) {
        notifier.getFullScreenAdResponse();
    }

    public void showFullScreenAd() {
        openAndCloseView(FULL_SCREEN_AD_VIEW);
    }

    // No display ad is shown here, so there is nothing to refresh, pause or resume.
    public void enableDisplayAdAutoRefresh(boolean enable) {
    }

    public void appPause() {
    }

    public void appResume() {
    }

    public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
        viewNotifier = notifier;
    }

    private void openAndCloseView(final int viewType) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (viewNotifier != null) {
                    viewNotifier.viewWillOpen(viewType);
                    viewNotifier.viewDidOpen(viewType);
                    viewNotifier.viewWillClose(viewType);
                    viewNotifier.viewDidClose(viewType);
                }
            }
        });
    }
}
