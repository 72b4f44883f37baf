/*
 * Checks playing from the hand by dragging. On the human's turn exactly the playable cards glow. A
 * match dropped on the pile becomes its top, leaves the hand and passes the turn, and the rest of
 * the hand is laid out again. A card that does not match, is dropped elsewhere, or is played out
 * of turn goes back.
 */
package jalsaza.pack.crazy8szoo;

import static jalsaza.pack.crazy8szoo.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayCardTest {

	@Test
	public void matchingCardDraggedOntoThePileStaysAndPassesTheTurn() {
		Panel panel = start("Dana", R.id.two_players);
		playersTurn(panel);
		for (Graphic card : panel.players[0].CardList)
			assertEquals(playable(card, top(panel)), card.isGlow);

		setCard(top(panel), 5, "lev");
		Graphic card = setCard(panel.players[0].CardList.get(2), 5, "ale");
		Graphic last = panel.players[0].CardList.get(7);
		int pile = panel.tableShowCardList.size();
		dragOntoPile(panel, card);

		assertSame(card, top(panel));
		assertEquals(pile + 1, panel.tableShowCardList.size());
		assertEquals(7, panel.players[0].CardList.size());
		assertFalse(panel.players[0].CardList.contains(card));
		// The last of seven cards sits at 7 times a seventh of the width left after one card. For
		// example, (480 - 71) / 7 = 58, so x = 406.
		assertEquals(7 * ((Singletone.screenWidthPanel - last.getBitmap().getWidth()) / 7), last.getCoordinates().getX());
		assertEquals(1, panel.activePlayer);
	}

	@Test
	public void cardsThatMayNotBePlayedGoBack() {
		Panel panel = start("Dana", R.id.two_players);
		playersTurn(panel);
		setCard(top(panel), 5, "lev");
		Graphic wrong = setCard(panel.players[0].CardList.get(0), 9, "tiltan");
		Graphic right = setCard(panel.players[0].CardList.get(1), 5, "ale");
		Graphic later = setCard(panel.players[0].CardList.get(2), 7, "lev");
		int x = wrong.getCoordinates().getX(), y = wrong.getCoordinates().getY();

		dragOntoPile(panel, wrong);		// matches nothing
		assertEquals(x, wrong.getCoordinates().getX());
		assertEquals(y, wrong.getCoordinates().getY());
		assertEquals(0, panel.activePlayer);
		// A rejected card stays in the hand, so it still holds all 8 cards.
		assertEquals(8, panel.players[0].CardList.size());

		drag(panel, right, centreX(right), 20);		// above the top edge
		// The card dropped away from the pile is still at index 1 of the hand.
		assertEquals(right.getCoordinates().getX(), panel.players[0].CardList.get(1).getCoordinates().getX());
		assertEquals(8, panel.players[0].CardList.size());

		dragOntoPile(panel, right);
		assertEquals(1, panel.activePlayer);
		x = later.getCoordinates().getX();
		y = later.getCoordinates().getY();
		dragOntoPile(panel, later);		// matches, but it is the computer's turn
		assertSame(right, top(panel));
		assertEquals(x, later.getCoordinates().getX());
		assertEquals(y, later.getCoordinates().getY());
		// Only the card that matched has left the hand.
		assertEquals(7, panel.players[0].CardList.size());
	}
}
