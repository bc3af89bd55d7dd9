/*
 * Keeps one shared GameHelper-backed instance and forwards lifecycle, sign-in, achievement,
 * leaderboard and cloud save calls to the Play games and app state APIs through the helper's API
 * client. The instance is created from an activity that must implement
 * GameHelper.GameHelperListener. Each call to the activity getter with a different activity moves
 * the helper to that activity. The no-argument getter returns the instance only when it exists and
 * is bound to an activity.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

public class GooglePlayServicesManager {

	// games, app state and plus clients
	public static final int CLIENTS = 7;
	
	private GameHelper mHelper;
	public static final int RC_UNUSED = 5001;
	private String[] mAdditionalScopes;
	protected int mRequestedClients = CLIENTS;
 public static GooglePlayServicesManager playServicesManager;
	
	
	 /**
	  * Creates the instance on first use. On later calls with another activity, it points the
	  * helper at that activity, and also sets that activity as listener if it implements the
	  * listener interface.
	  */
	 public static GooglePlayServicesManager getGooglePlayManager(Activity activity) {
		 if (playServicesManager == null) {
			playServicesManager = new GooglePlayServicesManager(activity);
		}
		 Activity lastActivity = playServicesManager.mHelper.getmActivity();
		 if (lastActivity == null || !lastActivity.equals(activity)) {
			 playServicesManager.mHelper.setmActivity(activity);
			 if (activity instanceof GameHelper.GameHelperListener) {				
				 playServicesManager.mHelper.setmListener((GameHelper.GameHelperListener) activity);
			}
		}		
		return playServicesManager;
		 
	 }
	 
	 /**
	  * Throws instead of creating the instance, so some activity must have called the other getter
	  * first; each message names the link that is missing.
	  */
	 public static GooglePlayServicesManager getGooglePlayManager() {
		 if (playServicesManager ==null) {
			throw new RuntimeException("playServicesManager==null");
		}
		 if (playServicesManager.mHelper ==null) {
			 throw new RuntimeException("playServicesManager.mHelper==null");
		 }
		 if (playServicesManager.mHelper.getmActivity() == null) {
			 throw new RuntimeException("playServicesManager.mHelper.getmActivity()==null");		 
		 }
		 return playServicesManager;
		
	}
	
	
	/**
	 * The helper is built before the listener check, so an activity that is not a listener throws
	 * before setup and onStart run.
	 */
	public GooglePlayServicesManager(Activity activity) {
		 mHelper = new GameHelper(activity, CLIENTS);
		 if (!(activity instanceof GameHelper.GameHelperListener)) {
				throw new RuntimeException(activity.getLocalClassName()+"is not instanceof "+"GameHelper.GameHelperListener"); 
			}
		 mHelper.setup((GameHelper.GameHelperListener) activity);
		 mHelper.onStart(activity);		
	}
			
			
			public void onStop() {
				mHelper.onStop();				
			}
						
			
		
			public void onStart(Activity act) {				
				mHelper.onStart(act);						
			}
			
			public void onActivityResult(int request, int response, Intent data) {
				mHelper.onActivityResult(request, response, data);				
			}
		 
			//check if we sign in
		 public boolean isSignedIn () {
			 return mHelper.isSignedIn();			 
		 }			
		 
		 
		
		 public void beginUserInitiatedSignIn () {
			mHelper.beginUserInitiatedSignIn();			
		}
		
		public void signOut () {
			mHelper.signOut();
		}
		
		/**
		 * The argument is a string resource id, which is resolved through the helper's current
		 * activity into the achievement id.
		 */
		public void unlockAchievement(int resource) {
			String achievementId = mHelper.getmActivity().getString(resource);
			Games.Achievements.unlock(mHelper.getApiClient(), achievementId);			
		}
		
		public void submitScore(String leaderBoardId, long score) {
			Games.Leaderboards.submitScore(mHelper.getApiClient(), leaderBoardId,
					score);
		}
		
		/**
		 * The flag is passed straight through as the API's force-reload option, and the result is
		 * delivered to the listener asynchronously.
		 */
		public void loadAchievements (ResultCallback<Achievements.LoadAchievementsResult>listener, boolean forseReload) {
			PendingResult<Achievements.LoadAchievementsResult> achievementLoad = Games.Achievements.load(mHelper.getApiClient(), forseReload);
			achievementLoad.setResultCallback(listener);
		}
		
		//get achievements
		public Intent getAchievementsIntent() {
			return Games.Achievements.getAchievementsIntent(mHelper.getApiClient());			
		}
		//get lead board
		public Intent getAllLeaderboardsIntent() {
			return Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient());			
		}
		
		 //app state apis
		
		 public void loadFromCloud(ResultCallback<AppStateManager.StateResult> mResultCallback, int stateId ){
			 // The state stored in slot stateId is delivered to the callback.
			 AppStateManager.load(mHelper.getApiClient(), stateId).setResultCallback(mResultCallback);
		 }
		 
		 public void saveToCloud (byte [] bytesToSave,int stateId) {
			 // Sends the update without waiting for a result or reporting one.
			 AppStateManager.update(mHelper.getApiClient(), stateId, bytesToSave);
		 }
		 
		 public void resolveConflict(byte bytesToSave [], AppStateManager.StateConflictResult conflictResult, ResultCallback<AppStateManager.StateResult> mResultCallback) {
			// Resolves the conflict with the state key and resolved version taken from
			// conflictResult, using bytesToSave as the data to keep.
			AppStateManager.resolve(mHelper.getApiClient(), conflictResult.getStateKey(), conflictResult.getResolvedVersion(), bytesToSave).setResultCallback(mResultCallback);
		}
	}
