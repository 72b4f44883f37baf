/*
 * Orders cards alphabetically by shape with String.compareTo, which is case-sensitive and throws
 * on a null shape.
 */
package jalsaza.pack.crazy8szoo;

import java.util.Comparator;

public class GraphicShapeComparator implements Comparator<Graphic> {

	@Override
	public int compare(Graphic first, Graphic second) {
		return first.getShape().compareTo(second.getShape());
	}
}
