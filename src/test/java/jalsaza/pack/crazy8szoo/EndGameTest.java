/*
 * Ends games and checks the results. The human's last card wins, a computer's last card loses, and
 * each count is saved only for the mode played and survives a relaunch. The result dialog's button
 * deals a fresh game, waiting for a frame that holds the surface holder's lock.
 */
package jalsaza.pack.crazy8szoo;

import static jalsaza.pack.crazy8szoo.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EndGameTest {

	final Singletone s = Singletone.getClientInstance();

	static Dialog resultDialog(String message) {
		// Runs the main looper until it is idle, so a dialog posted to it is shown before the
		// latest one is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		return dialog;
	}

	@Test
	public void lastCardOfTheHandWinsAndTheWinIsKeptAcrossAStart() {
		Panel panel = start("Dana", R.id.two_players);
		playersTurn(panel);
		setCard(top(panel), 5, "lev");
		Graphic last = setCard(panel.players[0].CardList.get(0), 5, "ale");
		// Leaves only the chosen card in the hand.
		panel.players[0].CardList.retainAll(Collections.singletonList(last));

		dragOntoPile(panel, last);
		// After the win, no player has the turn.
		assertEquals(-1, panel.activePlayer);
		assertEquals(1, s.Wins2Players);
		assertEquals(0, s.Wins4Players);
		resultDialog("YOU WIN!!!");

		s.Wins2Players = 0;		// as in a new process
		// A relaunch runs loadScores, so the win must come back from preferences rather than from
		// memory.
		launch();
		assertEquals(1, s.Wins2Players);
		assertEquals(0, s.Losses2Players);
	}

	@Test
	public void computersLastCardLosesInItsModeAndTheDialogDealsAFreshGame() throws Exception {
		Panel panel = start("Dana", R.id.four_players);
		playersTurn(panel);
		setCard(top(panel), 5, "lev");
		Graphic last = setCard(panel.players[1].CardList.get(0), 5, "ale");
		panel.players[1].CardList.retainAll(Collections.singletonList(last));

		// Passes the turn; the computer then plays its last card on its own thread.
		tap(panel, stockTop(panel));
		waitUntil(() -> !panel.showDialogNewGame);
		assertEquals(1, s.Losses4Players);
		assertEquals(0, s.Losses2Players);
		assertEquals(1, panel.winnerPlayerNumber);
		Dialog dialog = resultDialog("YOU LOSE!!!");

		// A frame is being drawn: the new deal waits until it is done.
		CountDownLatch drawing = new CountDownLatch(1);
		int[] stock = new int[2];
		// This thread holds the holder's lock as a frame would, and reads the stock size before
		// and after a half-second sleep. The latch makes sure the lock is held before the button
		// is clicked.
		Thread frame = new Thread(() -> {
			synchronized (panel.getHolder()) {
				drawing.countDown();
				stock[0] = panel.tableHideCardList.size();
				sleep(500);
				stock[1] = panel.tableHideCardList.size();
			}
		});
		frame.start();
		drawing.await();
		dialog.findViewById(R.id.new_game).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		frame.join();
		// Equal sizes show that the new deal left the stock alone while the lock was held.
		assertEquals(stock[0], stock[1]);
		assertFalse(dialog.isShowing());
		for (Player player : panel.players)
			assertEquals(8, player.CardList.size());
		// Two decks make 104 cards. After 32 are dealt into four hands and one card is turned
		// open, 71 are left.
		assertEquals(71, panel.tableHideCardList.size());
		assertWholeDecks(panel, 2);
		assertFalse(panel.isBtnContinueVisible);
	}
}
