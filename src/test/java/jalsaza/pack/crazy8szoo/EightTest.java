/*
 * Plays an 8 onto the pile four times, once for each quarter of the shape picker. The 8 must lie
 * on the pile once, with the picker shown and the turn still the human's. The touched quarter must
 * then put a card numbered 100 with its shape on top and pass the turn.
 */
package jalsaza.pack.crazy8szoo;

import static jalsaza.pack.crazy8szoo.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EightTest {

	@Test
	public void eightLiesOnThePileOnceAndTheTouchedQuarterNamesTheShape() {
		Panel panel = start("Dana", R.id.two_players);
		// The picker spans half the screen's width and 60% of its height, starting at
		// xStartShapesPic, yStartShapesPic.
		int width = Singletone.screenWidthPanel * 50 / 100, height = Singletone.screenHeightPanel * 60 / 100;
		String[] shapes = {"tiltan", "lev", "yaalom", "ale"};	// top left, top right, bottom left, bottom right
		for (int quarter = 0; quarter < 4; quarter++) {
			playersTurn(panel);
			setCard(top(panel), 5, "lev");
			Graphic eight = setCard(panel.players[0].CardList.get(3), 8, "ale");
			int pile = panel.tableShowCardList.size();

			dragOntoPile(panel, eight);
			assertTrue(panel.isChooseShapeVisible);
			assertSame(eight, top(panel));
			assertEquals(1, Collections.frequency(panel.tableShowCardList, eight));
			assertEquals(pile + 1, panel.tableShowCardList.size());
			assertEquals(0, panel.activePlayer);

			// Taps the centre of a quarter. For example, quarter 3 (bottom right) has 3 % 2 = 1
			// and 3 / 2 = 1, so it is tapped at three quarters of the picker's width and height.
			tap(panel, panel.xStartShapesPic + width / 4 + (quarter % 2) * width / 2, panel.yStartShapesPic + height / 4 + (quarter / 2) * height / 2);
			assertFalse(panel.isChooseShapeVisible);
			assertEquals(shapes[quarter], top(panel).getShape());
			assertEquals(100, top(panel).getCardNumber());
			assertEquals(pile + 2, panel.tableShowCardList.size());
			assertEquals(1, panel.activePlayer);
		}
	}
}
