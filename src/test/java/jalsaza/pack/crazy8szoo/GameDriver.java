package jalsaza.pack.crazy8szoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Plays the game as a user and as the screen would: the launcher, touches and frames. */
final class GameDriver {

	/**
	 * This builds a fresh activity, whose onCreate reads the scores from SharedPreferences.
	 */
	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Types the name on the launcher screen and presses "2 Players" or "4 Players". */
	static Panel start(String name, int button) {
		MainActivity activity = launch();
		((EditText) activity.findViewById(R.id.name)).setText(name);
		activity.findViewById(button).performClick();
		// After startGame, the panel is the only child of the content view.
		return (Panel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void touch(Panel panel, int action, float x, float y) {
		// The times and the meta state are 0, because only the action and the position matter
		// here.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		panel.onTouchEvent(event);
		event.recycle();
	}

	static void tap(Panel panel, float x, float y) {
		touch(panel, MotionEvent.ACTION_DOWN, x, y);
		// Down and then up at one place, with no move in between.
		touch(panel, MotionEvent.ACTION_UP, x, y);
	}

	static void tap(Panel panel, Graphic graphic) {
		tap(panel, centreX(graphic), centreY(graphic));
	}

	/** Drags a card of the hand by its centre and lets it go at (x, y). */
	static void drag(Panel panel, Graphic card, int x, int y) {
		touch(panel, MotionEvent.ACTION_DOWN, centreX(card), centreY(card));
		touch(panel, MotionEvent.ACTION_MOVE, x, y);
		touch(panel, MotionEvent.ACTION_UP, x, y);
	}

	static void dragOntoPile(Panel panel, Graphic card) {
		// The card is let go on the centre of the open card.
		drag(panel, card, centreX(top(panel)), centreY(top(panel)));
	}

	static int centreX(Graphic graphic) {
		return graphic.getCoordinates().getX() + graphic.getBitmap().getWidth() / 2;
	}

	static int centreY(Graphic graphic) {
		return graphic.getCoordinates().getY() + graphic.getBitmap().getHeight() / 2;
	}

	static Graphic top(Panel panel) {
		return panel.tableShowCardList.get(panel.tableShowCardList.size() - 1);
	}

	static Graphic stockTop(Panel panel) {
		return panel.tableHideCardList.get(panel.tableHideCardList.size() - 1);
	}

	/** The rule of the game: same number, same shape, or an 8. */
	static boolean playable(Graphic card, Graphic top) {
		return card.getCardNumber() == top.getCardNumber() || card.getShape().equals(top.getShape()) || card.getCardNumber() == 8;
	}

	static Graphic setCard(Graphic card, int number, String shape) {
		card.setCardNumber(number);
		card.setShape(shape);
		return card;
	}

	static Canvas screen() {
		return new Canvas(Bitmap.createBitmap(Singletone.screenWidthPanel, Singletone.screenHeightPanel, Bitmap.Config.ARGB_8888));
	}

	/** Does the screen's part: moves and draws the cards, frame by frame. */
	static void frames(Panel panel, int count) {
		Canvas canvas = screen();
		for (int i = 0; i < count; i++)
			synchronized (panel.getHolder()) {		// as CardThread draws
				panel.updatePhysics();
				panel.onDraw(canvas);
			}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitUntil(BooleanSupplier condition) {
		// The game thread gets 20 seconds before the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			sleep(10);
		}
	}

	/** Lets the computer whose turn it is play or draw, drawing frames while its played card glides. */
	static void computerTurn(Panel panel) {
		int player = panel.activePlayer;
		int shown = panel.tableShowCardList.size();
		int stock = panel.tableHideCardList.size();
		// A change in either pile size means the computer has played or drawn.
		waitUntil(() -> panel.tableShowCardList.size() != shown || panel.tableHideCardList.size() != stock);
		finishTurn(panel, player);
	}

	/** Once the computer has played or drawn: frames until its played card stops, then waits for the next turn. */
	static void finishTurn(Panel panel, int player) {
		sleep(100);
		// This moves the played card frame by frame until the panel reports that it has stopped on
		// the pile.
		while (panel.activePlayer == player && !panel.isStoppedInShowTable)
			frames(panel, 1);
		waitUntil(() -> panel.activePlayer != player);
		sleep(100);
	}

	static void playersTurn(Panel panel) {
		while (panel.activePlayer != 0)
			computerTurn(panel);
	}

	/** Every card of the decks is in a hand, on the open pile or in the stock, once per deck. */
	static void assertWholeDecks(Panel panel, int decks) {
		List<Graphic> cards = new ArrayList<Graphic>(panel.tableHideCardList);
		// subList starts at 1 to leave out the shadow at index 0, which is not a card of any deck.
		cards.addAll(panel.tableShowCardList.subList(1, panel.tableShowCardList.size()));
		for (Player player : panel.players)
			cards.addAll(player.CardList);
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Graphic card : cards)
			counts.merge(card.getPicName(), 1, Integer::sum);
		// There are 52 different picture names, and each one appears once per deck.
		assertEquals(52, counts.size());
		for (int count : counts.values())
			assertEquals(decks, count);
	}
}
