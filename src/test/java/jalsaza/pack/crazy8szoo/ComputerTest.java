/*
 * Robolectric tests of the computer players, driven through GameDriver. They check that computers
 * play or draw in turn order, prefer a matching card to an 8, and name their commonest shape after
 * an 8. They also check that an empty stock is refilled from the pile and that the computer's
 * thread ends when the screen is destroyed. Tests either wait for that thread to change the table
 * or hold the surface holder's lock to freeze it, and they draw frames themselves as the render
 * loop would.
 */
package jalsaza.pack.crazy8szoo;

import static jalsaza.pack.crazy8szoo.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ComputerTest {

	@Test
	public void fourPlayersTurnsGoRoundEachComputerPlayingOrDrawing() {
		Panel panel = start("Dana", R.id.four_players);
		playersTurn(panel);
		// On the human's turn, tapping the stock draws a card and hands the turn to player 1.
		tap(panel, stockTop(panel));
		for (int player = 1; player <= 3; player++) {
			assertEquals(player, panel.activePlayer);
			int hand = panel.players[player].CardList.size(), stock = panel.tableHideCardList.size();
			computerTurn(panel);
			int now = panel.players[player].CardList.size();
			// Each computer either loses exactly one card to the pile, or gains one while the
			// stock shrinks by one. Any other change fails the test.
			assertTrue(now == hand - 1 || now == hand + 1 && panel.tableHideCardList.size() == stock - 1);
		}
		assertEquals(0, panel.activePlayer);
		Graphic top = top(panel);
		// Once the turn is back with the human, exactly the playable cards must glow.
		for (Graphic card : panel.players[0].CardList)
			assertEquals(playable(card, top), card.isGlow);
	}

	@Test
	public void computerPlaysAMatchBeforeAnEightDrawsWithoutOneAndNamesItsCommonestShape() {
		Panel panel = start("Dana", R.id.two_players);
		List<Graphic> hand = panel.players[1].CardList;

		// A match and an 8: the match is played, and the turn waits for it to reach the pile.
		playersTurn(panel);
		setCard(top(panel), 5, "lev");
		for (Graphic card : hand)
			setCard(card, 9, "tiltan");
		setCard(hand.get(0), 8, "yaalom");
		Graphic match = setCard(hand.get(1), 5, "ale");
		int pile = panel.tableShowCardList.size(), size = hand.size();
		// The lock is held across the tap and a three-second sleep. Any move the computer made
		// without waiting for the lock would show in the two checks inside.
		synchronized (panel.getHolder()) {		// while a frame is drawn, the table stays as it is
			tap(panel, stockTop(panel));
			sleep(3000);
			assertEquals(pile, panel.tableShowCardList.size());
			assertEquals(size, hand.size());
		}
		// Once the lock is released, the computer's match reaches the pile; the short sleep lets
		// the thread finish its step before the checks.
		waitUntil(() -> panel.tableShowCardList.size() == pile + 1);
		sleep(300);
		assertSame(match, top(panel));
		assertEquals(size - 1, hand.size());
		assertEquals(1, panel.activePlayer);
		// The match must end exactly at the pile's place once its glide stops, and the turn must
		// return to the human.
		finishTurn(panel, 1);
		assertEquals(panel.tableShowCardX, match.getCoordinates().getX());
		assertEquals(panel.tableShowCardY, match.getCoordinates().getY());
		assertEquals(0, panel.activePlayer);

		// Nothing matches: it draws.
		setCard(top(panel), 5, "lev");
		for (Graphic card : hand)
			setCard(card, 9, "tiltan");
		tap(panel, stockTop(panel));
		int stock = panel.tableHideCardList.size();
		computerTurn(panel);
		assertEquals(size, hand.size());
		assertEquals(stock - 1, panel.tableHideCardList.size());
		// The top card still has number 5, so the drawn card was not played.
		assertEquals(5, top(panel).getCardNumber());

		// Only an 8: it is played, then the shape held most.
		setCard(top(panel), 5, "lev");
		for (Graphic card : hand)
			setCard(card, 10, "yaalom");
		Graphic eight = setCard(hand.get(0), 8, "lev");
		setCard(hand.get(1), 9, "tiltan");
		setCard(hand.get(2), 9, "tiltan");
		tap(panel, stockTop(panel));
		computerTurn(panel);
		// Every card except the 8 and two 9s is yaalom, so yaalom is the shape expected to be
		// named.
		assertEquals("yaalom", top(panel).getShape());
		assertEquals(100, top(panel).getCardNumber());
		// The 8 itself lies just under the card numbered 100 that names the shape.
		assertSame(eight, panel.tableShowCardList.get(panel.tableShowCardList.size() - 2));
	}

	@Test
	public void emptyStockIsRefilledFromThePileWhichKeepsItsTopCards() {
		Panel panel = start("Dana", R.id.two_players);
		playersTurn(panel);
		List<Graphic> pile = panel.tableShowCardList;
		pile.addAll(panel.tableHideCardList);
		panel.tableHideCardList.clear();
		// A card numbered 100, like the one laid after an 8, is planted in the middle of the pile.
		// The refill must keep it along with the first card and the top two.
		Graphic shadow = pile.get(0), shape = setCard(pile.get(5), 100, "ale");
		Graphic underTop = pile.get(pile.size() - 2), top = pile.get(pile.size() - 1);
		int size = pile.size();

		// A single frame is enough to trigger the refill.
		frames(panel, 1);
		assertEquals(Arrays.asList(shadow, shape, underTop, top), pile);
		assertEquals(size - 4, panel.tableHideCardList.size());
		// Refilled stock cards must be moved to the stock's place.
		assertEquals(panel.tableHideCardX, panel.tableHideCardList.get(0).getCoordinates().getX());
		assertEquals(panel.tableHideCardY, panel.tableHideCardList.get(0).getCoordinates().getY());
	}

	@Test
	public void leavingTheGameScreenEndsTheComputersThread() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// The running threads are recorded first, so the thread the game screen starts can be told
		// apart.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		screen.get().findViewById(R.id.two_players).performClick();
		Thread computer = null;
		// The computer's thread is the new one whose stack shows Panel code. If none is found,
		// computer stays null and the join below throws.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			for (StackTraceElement element : thread.getStackTrace())
				if (!before.contains(thread) && element.getClassName().startsWith(Panel.class.getName()))
					computer = thread;
		screen.pause().stop().destroy();
		// Waits at most five seconds for the thread to end after the activity is destroyed.
		computer.join(5000);
		assertFalse(computer.isAlive());
	}
}
