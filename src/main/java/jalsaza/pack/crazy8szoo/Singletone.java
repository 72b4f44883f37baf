/*
 * Keeps one process-wide instance that carries the current game's settings and the win and loss
 * counts for two- and four-player games. loadScores must run first, because it binds the
 * preferences file that every update method writes to. Each update sets its field and then saves
 * it with apply. The screen size is static, so it is kept apart from the instance.
 */
package jalsaza.pack.crazy8szoo;

import adstub.AppBrainStandIn;
import android.content.Context;
import android.content.SharedPreferences;

/** The settings of the game being played, and the Wins and Losses of each mode, kept in SharedPreferences. */
public class Singletone {

	private static Singletone instance;

	public static int screenWidthPanel;
	public static int screenHeightPanel;

	public int numberOfPlayers 				= 2;
	public String UserName 					= "";
	public String packageName;
	public String INTERSTITIAL_UNIT_ID 		= AppBrainStandIn.INTERSTITIAL_UNIT_ID;

	public int Wins2Players;
	public int Wins4Players;
	public int Losses2Players;
	public int Losses4Players;

	private SharedPreferences preferences;

	/**
	 * Synchronized so that two threads cannot create two instances; every later call returns the
	 * same object.
	 */
	public static synchronized Singletone getClientInstance() {
		if (instance == null)
			instance = new Singletone();
		return instance;
	}

	/** Reads the kept Wins and Losses back. */
	public void loadScores(Context context) {
		// Keys that are missing read as 0, so on a first run every count starts at zero.
		preferences = context.getSharedPreferences("scores", Context.MODE_PRIVATE);
		Wins2Players 	= preferences.getInt("Wins2Players", 0);
		Wins4Players 	= preferences.getInt("Wins4Players", 0);
		Losses2Players 	= preferences.getInt("Losses2Players", 0);
		Losses4Players 	= preferences.getInt("Losses4Players", 0);
	}

	public void updateWins2Players(int value) {
		Wins2Players = value;
		// apply saves in the background. The field is already set, so reads right after the call
		// see the new value.
		preferences.edit().putInt("Wins2Players", value).apply();
	}

	public void updateWins4Players(int value) {
		Wins4Players = value;
		preferences.edit().putInt("Wins4Players", value).apply();
	}

	public void updateLosses2Players(int value) {
		Losses2Players = value;
		preferences.edit().putInt("Losses2Players", value).apply();
	}

	public void updateLosses4Players(int value) {
		Losses4Players = value;
		preferences.edit().putInt("Losses4Players", value).apply();
	}

	/**
	 * Uses whatever INTERSTITIAL_UNIT_ID currently holds, since the field can be changed on the
	 * instance.
	 */
	public void showAppBrainInterstitial() {
		AppBrainStandIn.showInterstitial(INTERSTITIAL_UNIT_ID);
	}
}
