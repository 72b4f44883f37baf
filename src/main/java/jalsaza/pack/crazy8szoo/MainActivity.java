/*
 * Launcher screen. On creation it loads the saved scores into the shared Singletone and wires two
 * buttons that start a two- or four-player game. Starting copies the typed name, the player count,
 * the package name and the display size into Singletone. Only then does it replace the content
 * view with a new Panel, so these values are set before the Panel is built.
 */
package jalsaza.pack.crazy8szoo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** The launcher: takes the player's name and the number of players, then shows the game screen. */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any update method of Singletone, because those write through the
		// preferences object that loadScores sets.
		Singletone.getClientInstance().loadScores(this);
		setContentView(R.layout.main);
		findViewById(R.id.two_players).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGame(2);
			}
		});
		findViewById(R.id.four_players).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGame(4);
			}
		});
	}

	private void startGame(int numberOfPlayers) {
		Singletone s 					= Singletone.getClientInstance();
		s.UserName 						= ((EditText) findViewById(R.id.name)).getText().toString();
		s.numberOfPlayers 				= numberOfPlayers;
		s.packageName 					= getPackageName();
		Singletone.screenWidthPanel 	= getResources().getDisplayMetrics().widthPixels;
		Singletone.screenHeightPanel 	= getResources().getDisplayMetrics().heightPixels;
		// The activity stays the same; only its content view is swapped for the game panel.
		setContentView(new Panel(this));
	}
}
