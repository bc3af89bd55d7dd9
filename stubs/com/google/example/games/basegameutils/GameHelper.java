// A stand-in for the Play Games sign-in helper: signing in succeeds at once on this device and
// nothing is asked of a server; no network.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.standin.ApiClient;

public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final ApiClient mClient = new ApiClient();
	private Activity mActivity;
	private GameHelperListener mListener;

	// Every client asked for comes with the one connection.
	public GameHelper(Activity activity, int clients) {
		mActivity = activity;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public void onStart(Activity act) {
		mActivity = act;
	}

	// Ends the connection, as leaving does; the player signs in again to reconnect.
	public void onStop() {
		mClient.disconnect();
	}

	// No sign-in screen is ever started here, so no result comes back to finish.
	public void onActivityResult(int request, int response, Intent data) {
	}

	public boolean isSignedIn() {
		return mClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mClient.connect();
		mListener.onSignInSucceeded();
	}

	public void signOut() {
		mClient.disconnect();
	}

	public ApiClient getApiClient() {
		return mClient;
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setmListener(GameHelperListener listener) {
		mListener = listener;
	}
}
