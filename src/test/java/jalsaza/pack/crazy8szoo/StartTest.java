/*
 * Checks the opening deal. Two players get 8 cards each from one deck with 35 left in the stock;
 * four players get 8 each from two decks with 71 left. Computer players are named from the animal
 * list with no name repeated. The two-player test also draws the screen with native graphics,
 * saves it as target/game-screen.png and checks that two sample pixels differ.
 */
package jalsaza.pack.crazy8szoo;

import static jalsaza.pack.crazy8szoo.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * Every name a computer player may be given.
	 */
	static final List<String> ANIMALS = Arrays.asList("dog", "hoopoe", "ostrich", "turtle", "cow", "hedgehog", "lion",
			"tiger", "cat", "giraffe", "kangaroo", "sheep", "wolf", "bear", "elphant", "horse", "rabbit", "whale",
			"rooster", "duck", "goat");

	@Test
	public void twoPlayersGameShowsAndIsDrawn() throws Exception {
		Panel panel = start("Dana", R.id.two_players);

		assertEquals(2, panel.players.length);
		assertEquals("Dana", panel.players[0].Name);
		assertTrue(ANIMALS.contains(panel.players[1].Name));
		assertEquals(8, panel.players[0].CardList.size());
		assertEquals(8, panel.players[1].CardList.size());
		assertEquals(2, panel.tableShowCardList.size());		// the shadow and one open card
		// One deck of 52, less 16 cards dealt and 1 card turned open, leaves 35.
		assertEquals(35, panel.tableHideCardList.size());
		assertWholeDecks(panel, 1);

		Bitmap picture = Bitmap.createBitmap(Singletone.screenWidthPanel, Singletone.screenHeightPanel, Bitmap.Config.ARGB_8888);
		panel.onDraw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/game-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Two different colours at these points show the screen is not one flat colour.
		assertTrue(new HashSet<Integer>(Arrays.asList(picture.getPixel(10, 10), picture.getPixel(400, 240))).size() == 2);
	}

	@Test
	public void fourPlayersGameUsesTwoDecksAndThreeAnimals() {
		Panel panel = start("Dana", R.id.four_players);

		assertEquals(4, panel.players.length);
		for (int i = 1; i < 4; i++) {
			assertTrue(ANIMALS.contains(panel.players[i].Name));
			assertEquals(8, panel.players[i].CardList.size());
		}
		// The set of the three names has size 3 only if no animal is repeated.
		assertEquals(3, new HashSet<String>(Arrays.asList(panel.players[1].Name, panel.players[2].Name, panel.players[3].Name)).size());
		assertEquals(8, panel.players[0].CardList.size());
		assertEquals(71, panel.tableHideCardList.size());
		assertWholeDecks(panel, 2);
	}
}
