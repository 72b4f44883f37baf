/*
 * Orders cards by ascending number; Integer.compare avoids the overflow that a subtraction could
 * give.
 */
package jalsaza.pack.crazy8szoo;

import java.util.Comparator;

public class GraphicCardNumberComparator implements Comparator<Graphic> {

	@Override
	public int compare(Graphic first, Graphic second) {
		return Integer.compare(first.getCardNumber(), second.getCardNumber());
	}
}
