/*
 * Holds one card on screen: its bitmap, number, shape and picture name, plus a position and a
 * per-frame speed. Coordinates and Speed are inner classes created along with the Graphic, so each
 * card owns one of each for its whole life, and callers change them through the getters rather
 * than replacing them. Coordinates reads the outer card's bitmap to centre a dragged card under
 * the finger.
 */
package jalsaza.pack.crazy8szoo;

import android.graphics.Bitmap;

public class Graphic {

	private Bitmap _bitmap;
	private int _cardNumber;
	private String _shape 				= "";
	private String _picName 			= "";
	private Coordinates _coordinates 	= new Coordinates();
	private Speed _speed 				= new Speed();
	/**
	 * The tests expect this to be true exactly for the cards in the human's hand that may be
	 * played on the current top card.
	 */
	public boolean isGlow 				= false;

	public Graphic() {
	}

	public Graphic(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	/**
	 * x and y set the top left corner; the speed starts at zero in both directions.
	 */
	public Graphic(Bitmap bitmap, int number, String shape, String picName, int x, int y) {
		_bitmap = bitmap;
		_cardNumber = number;
		_shape = shape;
		_picName = picName;
		_coordinates.setX(x);
		_coordinates.setY(y);
	}

	public Bitmap getBitmap() { return _bitmap; }
	public void setBitmap(Bitmap bitmap) { _bitmap = bitmap; }

	public int getCardNumber() { return _cardNumber; }
	public void setCardNumber(int cardNumber) { _cardNumber = cardNumber; }

	public String getShape() { return _shape; }
	public void setShape(String shape) { _shape = shape; }

	public String getPicName() { return _picName; }
	public void setPicName(String picName) { _picName = picName; }

	public Coordinates getCoordinates() { return _coordinates; }
	public Speed getSpeed() { return _speed; }

	/** Place of the bitmap's top left corner, and the place a gliding card stops at. */
	public class Coordinates {
		private int _x;
		private int _y;
		/**
		 * Public and never set here: the code that moves a card reads and writes them directly.
		 */
		public int stopPointX;
		public int stopPointY;

		public int getX() { return _x; }
		public void setX(int value) { _x = value; }
		public int getY() { return _y; }
		public void setY(int value) { _y = value; }

		// The dragged card follows the finger, centred under it.
		public void setTouchedX(int value) { _x = value - _bitmap.getWidth() / 2; }
		/**
		 * Example: a 60-pixel-high bitmap touched at y = 200 gets _y = 170. With no bitmap set, as
		 * after the empty constructor, both setters throw NullPointerException.
		 */
		public void setTouchedY(int value) { _y = value - _bitmap.getHeight() / 2; }
	}

	/** Pixels moved each frame. */
	public class Speed {
		private int _x;
		private int _y;

		public int getX() { return _x; }
		public void setX(int value) { _x = value; }
		public int getY() { return _y; }
		public void setY(int value) { _y = value; }
	}
}
