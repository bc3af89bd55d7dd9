/*
 * Connects to the Tapjoy SDK, shows its offer wall and full-screen ads, and copies the user's
 * Tapjoy point balance into TreasureManger. All state is static and shared. isTapjoyStarted gates
 * the public show and pause calls. The view notifier installed after a successful connect records
 * the balance when an ad view opens and fetches the new total when it closes. The gain is kept for
 * ShowEarnedCoinsToast, and an optional one-shot ActionDoer runs once the treasure sync that
 * follows has completed.
 */
package com.alritec.cubicscube3dfullhd.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.cloud.SyncListener;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.utils.ActionDoer;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Hashtable;

public class TapJoyHelper {

	private static final String TAG = "TapJoy";
	/**
	 * Becomes true only in the connect success callback, after resuming and installing the view
	 * notifier; volatile so writes made in SDK callbacks are visible to other threads.
	 */
	private static volatile boolean isTapjoyStarted = false;
	/**
	 * Balance read from TreasureManger in viewWillOpen, used as the baseline for the points earned
	 * during one ad view.
	 */
	private static volatile int coinsBeforeTapjoyWindowOpened;
	private static volatile int lastTimeEarnedCoins;
	/**
	 * Action waiting for the next treasure sync that follows a closed ad view.
	 */
	private static ActionDoer additionalActionDoer;

	public static void showOffersTJ() {
		if (isTapjoyStarted) {
			TapjoyConnect.getTapjoyConnectInstance().showOffers(new TapjoyOffersNotifier() {

						@Override
						public void getOffersResponseFailed(String error) {
						}

						@Override
						public void getOffersResponse() {
						}
					});
		}
	}

	/**
	 * The loading dialog is hidden on both outcomes, but only a successful response displays the
	 * ad.
	 */
	public static void showFullScreenAdTJ(final Context context) {
		if (isTapjoyStarted) {
			ActivityUtils.showLoading(context, context.getString(R.string.loading_video));
			TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(new TapjoyFullScreenAdNotifier() {

						@Override
						public void getFullScreenAdResponseFailed(int error) {
							ActivityUtils.hideLoading();
						}

						@Override
						public void getFullScreenAdResponse() {
							ActivityUtils.hideLoading();
							TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
						}
					});
		}
	}

	/**
	 * Before a successful connect this sends a connect request instead, and resuming then happens
	 * inside the success callback.
	 */
	public static void tapjoyOnResume(Context context) {
		if (!isTapjoyStarted) {
			requestTapjoyConnect(context);
		} else {
			onResume();
		}
	}


	/**
	 * Stops display ad auto refresh and pauses the session, the reverse of onResume.
	 */
	public static void tapjoyOnPause() {
		if (isTapjoyStarted) {
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
			TapjoyConnect.getTapjoyConnectInstance().appPause();
		}
	}

	public static void requestTapjoyConnect(Context context ) {
            // The flag stays false until the success callback, so every call made while a
            // connection is still pending sends another request.
            if (!isTapjoyStarted) {
            	Hashtable<String, String> connectFlags = new Hashtable<String, String>();
        		connectFlags.put("enable_logging","true");
        		
        		TapjoyConnectNotifier connectNotifier = new TapjoyConnectNotifier() {
        			
        			@Override
        			public void connectSuccess() {
        				onResume();
        				onConnectSuccessTJ();
        				isTapjoyStarted = true;
        			}
        			
        			@Override
        			public void connectFail() {
        				onConnectFailTJ();
        			}
        		};
                    TapjoyConnect.requestTapjoyConnect(context, context.getString(R.string.tapjoy_app_id),
                    		context.getString(R.string.tapjoy_app_secret_key),connectFlags, connectNotifier);
        		
        		
            }
		
	}

