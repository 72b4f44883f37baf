/*
 * Plain holder for one seat: its hand, its name and its place on screen.
 */
package jalsaza.pack.crazy8szoo;

import java.util.ArrayList;

public class Player {

	ArrayList<Graphic> CardList 	= new ArrayList<Graphic>();
	String Name;
	int xPlace;
	int yPlace;
}
