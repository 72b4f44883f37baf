/*
 * Builds a dialog with no title that shows the given result message and closes itself when its new
 * game button is pressed. Building it also asks AppBrainStandIn to load an interstitial for the
 * given unit id and game count.
 */
package jalsaza.pack.crazy8szoo;

import adstub.AppBrainStandIn;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** The end-of-game dialog: the result and a button that dismisses it. */
public class DialogNewGame extends Dialog {

	public DialogNewGame(Activity activity, String message, int gameCount, String interstitialUnitId) {
		super(activity);
		// Window features must be requested before setContentView, or Android throws, so this
		// order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_new_game);
		((TextView) findViewById(R.id.message)).setText(message);
		findViewById(R.id.new_game).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		AppBrainStandIn.loadInterstitial(interstitialUnitId, gameCount);
	}
}