	/**
	 * Only called from connectSuccess in this class, after the SDK has reported a connection.
	 */
	public static void onConnectSuccessTJ() {
		TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(
				new TapjoyViewNotifier() {
					
					@Override
					public void viewWillOpen(int viewType) {
						//called when an ad view is going to be opened.
						TapjoyLog.i(TAG, "viewWillOpen: ");
						
						TreasureManger treasureManger = TreasureManger.getTreasureManager();
						// Without a TreasureManger, neither the baseline nor the earned counter is
						// reset.
						if (treasureManger!=null) {
							coinsBeforeTapjoyWindowOpened = treasureManger.getCoinsFromTapJoy();
							lastTimeEarnedCoins = 0; // we assume that he did not earned any coins yet.							
						}
					}
					
					@Override
					public void viewWillClose(int viewType) {
						TapjoyLog.i(TAG, "viewWillClose: ");						
					}
					
					@Override
					public void viewDidOpen(int viewType) {
						//called when an ad view has opened. 
						TapjoyLog.i(TAG, "viewDidOpen: ");
					}
					
					@Override
					public void viewDidClose(int viewType) {
						// Called when the view is closed. 
						if (isTapjoyStarted) {						
							// Failures are ignored, so the stored balance and earned counter stay
							// as they were.
							TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
								
								@Override
								public void getUpdatePointsFailed(String error) {
									//called when the getUpdatePoints call has failed.
								}
								
								@Override
								public void getUpdatePoints(String currencyName, int pointTotal) {
									//called when the getUpdatePoints call has succeeded. 
									
									TreasureManger treasureManger = TreasureManger.getTreasureManager();
									if (treasureManger!=null) {
										// Stores the absolute total reported by the SDK, not an
										// increment.
										treasureManger.setCoinsFromTapJoy(pointTotal);
										
										 
										// For example, a baseline of 120 and a new total of 150
										// give 30 earned coins.
										lastTimeEarnedCoins =  pointTotal-coinsBeforeTapjoyWindowOpened;
										
										 TreasureManger.syncTreasureWithAchievements(new SyncListener() {
											
											@Override
											public void onSyncCompleted() {
												
												// Cleared after running, so each action set through
												// setAdditionalActionDoer runs at most once.
												if (additionalActionDoer != null) {
													additionalActionDoer.justdoit();
													additionalActionDoer = null;
												}
												
											}
										});
									}
									
								}
							});
						}
						
						TapjoyLog.i(TAG, "viewDidClose: ");
						
					}
				});
		
	}

	/**
	 * Resetting both values keeps the same earnings from being shown twice.
	 */
	public static void clearTempVars() {
		coinsBeforeTapjoyWindowOpened=0;
		lastTimeEarnedCoins = 0;
		
	}

	private static void onConnectFailTJ() {
		Log.e(TAG, "Tapjoy connect failed!");
	}

	private static void onResume() {
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
			TapjoyConnect.getTapjoyConnectInstance().appResume();
		
	}

	

	/**
	 * Unlike the show methods, this call does not check isTapjoyStarted; the notifier receives the
	 * SDK's result.
	 */
	public static void awardCoins(int amount, TapjoyAwardPointsNotifier tapjoyAwardPointsNotifier) {
	    TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(amount, tapjoyAwardPointsNotifier);
		
	}

	public static void setAdditionalActionDoer(ActionDoer actionDoer) {
		additionalActionDoer = actionDoer;
		
	}
	
	/**
	 * Does nothing when no coins were earned; otherwise it formats the amount into the get_oranges
	 * string, posts the toast to the UI thread and clears the counters right after posting.
	 */
	public static void ShowEarnedCoinsToast(final Activity activity) {
		if (lastTimeEarnedCoins>0) {
			final String pointsEarnedText = activity.getString(R.string.get_oranges, lastTimeEarnedCoins); 
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast t = Toast.makeText(activity, pointsEarnedText, Toast.LENGTH_LONG);							
					t.show();									
				}
			});
			
			clearTempVars();
		}		
	}
}
