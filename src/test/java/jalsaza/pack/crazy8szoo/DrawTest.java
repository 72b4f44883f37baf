/*
 * Checks drawing a card. On the human's turn, tapping the stock moves its top card into the hand
 * as the ninth card and passes the turn. On the computer's turn, a tap does nothing. The drawn
 * card then glides into its slot as frames are drawn.
 */
package jalsaza.pack.crazy8szoo;

import static jalsaza.pack.crazy8szoo.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawTest {

	@Test
	public void touchOnTheStockDrawsACardThatGlidesIntoTheHand() {
		Panel panel = start("Dana", R.id.two_players);
		playersTurn(panel);
		int stock = panel.tableHideCardList.size();
		Graphic drawn = stockTop(panel);
		int startX = drawn.getCoordinates().getX(), startY = drawn.getCoordinates().getY();

		tap(panel, drawn);
		assertSame(drawn, panel.players[0].CardList.get(8));
		assertEquals(stock - 1, panel.tableHideCardList.size());
		assertEquals(1, panel.activePlayer);
		// The drawn card keeps its place until frames move it.
		assertEquals(startY, drawn.getCoordinates().getY());

		tap(panel, stockTop(panel));		// the computer's turn: nothing happens
		assertEquals(stock - 1, panel.tableHideCardList.size());
		assertEquals(9, panel.players[0].CardList.size());

		frames(panel, 1);
		assertNotEquals(startX, drawn.getCoordinates().getX());
		// Twelve frames in all bring the card to its stop point, with its vertical speed reset to
		// zero.
		frames(panel, 11);
		assertEquals(drawn.getCoordinates().stopPointX, drawn.getCoordinates().getX());
		assertEquals(drawn.getCoordinates().stopPointY, drawn.getCoordinates().getY());
		assertEquals(0, drawn.getSpeed().getY());
		// The stop point is 9 times a ninth of the width left after one card. For example, a width
		// of 480 and a card 71 wide give (480 - 71) / 9 = 45, so x = 405.
		assertEquals(9 * ((Singletone.screenWidthPanel - drawn.getBitmap().getWidth()) / 9), drawn.getCoordinates().stopPointX);
	}
}
