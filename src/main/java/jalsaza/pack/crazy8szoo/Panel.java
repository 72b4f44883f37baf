/*
 * Runs a card game on a SurfaceView. A card may be played onto the open pile when it matches the
 * top card's number or shape, or when it is an 8, and an 8 lets its player name a shape. The
 * constructor scales every bitmap into _bitmapCache, builds and shuffles the deck, deals eight
 * cards to each of two or four players, and starts a background thread that plays the computer
 * turns, while onTouchEvent handles the user's drags and stock taps. activePlayer is the turn
 * token both paths share (0 the user, 1 to 3 computers, -1 game over), and both take the holder's
 * lock while changing the card lists. Played and drawn cards get a speed that updatePhysics adds
 * to their position on each call, and onDraw paints the piles, hands, avatars and score labels.
 */
package jalsaza.pack.crazy8szoo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Panel extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Render thread that is handed this panel. surfaceCreated replaces it with a new one when it
	 * is no longer alive, because a thread object can be started only once.
	 */
	private CardThread _thread;
	/**
	 * Shared singleton read throughout for the player count, the user's name, the package name
	 * passed to getIdentifier, and the stored win and loss counters for two- and four-player
	 * games.
	 */
	Singletone s 											= Singletone.getClientInstance();

	/**
	 * Card-back graphics. The Horizontal ones hold a copy of their bitmap that the constructor
	 * rotates by mat (-90 degrees), and they draw the side players' hidden cards in a four-player
	 * game.
	 */
	private Graphic pointerToBlueCardHorizontal	  	 	 	= null;
	private Graphic pointerToBlueCardVertical 	  		 	= null;
	private Graphic pointerToBlueSmallCardVertical   		= null;
	private Graphic pointerToBlueSmallCardHorizontal 		= null;
	private Graphic pointerToYellowGlow 	  	 	 	    = null;

	
	/**
	 * Card from the user's hand that is being dragged. ACTION_DOWN sets it from getGraphic, and it
	 * is snapped back to originX/originY whenever a move or a drop is refused.
	 */
	private Graphic _currentGraphic								= null;
	private Graphic originGraphic								= null;
	
	/**
	 * Bitmaps already scaled to the panel, keyed by drawable resource id. fillBitmapCache fills it
	 * before anything else in the constructor, and a lookup for an id that was never put returns
	 * null.
	 */
	private Map<Integer, Bitmap> _bitmapCache 	= new HashMap<Integer, Bitmap>(); 
	
	/**
	 * Deck used only while dealing: fillCards appends to it, and GiveCardsToPlayersAndTable pops
	 * from its end until it is empty.
	 */
	private ArrayList<Graphic> cardList 					= new ArrayList<Graphic>();
	/**
	 * Per-seat lists keyed 2, 3 and 4 that addToNeedCards appends to and
	 * checkIfItWorthyToTakeCardFromShowTable searches.
	 */
	ArrayList<Graphic>  ListOfNeedCardsP2 	      			= new ArrayList<Graphic>();
	ArrayList<Graphic>  ListOfNeedCardsP3 				    = new ArrayList<Graphic>();
	ArrayList<Graphic>  ListOfNeedCardsP4 					= new ArrayList<Graphic>();
	/**
	 * Stock pile. The last element is the top card: it is the one a player draws, and because it
	 * is drawn last it appears on top.
	 */
	ArrayList<Graphic>  tableHideCardList 					= new ArrayList<Graphic>();
	/**
	 * Open pile. Index 0 is always the shadow graphic added when dealing, and the last element is
	 * the card every match test compares against.
	 */
	ArrayList<Graphic>  tableShowCardList 					= new ArrayList<Graphic>();	
	
	/**
	 * Sized once from s.numberOfPlayers when the panel is built. Index 0 is the user and indexes 1
	 * to 3 are the computer players.
	 */
	Player[] players					                    = new Player[s.numberOfPlayers];
	int numberOfCardsToGiveToEachPlayer						= 8;
	
	ArrayList<Graphic> buttonList 							= new ArrayList<Graphic>();
	Paint textPaintBlack 									= new Paint();
	Paint textPaintWhite 									= new Paint();
	Paint textPaintRed     									= new Paint();

	/**
	 * Set when the view leaves its window. The computer thread's main loop and its wait for a card
	 * to land both end when it turns true, so it is volatile.
	 */
	volatile boolean isFinished 										= false;
	/**
	 * True from an ACTION_DOWN that hit a card in the user's hand until the ACTION_UP that ends
	 * the drag.
	 */
	boolean touchedSomething								= false;
	boolean ezer			  								= false;
	/**
	 * True while a finished game waits for its dialog to be dismissed. During that time
	 * updatePhysics moves nothing, onDraw may draw computer cards face up, and a win or loss is
	 * counted only while this is still false.
	 */
	boolean isBtnContinueVisible							= false;
	boolean isBtnSortVisible							    = true;
	/**
	 * Written by updatePhysics when a computer's played card reaches its stop point, and read in a
	 * spin by the computer thread, so it is volatile for that handoff between threads.
	 */
	volatile boolean isStoppedInShowTable							= false;
	boolean isGamePaused									= false;
	boolean isBtnSortPress									= false;
	
	Handler handler 										= new Handler();
	/**
	 * Result of the last game: 1 after the user empties the hand, 2 after a computer does, and
	 * back to -1 once continueToNewGame runs.
	 */
	int winOrLoose											= -1;
	/**
	 * Also -1 once someone has emptied a hand, which idles both the computer thread and the user's
	 * turn until a new deal picks a random starting seat.
	 */
	volatile int activePlayer										= 0;		// 0 for player. 1 for first AI... 
	int Wins												= 0;
	int Losses												= 0;
	
	/**
	 * True while the shape chooser is shown after the user plays an 8. While it is shown,
	 * ACTION_DOWN only tests taps against its four quadrants.
	 */
	boolean isChooseShapeVisible							= false;
	/**
	 * Set on ACTION_DOWN when the touch hit the continue button or the stock, so that the same
	 * touch does not also start a card drag.
	 */
	boolean buttonClicked 									= false;
	
	/**
	 * Position of the dragged card at touch down. It is restored whenever the drop is refused or
	 * the finger goes too near the top edge.
	 */
	int originX, originY;
	/**
	 * Top-left corner of the centered shape chooser. fillBitmapCache computes it from the scaled
	 * chooser bitmap.
	 */
	int xStartShapesPic 									= 0;
	int yStartShapesPic 									= 0;
	/**
	 * Base position of the stock pile. Every card after the first is offset from it so that the
	 * pile looks stacked.
	 */
	int tableHideCardX;	
	int tableHideCardY; 
	/**
	 * Position of the open pile, set when dealing. Played cards are placed there.
	 */
	int tableShowCardX;	
	int tableShowCardY; 
	/**
	 * Seat index of the computer that emptied its hand, reset to -1 by initialize. onDraw compares
	 * it when deciding which side hand to draw face up.
	 */
	int winnerPlayerNumber;
	Typeface font;
	/**
	 * Size of the continue button. fillBitmapCache sets it, and fillButtons reads it to center the
	 * button.
	 */
	int buttonWidth, buttonHeight;
	/**
	 * mat rotates by -90 degrees and matOpposite by +90 degrees. They turn upright card bitmaps
	 * sideways for the left and right players.
	 */
	Matrix mat, matOpposite;
	
	/**
	 * Counts finished games and is passed to each DialogNewGame. showDialogNewGame lets only one
	 * end-of-game dialog open until that dialog is dismissed.
	 */
	int gameCount 											= 0;
	boolean showDialogNewGame 								= true;
	
	/**
	 * Loads and scales all bitmaps, prepares the paints, deals the first game, starts the computer
	 * thread and registers for surface callbacks. The order matters: fillBitmapCache must run
	 * before fillCards, which takes every card face from the cache, and before fillButtons, which
	 * needs buttonWidth to center the button.
	 */
	public Panel(Context context) {
		super(context);
		Log.i("Speed Started", "Dana - The Speed game is starting!");
		
		 // Font sizes follow the panel height. With a height of 480, the white text is 480*5/100 =
		 // 24 px and the score text is 480*9/100 = 43 px after integer division.
		 int resultButtonFontSize =  Singletone.screenHeightPanel * 5/100 ;
		 int scoreFontSize        =  Singletone.screenHeightPanel * 9 /100 ;

		// One typeface loaded from the app's assets is shared by all three paints.
		font = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Regular.ttf");
		
		// Every paint centers its text, so the x passed to drawText is the middle of a label, not
		// its left edge.
		textPaintBlack.setColor(Color.BLACK);
		textPaintBlack.setTextAlign(Paint.Align.CENTER);
		textPaintBlack.setTextSize(scoreFontSize);
		textPaintBlack.setTypeface(font);
		
		
		textPaintWhite.setColor(Color.WHITE);
		textPaintWhite.setTextAlign(Paint.Align.CENTER);
		textPaintWhite.setTextSize(resultButtonFontSize);
		textPaintWhite.setTypeface(font);
		
		textPaintRed.setColor(0xFF8B0000 );
		textPaintRed.setTextAlign(Paint.Align.CENTER);
		textPaintRed.setTextSize(scoreFontSize);
		textPaintRed.setTypeface(font);
		
		// One Player per seat. GiveNamesAndPicPlaces and the dealing code index into this array,
		// so it must be filled before either runs.
		for (int i = 0; i < s.numberOfPlayers ; i++)
			players[i] = new Player();
		

		//*** Load resources in memory: ***************************************
		
		fillBitmapCache();
		// Placeholder only. The first ACTION_DOWN replaces it with the result of getGraphic.
		originGraphic   							= new Graphic( _bitmapCache.get(R.drawable.zzal));
		// Glow and card-back graphics built from cached bitmaps. The two Horizontal variants are
		// rotated a few lines below.
		pointerToYellowGlow 						= new Graphic(_bitmapCache.get(R.drawable.zzcardglow), 0, "yellow", "zzcardglow", 0, 0);
		pointerToBlueCardVertical   				= new Graphic( _bitmapCache.get(R.drawable.zzbackblue), 0, "blue", "zzbackblue", 0, 0 );
		pointerToBlueSmallCardVertical				= new Graphic( _bitmapCache.get(R.drawable.zzbackbluesmall), 0, "blue", "zzbackbluesmall", 0, 0 );
		pointerToBlueCardHorizontal			   		= new Graphic( _bitmapCache.get(R.drawable.zzbackblue), 0, "blue", "zzbackblue", 0, 0 );

		// mat and matOpposite are kept as fields because onDraw reuses them to rotate the side
		// players' small face cards.
		mat =  new Matrix();
        mat.postRotate(-90);	
		matOpposite =  new Matrix();
        matOpposite.postRotate(90);	

		// createBitmap with mat returns a new bitmap rotated by -90 degrees, so width and height
		// swap: a back 96 wide and 105 tall becomes 105 wide and 96 tall. The true flag filters
		// while rotating.
		pointerToBlueCardHorizontal.setBitmap( Bitmap.createBitmap(pointerToBlueCardHorizontal.getBitmap(), 0, 0, pointerToBlueCardHorizontal.getBitmap().getWidth(), pointerToBlueCardHorizontal.getBitmap().getHeight(), mat, true));
		pointerToBlueSmallCardHorizontal			= new Graphic( _bitmapCache.get(R.drawable.zzbackbluesmall), 0, "blue", "zzbackbluesmall", 0, 0 );
		pointerToBlueSmallCardHorizontal.setBitmap( Bitmap.createBitmap(pointerToBlueSmallCardHorizontal.getBitmap(), 0, 0, pointerToBlueSmallCardHorizontal.getBitmap().getWidth(), pointerToBlueSmallCardHorizontal.getBitmap().getHeight(), mat, true));
	
		
		//*** fill and shuffle cards: ***************************************

		fillCards();
		
		// Runs before dealing only to set the computer names and avatar positions; it does not
		// touch cards.
		GiveNamesAndPicPlaces();
		
		// One fillCards call adds 52 cards, and a four-player game adds a second set for 104.
		// After 1 open card and four hands of 8, that leaves 71 cards in the stock; two players
		// leave 52 - 1 - 16 = 35.
		if(s.numberOfPlayers == 4 )
			fillCards();

		shuffleArray(cardList);
		
		// Deals the hands and the open card and moves every remaining card to the stock. It needs
		// the shuffled cardList.
		GiveCardsToPlayersAndTable();
		
		    // Random starting seat: nextInt(max - min + 1) + min gives 0 or 1 with two players and
		    // 0 to 3 with four.
		    int max = 1;
		    
		    if (s.numberOfPlayers == 4 )
			    max = 3;
		    
		    int min = 0;
		    Random r = new Random();
		    int x = r.nextInt(max - min + 1) + min;
		    activePlayer = x;
			
		    // When the user starts, the playable cards in the hand are flagged so onDraw lays a
		    // glow over them. A card is playable when it matches the top open card's number or
		    // shape, or is any 8. When a computer starts, the computer thread sets these flags as
		    // the turn comes back to seat 0.
		    if (activePlayer == 0 )
		    {
		    	for( Graphic card : players[0].CardList )
		    	{
		    		if (card.getCardNumber() == tableShowCardList.get(tableShowCardList.size() - 1).getCardNumber() ||
		    		    card.getShape().equals( tableShowCardList.get(tableShowCardList.size() - 1).getShape()) ||
		    		    card.getCardNumber() == 8 )
		    			card.isGlow = true;		    					    			
		    		else
		    			card.isGlow = false;		    					    			
		    		
		    	}

		    }


		
		// Starts the computer thread now. It sleeps 500 ms first and then acts whenever
		// activePlayer is above 0.
		PlayersGameThread();
		
		fillButtons();

		// surfaceCreated, reached through this callback, starts _thread; the constructor only
		// builds it.
		getHolder().addCallback(this);
		_thread = new CardThread(this);
		
		setFocusable(true);
	}

	/**
	 * Gives each computer player a distinct random name from the list and places its avatar.
	 * onDraw also uses the name to find the avatar drawable, "player" plus the name, so every
	 * entry here needs a matching drawable and an entry in fillBitmapCache.
	 */
	private void GiveNamesAndPicPlaces() {
		
		ArrayList<String> names 					= new ArrayList<String>();
		names.add("dog");
		names.add("hoopoe");
		names.add("ostrich");
		names.add("turtle");
		names.add("cow");
		names.add("hedgehog");
		names.add("lion");
		names.add("tiger");
		names.add("cat");
		names.add("giraffe");
		names.add("kangaroo");
		names.add("sheep");
		names.add("wolf");
		names.add("bear");
		names.add("elphant");
		names.add("horse");
		names.add("rabbit");
		names.add("whale");
		names.add("rooster");
		names.add("duck");
		names.add("goat");
		
		// After shuffling, only the first one or three entries are taken, and the entries are all
		// different, so no two computers share a name.
		shuffleNames(names);
		
	    
		players[0].Name = s.UserName;
		players[1].Name = names.get(0);

		if (s.numberOfPlayers == 4 )
		{
			players[2].Name = names.get(1);
			players[3].Name = names.get(2);
		}

		// Avatar positions are fractions of the panel. On 800 by 480, player 1 sits at 120,120,
		// and in a four-player game player 2 sits at 320,76 and player 3 at 600,120.
		players[1].xPlace = Singletone.screenWidthPanel * 15 / 100 ;
		players[1].yPlace = Singletone.screenHeightPanel * 25 / 100 ;

		if( s.numberOfPlayers == 4 )
		{
			players[2].xPlace = Singletone.screenWidthPanel * 40 / 100 ;
			players[2].yPlace = Singletone.screenHeightPanel  * 16 / 100 ;

			players[3].xPlace = Singletone.screenWidthPanel * 75 / 100 ;
			players[3].yPlace = Singletone.screenHeightPanel * 25 / 100 ;

		}

		
		
	}
	
	// Fisher-Yates shuffle
    private void shuffleNames(ArrayList<String> myList) 
    {
    	
        Random r = new Random();
        // Walks i down from the last index to 1 and swaps element i with a random index from 0 to
        // i inclusive, so every ordering is equally likely.
        for (int i = myList.size() - 1; i > 0; i--) {
            int temp = r.nextInt(i+1);
            String saved = myList.get(temp);
            myList.set(temp, myList.get(i)); 
            myList.set(i, saved);
        }
    }

	/**
	 * Starts a new game in place. It empties every hand and both piles, rebuilds and shuffles the
	 * deck, deals, picks a random starter and refreshes the user's glow flags. continueToNewGame
	 * calls it while holding the holder lock, so the computer thread does not see half-built
	 * lists.
	 */
	private void initialize() {

		// Only the seats up to s.numberOfPlayers are cleared; the players array was sized from the
		// same value.
		for (int i = 0; i < s.numberOfPlayers; i ++ )
		{
			while( players[i].CardList.size() > 0)
				players[i].CardList.remove(0);

		}
		
		// The old shadow graphic goes with the rest of the open pile. GiveCardsToPlayersAndTable
		// adds a fresh one at index 0.
		while (tableShowCardList.size() > 0)
			tableShowCardList.remove(0);
		
		while (tableHideCardList.size() > 0)
			tableHideCardList.remove(0);

		// cardList is already empty here, because the last deal popped every card from it into the
		// hands and the stock.
		fillCards();
		
		if(s.numberOfPlayers == 4 )
			fillCards();

		shuffleArray(cardList);
		
		GiveCardsToPlayersAndTable();

		
		    int max = 1;
		    int min = 0;
		    
		    if (s.numberOfPlayers == 4 )
			    max = 3;
		    
		    Random r = new Random();
		    int x = r.nextInt(max - min + 1) + min;
		    activePlayer = x;
			
		    if (activePlayer == 0 )
		    {
		    	for( Graphic card : players[0].CardList )
		    	{
		    		if (card.getCardNumber() == tableShowCardList.get(tableShowCardList.size() - 1).getCardNumber() ||
		    		    card.getShape().equals( tableShowCardList.get(tableShowCardList.size() - 1).getShape()) ||
		    		    card.getCardNumber() == 8 )
		    			card.isGlow = true;		    					    			
		    		else
		    			card.isGlow = false;		    					    			
		    		
		    	}

		    }
		
		// Reset so that onDraw no longer treats any computer as the winner of the last game.
		winnerPlayerNumber = -1;

	}
	
	/**
	 * Lays out the stock again after onDraw has moved open-pile cards back into it. It uses the
	 * same base and stacking steps as the initial deal, so refilled cards line up with the
	 * original stack.
	 */
	private void HandleTableHideCardPlaces()
	{
		// The base x is the screen center plus a quarter card width, center - width + width*5/4.
		// On an 800 by 480 panel with 96 by 105 cards that is 400 - 96 + 120 = 424, and y is 240 -
		// 52 - 28 = 160.
		int distanceX  		= (pointerToBlueCardVertical.getBitmap().getWidth() * 5) / 4;

		tableHideCardX 		= (Singletone.screenWidthPanel  / 2)  - pointerToBlueCardVertical.getBitmap().getWidth() + distanceX;
		tableHideCardY 		= (Singletone.screenHeightPanel / 2 ) - (pointerToBlueCardVertical.getBitmap().getHeight() / 2) - Singletone.screenHeightPanel * 6 / 100 ; 		
		
		int scaleX = 0;
		int scaleY = 0;
		
		for (int i = 0; i <= tableHideCardList.size() - 1; i ++)
		{
			tableHideCardList.get(i).getCoordinates().setX( tableHideCardX + scaleX);
			tableHideCardList.get(i).getCoordinates().setY( tableHideCardY + scaleY);
			
			// Each later card moves right by width/480 and up by height/320. On 800 by 480 every
			// card shifts 1 px right and 1 px up; on a smaller panel both steps can be 0, which
			// stacks the cards exactly.
			scaleX += Singletone.screenWidthPanel / 480 ;
			scaleY -= Singletone.screenHeightPanel / 320 ;
		}
			
		
	}

	
	/**
	 * Spreads the user's hand evenly along the bottom of the panel. The coordinates written here
	 * also serve as the stop point for a card just drawn from the stock.
	 */
	private void handlePlacesCardsP1() {
		
		int YcardP1     			= Singletone.screenHeightPanel - (Singletone.screenHeightPanel * 13 / 100) ;
		int cardWidth   			= pointerToBlueCardVertical.getBitmap().getWidth();
		int distanceX ;
			
		// The gap is the free width divided by the number of cards. With an 800 px panel, 96 px
		// cards and 8 cards it is 704/8 = 88, so the cards start at 88, 176, and so on up to 704,
		// and the last one ends exactly at 800. An empty hand takes the else branch, which avoids
		// dividing by zero.
		if (players[0].CardList.size() != 0 )
			distanceX 				= (Singletone.screenWidthPanel - cardWidth)  / players[0].CardList.size();
		else
			distanceX = 1; 
		
		

		for (int i = 0; i <= players[0].CardList.size() - 1; i ++)
		{
			players[0].CardList.get(i).getCoordinates().setX( (i + 1) * distanceX );
			// Each card sits with its bottom edge 13% of the height above the bottom of the panel:
			// 480 - 62 - 105 = 313 on a 480 px panel.
			players[0].CardList.get(i).getCoordinates().setY( YcardP1 - (players[0].CardList.get(i).getBitmap().getHeight()) );
		}
	
		
	}

	/**
	 * Lays out computer player 1. In a four-player game its cards form a vertical column at the
	 * left edge; in a two-player game they form a row along the top edge, spaced like the user's
	 * hand.
	 */
	private void handlePlacesCardsP2() {
		
		if(s.numberOfPlayers == 4 )
		{
			// The column starts at 3% of the width and 10% of the height, and each card goes down
			// by 30% of the rotated small back's height. That height is the unrotated width, 64 px
			// on an 800 px panel, so the step is 19 px.
			int Xcard     		= Singletone.screenWidthPanel * 3 / 100 ;
			int distanceY 			= Singletone.screenHeightPanel * 10 / 100;

			for (int i = 0; i <= players[1].CardList.size() - 1; i ++)
			{
				players[1].CardList.get(i).getCoordinates().setX( Xcard );
				players[1].CardList.get(i).getCoordinates().setY( distanceY );

				distanceY += (pointerToBlueSmallCardHorizontal.getBitmap().getHeight() * 30)  / 100; 
			}

			
		}
		else
		{
			int cardWidth   			= pointerToBlueCardVertical.getBitmap().getWidth();
			int distanceX ;
				
			// Same spacing rule as handlePlacesCardsP1, with y fixed at 0 for the top edge. An
			// empty hand again avoids dividing by zero.
			if (players[1].CardList.size() != 0 )
				distanceX 				= (Singletone.screenWidthPanel - cardWidth)  / players[1].CardList.size();
			else
				distanceX = 1; 
			
			

			for (int i = 0; i <= players[1].CardList.size() - 1; i ++)
			{
				players[1].CardList.get(i).getCoordinates().setX( (i + 1) * distanceX);
				players[1].CardList.get(i).getCoordinates().setY( 0 );
			}

			
		}
	
		
	}

	/**
	 * Lays out computer player 2 of four as a row along the top edge. The row starts at 30% of the
	 * width, and each card lies 30% of a small back's width to the right of the one before, 19 px
	 * when that width is 64.
	 */
	private void handlePlacesCardsP3() {
		
		int distanceX     		= (Singletone.screenWidthPanel * 30 ) / 100 ;
			
			for (int i = 0; i <= players[2].CardList.size() - 1; i ++)
			{
				players[2].CardList.get(i).getCoordinates().setX( distanceX );
				players[2].CardList.get(i).getCoordinates().setY( 0 );
				
				distanceX += (pointerToBlueSmallCardVertical.getBitmap().getWidth() * 30)  / 100; 
			}
	
		
	}

	
	/**
	 * Lays out computer player 3 of four as a column on the right. Its x leaves one small card
	 * width plus 3% of the panel width before the right edge, 800 - 64 - 24 = 712 on an 800 px
	 * panel, and the cards step down as in player 1's column.
	 */
	private void handlePlacesCardsP4() {
	
			int Xcard     		= Singletone.screenWidthPanel - pointerToBlueSmallCardVertical.getBitmap().getWidth() - (Singletone.screenWidthPanel * 3 / 100) ;
			int distanceY 			= Singletone.screenHeightPanel * 10 / 100;

			for (int i = 0; i <= players[3].CardList.size() - 1; i ++)
			{
				players[3].CardList.get(i).getCoordinates().setX( Xcard );
				players[3].CardList.get(i).getCoordinates().setY( distanceY );

				distanceY += (pointerToBlueSmallCardHorizontal.getBitmap().getHeight() * 30)  / 100; 
			}
		
	}
	
	/**
	 * Deals from the end of the shuffled cardList: first one open card, then eight cards per
	 * player, with each hand laid out right after it is dealt, and finally every remaining card
	 * onto the stock. It assumes the hands and both piles start empty, which the constructor and
	 * initialize ensure.
	 */
	private void GiveCardsToPlayersAndTable() {
		
		int distanceX = 0;
		
		// The open pile lies one card width left of the screen center and 4% of the height above
		// vertical center. On 800 by 480 with 96 by 105 cards that is x 304 and y 240 - 52 - 19 =
		// 169.
		tableShowCardX = (Singletone.screenWidthPanel  / 2) - pointerToBlueCardVertical.getBitmap().getWidth() + distanceX;
		tableShowCardY = (Singletone.screenHeightPanel / 2) - (pointerToBlueCardVertical.getBitmap().getHeight() / 2) - Singletone.screenHeightPanel * 4 / 100 ;
		
		// Shadow under the open pile.
		Graphic shadow = new Graphic();
		shadow.setBitmap(_bitmapCache.get(R.drawable.zzshadow));
		shadow.getCoordinates().setX(tableShowCardX);
		shadow.getCoordinates().setY(tableShowCardY);
		// The shadow stays at index 0. The refill in onDraw never moves index 0, and shape cards
		// are placed at its coordinates, so it anchors the open pile.
		tableShowCardList.add(shadow);
		
		Graphic card = cardList.get(cardList.size() - 1);
		card.getCoordinates().setX(tableShowCardX);
		card.getCoordinates().setY(tableShowCardY);
		tableShowCardList.add(card);
		// Cards are always taken from the end of cardList, so each removal is the card just read
		// and no elements shift.
		cardList.remove(cardList.size() - 1);
		
		// Runs from 1 to numberOfCardsToGiveToEachPlayer inclusive, so each hand gets exactly that
		// many cards.
		for (int i = 1; i <= numberOfCardsToGiveToEachPlayer; i ++)
		{
			card = cardList.get(cardList.size() - 1);
			players[0].CardList.add(card);
			cardList.remove(cardList.size() - 1);
		}
		
		handlePlacesCardsP1();
		
		for (int i = 1; i <= numberOfCardsToGiveToEachPlayer; i ++)
		{
			card = cardList.get(cardList.size() - 1);
			players[1].CardList.add(card);
			cardList.remove(cardList.size() - 1);
		}
		
		handlePlacesCardsP2();
		
		if (s.numberOfPlayers == 4 )
		{
			for (int i = 1; i <= numberOfCardsToGiveToEachPlayer; i ++)
			{
				card = cardList.get(cardList.size() - 1);
				players[2].CardList.add(card);
				cardList.remove(cardList.size() - 1);
			}
			
			handlePlacesCardsP3();
			
			for (int i = 1; i <= numberOfCardsToGiveToEachPlayer; i ++)
			{
				card = cardList.get(cardList.size() - 1);
				players[3].CardList.add(card);
				cardList.remove(cardList.size() - 1);
			}
			
			handlePlacesCardsP4();
		}
		
		//***** Stock pile *****
		
		distanceX = 0;
		// The stock base uses the current card's size. All card faces are scaled to one size, so
		// this gives the same base as HandleTableHideCardPlaces.
		card = cardList.get(cardList.size() - 1);
		distanceX += (card.getBitmap().getWidth() * 5) / 4;
		
		tableHideCardX = (Singletone.screenWidthPanel  / 2) - card.getBitmap().getWidth() + distanceX;
		tableHideCardY = (Singletone.screenHeightPanel / 2) - (card.getBitmap().getHeight() / 2) - Singletone.screenHeightPanel * 6 / 100 ;
		
		int scaleX = 0;
		int scaleY = 0;
		
		// Moves the remaining cards one at a time. The card popped last from cardList ends up last
		// in the stock, so it is drawn on top and drawn first; the offsets grow by the same steps
		// as in HandleTableHideCardPlaces.
		while (cardList.size() > 0)
		{
			card.getCoordinates().setX( tableHideCardX + scaleX);
			card.getCoordinates().setY( tableHideCardY + scaleY);
			tableHideCardList.add(card);
			cardList.remove(cardList.size() - 1);
			
			// The next card is read only while one is left, so the final pass does not call get on
			// an empty list.
			if (cardList.size() > 0) card = cardList.get(cardList.size() - 1);
			
			scaleX += Singletone.screenWidthPanel / 480 ;
			scaleY -= Singletone.screenHeightPanel / 320 ;
		}
		
	}
	

	/**
	 * Advances every moving card by its speed once per call and stops it when it passes its stop
	 * point. The test depends on the side the card comes from, which is why it branches on
	 * activePlayer and on the player count. Nothing moves while the continue state is set.
	 */
	public void updatePhysics() {
		
		if (!isBtnContinueVisible  )
		{
			// Only a card just played by the current computer moves here. Cards at rest have zero
			// speed, and the speed checks keep them from setting the arrival flag.
			for (Graphic graphic : tableShowCardList)
			{
				Graphic.Coordinates coord = graphic.getCoordinates();
				Graphic.Speed speed = graphic.getSpeed();
				
				coord.setX(coord.getX() + speed.getX());
				coord.setY(coord.getY() + speed.getY());
				
				if (activePlayer == 1)
				{
					if(s.numberOfPlayers == 4 )
					{
						// With four players, player 1's card travels right from the left column,
						// so it has arrived once x passes the stop x. Arrival snaps the card to
						// the exact stop point, zeroes its speed and sets isStoppedInShowTable,
						// which releases the computer thread.
						if (coord.getX() > coord.stopPointX)
						{
							if (speed.getX() != 0) {isStoppedInShowTable = true; coord.setX(coord.stopPointX); coord.setY(coord.stopPointY);} if (speed.getY() != 0) speed.setY(0); if  (speed.getX() != 0) speed.setX(0);
						}
					}
					else
					{
						// With two players, player 1's card travels down from the top row, so
						// arrival is tested on y.
						if (coord.getY() > coord.stopPointY)						
						{
							if (speed.getY() != 0 || speed.getX() != 0) { isStoppedInShowTable = true; coord.setX(coord.stopPointX); coord.setY(coord.stopPointY); speed.setY(0); speed.setX(0); }
						}
					}
				}
				
				if (activePlayer == 2)
				{
						// Player 2 plays from the top row, so its card travels down and arrival is
						// tested on y.
						if (coord.getY() > coord.stopPointY)						
						{
							if (speed.getY() != 0){ isStoppedInShowTable = true; coord.setX(coord.stopPointX); coord.setY(coord.stopPointY); } if (speed.getY() != 0) speed.setY(0); if (speed.getX() != 0) speed.setX(0); 
						}
				}
				
				if (activePlayer == 3)
				{
						// Player 3 plays from the right column, so its card travels left and has
						// arrived once x drops below the stop x.
						if (coord.getX() < coord.stopPointX)
						{
							if (speed.getX() != 0) { isStoppedInShowTable = true; coord.setX(coord.stopPointX); coord.setY(coord.stopPointY); } if (speed.getY() != 0) speed.setY(0); if (speed.getX() != 0) speed.setX(0); 
						}
				}
			
			}

			
			// Cards drawn by the user travel down from the stock to the slot handlePlacesCardsP1
			// gave them, and stop once y passes it. Example: start y 160, stop 313, speed (313 -
			// 160)/10 = 15; after 10 steps y is 310, the 11th step reaches 325, and the card snaps
			// to 313.
			for (Graphic graphic : players[0].CardList) {
				
				Graphic.Coordinates coord = graphic.getCoordinates();
				Graphic.Speed speed = graphic.getSpeed();
				
				coord.setX(coord.getX() + speed.getX());
				coord.setY(coord.getY() + speed.getY());
				
				if (coord.getY() > coord.stopPointY)						
				{
					if (speed.getY() != 0) { coord.setX(coord.stopPointX); coord.setY(coord.stopPointY); }  speed.setY(0); speed.setX(0); 
				}
		
			}
			
			// Cards drawn by computer player 1 move left to its column in a four-player game,
			// stopping once x falls below 5% of the width, just short of the 3% slot. In a
			// two-player game they move up to the top row.
			for (Graphic graphic : players[1].CardList) {
				
				Graphic.Coordinates coord = graphic.getCoordinates();
				Graphic.Speed speed = graphic.getSpeed();
				
				coord.setX(coord.getX() + speed.getX());
				coord.setY(coord.getY() + speed.getY());

				if(s.numberOfPlayers == 4 )
				{
					int Xborder = Singletone.screenWidthPanel * 5 / 100 ;
    				
					if (coord.getX() < Xborder)						
					{
						if (speed.getX() != 0) { coord.setX(coord.stopPointX); coord.setY(coord.stopPointY); }  speed.setY(0); speed.setX(0); 
					}
				}
				else
				{
					if (coord.getY() < coord.stopPointY)						
					{
						if (speed.getY() != 0) { coord.setX(coord.stopPointX); coord.setY(coord.stopPointY); }  speed.setY(0); speed.setX(0); 
					}
				}
		
			}
			
			if(s.numberOfPlayers == 4 )
			{
				for (Graphic graphic : players[2].CardList) {
					
					Graphic.Coordinates coord = graphic.getCoordinates();
					Graphic.Speed speed = graphic.getSpeed();
					
					coord.setX(coord.getX() + speed.getX());
					coord.setY(coord.getY() + speed.getY());
					
	    			// Player 2's row is at y 0, so a card counts as arrived once its y falls below
	    			// 1.
	    			int Yborder = 1 ;
					if (coord.getY() < Yborder)						
					{
						if (speed.getY() != 0) { coord.setX(coord.stopPointX); coord.setY(coord.stopPointY); }  speed.setY(0); speed.setX(0); 
					}

				}

				for (Graphic graphic : players[3].CardList) {
					
					Graphic.Coordinates coord = graphic.getCoordinates();
					Graphic.Speed speed = graphic.getSpeed();
					
					coord.setX(coord.getX() + speed.getX());
					coord.setY(coord.getY() + speed.getY());
					
	    			// Player 3's column is 3% of the width from the right edge, and this border is
	    			// at 4%, just before it. The card stops once it crosses the border and snaps
	    			// to its slot: 704 against 712 on an 800 px panel.
	    			int Xborder = Singletone.screenWidthPanel - pointerToBlueSmallCardVertical.getBitmap().getWidth() - (Singletone.screenWidthPanel * 4 / 100) ;
					if (coord.getX() > Xborder)						
					{
						if (speed.getX() != 0) { coord.setX(coord.stopPointX); coord.setY(coord.stopPointY); }  speed.setY(0); speed.setX(0); 
					}

				}

				
			}
			
		}

	}

	
	/**
	 * Paints one frame, in layer order: backgrounds, open pile, stock, score labels, the user's
	 * hand with glows, the computer hands, avatars with names, and the shape chooser on top.
	 * Before drawing the stock it also refills an empty stock from the open pile.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		// Both background bitmaps were scaled to the full panel, so drawing them at 0,0 covers the
		// whole previous frame.
		canvas.drawBitmap( _bitmapCache.get(R.drawable.wood 		 ) ,0, 0, null); 
		canvas.drawBitmap( _bitmapCache.get(R.drawable.green_table ) ,0, 0, null); 
		
		//***** Table show cards **************************************************************************************************************************
		
		for (int i = 0; i <= tableShowCardList.size() - 1; i ++)
		{
			// The open pile is drawn in list order, so the shadow at index 0 lies underneath and
			// the last card, the one to match, lies on top.
			Bitmap bitmap = tableShowCardList.get(i).getBitmap();
			Graphic.Coordinates coord   = tableShowCardList.get(i).getCoordinates();
			canvas.drawBitmap(bitmap, coord.getX(), coord.getY(), null);
		}

		//***** Table hidden cards ****************************************************************************************************************************
		if ( tableHideCardList.size() == 0 )
		{
			// Refill when the stock is empty. Every open-pile card with a number below 20, from
			// index size-3 down to 1, moves to the stock, so the shadow and the top two entries
			// stay; shape cards carry number 100 and stay too. Example: [shadow, A, B, C, D] moves
			// B and A and leaves [shadow, C, D]. Walking downward keeps the unvisited indexes
			// valid after each removal.
			for (int  i = tableShowCardList.size() - 3; i > 0; i-- )
				if (tableShowCardList.get(i).getCardNumber() < 20 ) // Not shape card.
				{
					
					tableHideCardList.add(tableShowCardList.get(i));
					tableShowCardList.remove(tableShowCardList.get(i));
					
				}
			
			// The moved cards still carry open-pile coordinates, so they are laid out as a stack
			// again.
			HandleTableHideCardPlaces();
			
		}

		for (int i = 0; i <= tableHideCardList.size() - 1; i ++)
		{
			// Stock cards are always painted with the card back, whatever their own bitmap is.
			Bitmap bitmap      = pointerToBlueCardVertical.getBitmap();
			Graphic.Coordinates coord  = tableHideCardList.get(i).getCoordinates();
			canvas.drawBitmap(bitmap, coord.getX(), coord.getY(), null);
		}
		
		//***** Wins show **************************************************************************************************************************
		
		int YplaceWins			  		= Singletone.screenHeightPanel - pointerToBlueCardVertical.getBitmap().getHeight() - (Singletone.screenHeightPanel * 21 / 100) ;
		// The label sits 32% of the width from the right edge, x 544 on an 800 px panel. The text
		// x adds half the label width because the paint centers its text.
		int XplaceLabel 		  		= Singletone.screenWidthPanel - (Singletone.screenWidthPanel  * 32 / 100) ;
		int YplaceLabel 		  		= Singletone.screenHeightPanel - pointerToBlueCardVertical.getBitmap().getHeight() - (Singletone.screenHeightPanel * 26 / 100) ;

		
		canvas.drawBitmap(_bitmapCache.get(R.drawable.label) , XplaceLabel, YplaceLabel, null);
		
		// Separate win and loss counters for two- and four-player games are read from the
		// singleton.
		if (s.numberOfPlayers == 4)
			canvas.drawText("Wins: " + s.Wins4Players , _bitmapCache.get(R.drawable.label).getWidth() / 2 + XplaceLabel , YplaceWins , textPaintWhite);
		else
			canvas.drawText("Wins: " + s.Wins2Players , _bitmapCache.get(R.drawable.label).getWidth() / 2 + XplaceLabel , YplaceWins , textPaintWhite);
		
		if (s.numberOfPlayers == 4)
			canvas.drawText("Losses: " + s.Losses4Players , _bitmapCache.get(R.drawable.label).getWidth() / 2 + XplaceLabel , canvas.getHeight() - pointerToBlueCardVertical.getBitmap().getHeight() - (Singletone.screenHeightPanel * 16 / 100) , textPaintWhite);
		else
			canvas.drawText("Losses: " + s.Losses2Players , _bitmapCache.get(R.drawable.label).getWidth() / 2 + XplaceLabel , canvas.getHeight() - pointerToBlueCardVertical.getBitmap().getHeight() - (Singletone.screenHeightPanel * 16 / 100) , textPaintWhite);

		
		    //***** Player 0 show **************************************************************************************************************************
				
			for (int i = 0; i <= players[0].CardList.size() - 1; i ++)
			{
				Bitmap bitmap = players[0].CardList.get(i).getBitmap();
								
				Graphic.Coordinates coord   = players[0].CardList.get(i).getCoordinates();
				canvas.drawBitmap(bitmap, coord.getX() , coord.getY() , null);
				
				// The glow overlay is drawn only on the user's turn, because the isGlow flags stay
				// set while the computers play.
				if (players[0].CardList.get(i).isGlow == true && activePlayer == 0)
					canvas.drawBitmap( _bitmapCache.get(R.drawable.zzcardglow) , coord.getX() , coord.getY() , null);
				
			}
			
		    //***** Names show **************************************************************************************************************************

		    int x ;
		    
		    // In a four-player game the user's name label uses player 2's x, 40% of the width;
		    // otherwise the label is centered.
		    if (s.numberOfPlayers == 4)
			    x = players[2].xPlace;
		    else
		    	x = (Singletone.screenWidthPanel / 2) -  _bitmapCache.get(R.drawable.label_blue).getWidth() / 2  ;
			
		    int y = ((Singletone.screenHeightPanel * 64  ) / 100   ) ;

			canvas.drawBitmap( _bitmapCache.get(R.drawable.label_blue) , x, y - (Singletone.screenHeightPanel * 3 / 100), null);
            canvas.drawText(s.UserName, x + _bitmapCache.get(R.drawable.label_blue).getWidth() * 50 / 100, y, textPaintWhite);

            //***** Player 1 show **************************************************************************************************************************

            if( s.numberOfPlayers == 4 )
            {				

				// Drawn from last to first, so the first card of the column lands on top. A
				// face-up card is found by its picture name plus "small" and rotated with mat so
				// that it lies sideways like the backs.
				for (int i = players[1].CardList.size() - 1; i >= 0 ; i --)
				{
					Bitmap bitmap = null;
					if (isBtnContinueVisible && winnerPlayerNumber == 2)
					{			            		
			            int ResSmallPic = getResources().getIdentifier(players[1].CardList.get(i).getPicName() + "small" , "drawable", s.packageName);

			            bitmap      =_bitmapCache.get(ResSmallPic);
			            bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(),  bitmap.getHeight(), mat, true);
					}
					else
					{			            		
						bitmap = pointerToBlueSmallCardHorizontal.getBitmap();
					}
					
			        Graphic.Coordinates coord   = players[1].CardList.get(i).getCoordinates();
					canvas.drawBitmap(bitmap, coord.getX(), coord.getY(), null);
				}
            }
            else
            {
				for (int i = 0; i <= players[1].CardList.size() - 1; i ++)
				{
					Bitmap bitmap      = null;
					// In a two-player game the other hand is drawn face up, with its full-size
					// faces, once the continue state is set.
					if (isBtnContinueVisible )
					{			            		
						bitmap = players[1].CardList.get(i).getBitmap();
					}
					else
					{			            		
						bitmap = pointerToBlueCardVertical.getBitmap();
					}
			        Graphic.Coordinates coord   = players[1].CardList.get(i).getCoordinates();
					canvas.drawBitmap( bitmap, coord.getX(), coord.getY(), null);
				}
            }

            //***** Player 2 show **************************************************************************************************************************

			if( s.numberOfPlayers == 4 )
			{				
				// Any exception while drawing this hand is caught and dropped, so the rest of the
				// frame still draws.
				try
				{
	            	Bitmap bitmap = null;
					
					for (int i = 0; i <= players[2].CardList.size() - 1; i ++)
					{
						if (isBtnContinueVisible && winnerPlayerNumber == 3)
						{			            		
				            int ResSmallPic  = getResources().getIdentifier(players[2].CardList.get(i).getPicName() + "small" , "drawable", s.packageName);

				            bitmap      = _bitmapCache.get(ResSmallPic); 
						}
						else
						{
							bitmap = pointerToBlueSmallCardVertical.getBitmap();		            		
						}
	
						Graphic.Coordinates coord = players[2].CardList.get(i).getCoordinates();
						canvas.drawBitmap( bitmap, coord.getX(), coord.getY(), null);
					}
				}
				catch (Exception ex)
				{}
	
	            
	            //***** Player 3 show **************************************************************************************************************************
	
				try
				{
	            	Bitmap bitmap = null;
					
					for (int i = 0; i <= players[3].CardList.size() - 1; i ++)
					{
						if (isBtnContinueVisible && winnerPlayerNumber == 4)
						{			            		
				            int ResSmallPic  = getResources().getIdentifier(players[3].CardList.get(i).getPicName() + "small" , "drawable", s.packageName);

				            bitmap      = _bitmapCache.get(ResSmallPic);
							// Player 3's face-up cards are turned the opposite way, with
							// matOpposite, because that column is on the right edge.
							bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(),  bitmap.getHeight(), matOpposite, true);
						}
						else
						{			            		
							bitmap = pointerToBlueSmallCardHorizontal.getBitmap();		            		
						}
	
				        Graphic.Coordinates coord = players[3].CardList.get(i).getCoordinates();
						canvas.drawBitmap( bitmap, coord.getX(), coord.getY(), null);
					}
				}
				catch (Exception ex)
				{}
	
				
			}
				
				
            //***** Names and Glows N P1-3 show **************************************************************************************************************************

            for( int i = 1; i < s.numberOfPlayers; i ++ )
            {
                // The glow image is drawn under the avatar of the computer whose turn it is, at
                // the same position, so it marks the active seat.
                if ( activePlayer == i)
        		{
                	Bitmap bitmap = _bitmapCache.get(R.drawable.playerglow);
        			canvas.drawBitmap( bitmap, players[i].xPlace - ((Singletone.screenWidthPanel * 2 ) / 100) , players[i].yPlace , null);
        		}

    			String userPic      			= "player" + players[i].Name ;

    			// The avatar resource is found by name, "player" plus the computer's name, and
    			// taken from the cache at its scaled size.
    			int ResUserPic                  = getResources().getIdentifier(userPic, "drawable", s.packageName);

    			Bitmap bitmap = _bitmapCache.get(ResUserPic);
    			canvas.drawBitmap(bitmap, players[i].xPlace - ((Singletone.screenWidthPanel * 2 ) / 100) , players[i].yPlace, null);	            		

    			x = players[i].xPlace; 
    			// The name label goes just under the avatar. The label is drawn 3% of the height
    			// above y, so the text baseline at y falls inside the label.
    			y = players[i].yPlace + _bitmapCache.get(ResUserPic).getHeight() ;

    			canvas.drawBitmap(_bitmapCache.get(R.drawable.label_blue), x, y - ((Singletone.screenHeightPanel * 3  ) / 100), null);
                canvas.drawText(players[i].Name, x + (_bitmapCache.get(R.drawable.label_blue).getWidth() * 50) / 100, y, textPaintWhite);
	       
			}

			//***** Shape choose show ********************************************************************************

			if (isChooseShapeVisible) 
			{
				Bitmap bitmap = _bitmapCache.get(R.drawable.chooseshape);
				canvas.drawBitmap(bitmap, xStartShapesPic, yStartShapesPic , null);
			}

	}
	
	/********************* End of screen draw *********************************************/ 



	
	private void fillButtons() {

		// Adds the continue button, centered horizontally, 1.3 card heights from the top of the
		// panel. On 800 by 480 that is y 105 + 31 = 136 and x 400 - 100 = 300. buttonWidth must
		// already be set by fillBitmapCache.
		int screenWidth      = Singletone.screenWidthPanel ;
        int x  ;
        int y            = pointerToBlueCardVertical.getBitmap().getHeight() + pointerToBlueCardVertical.getBitmap().getHeight() * 30 / 100 ;
        x                = screenWidth / 2  - buttonWidth / 2;
        
        addToButtonList(0, "continue"     , "btn_continue"    , x, y);

	}


	/**
	 * Builds a button Graphic from a drawable looked up by name. Its bitmap comes from the cache,
	 * so that drawable must have been put there first.
	 */
	private void addToButtonList(int Number, String shape, String picName, int x, int y)  
	{
		
		int resID             = getResources().getIdentifier(picName, "drawable", s.packageName);

		Graphic button1   = new Graphic
		(
			 _bitmapCache.get(resID),
			 Number,
			 shape,
			 picName,
			 x,
			 y
		);
			
		buttonList.add(button1);	
	}
	
		
	/**
	 * Handles the user's side of the game. ACTION_DOWN presses the continue button, draws from the
	 * stock, picks a hand card, or picks a quadrant of the shape chooser; ACTION_MOVE drags the
	 * picked card; ACTION_UP plays it if the play is legal or puts it back. The whole handler
	 * holds the holder lock, as the computer thread does when it changes the card lists.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		

		synchronized(getHolder()) {
			
			boolean isCollision = false;
			boolean isCollisionWithShowTableCard = false;
			
		    //***** Down event ***********************************************************************************
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				// Cleared on each new touch, so a press from an earlier touch cannot block a drag.
				buttonClicked = false;
				
				if( !isChooseShapeVisible)
				{

						buttonClicked = false;

						try
						{
							/*****  Check if button is pressed *************************************************/
							
							for (Graphic btn : buttonList)
							{
								// The button is hit-tested only while the continue state is shown,
								// and the test excludes all four edges.
								if (btn.getPicName().equals("btn_continue") && isBtnContinueVisible)
								{
									Graphic.Coordinates coord = btn.getCoordinates();
							
									int buttonXStart = coord.getX();
									int buttonXEnd   = buttonXStart + btn.getBitmap().getWidth();
									int buttonYStart = coord.getY();
									int buttonYEnd   = buttonYStart + btn.getBitmap().getHeight() ;

									if ( buttonXStart < (int) event.getX() && (int) event.getX() < buttonXEnd &&
									     buttonYStart < (int) event.getY() && (int) event.getY() < buttonYEnd ) 
									{
										buttonClicked = true;
										break;
									}
								}
							}
							
							//*****  Draw a card from the stock *****
							if (tableHideCardList.size() > 0 && activePlayer == 0)
							{ 
								// Tapping the top stock card on the user's turn draws it. The card
								// is added to the hand and the hand is laid out again, which gives
								// the card its destination; it is then put back at its stock
								// position and given one tenth of the distance as speed, so
								// updatePhysics brings it there in about ten steps. Drawing ends
								// the user's turn: activePlayer passes to 1.
								Bitmap bitmap      = tableHideCardList.get(tableHideCardList.size() - 1).getBitmap();
								Graphic.Coordinates coord  = tableHideCardList.get(tableHideCardList.size() - 1).getCoordinates();
								
								int buttonXStart = coord.getX();
								int buttonXEnd   = buttonXStart + bitmap.getWidth();
								int buttonYStart = coord.getY();
								int buttonYEnd   = buttonYStart + bitmap.getHeight() ;


								if ( buttonXStart < (int) event.getX() && (int) event.getX() < buttonXEnd &&
									 buttonYStart < (int) event.getY() && (int) event.getY() < buttonYEnd ) 
								{
										buttonClicked = true;
										Graphic tableHideCard = tableHideCardList.get(tableHideCardList.size() - 1);
										
								        int startPointX = tableHideCard.getCoordinates().getX();
								        int startPointY = tableHideCard.getCoordinates().getY();
								        
										players[0].CardList.add(tableHideCard);
										tableHideCardList.remove(tableHideCardList.size() - 1);
										handlePlacesCardsP1();

								        int stopPointX = tableHideCard.getCoordinates().getX();
								        int stopPointY = tableHideCard.getCoordinates().getY();
								        
								        tableHideCard.getCoordinates().stopPointX = stopPointX;
								        tableHideCard.getCoordinates().stopPointY = stopPointY;

									    
								        tableHideCard.getCoordinates().setX(startPointX);
								        tableHideCard.getCoordinates().setY(startPointY);
							    		
									    int diff = stopPointX - startPointX;
							    		// Integer division truncates the speed. A 278 px move
							    		// gives 27 px per step, so after ten steps the card is
							    		// still short in x, and the stop test on y snaps it into
							    		// place.
							    		int amplitude = diff / 10;
							    		
							    		tableHideCard.getSpeed().setX(amplitude);

							    		amplitude = (stopPointY - startPointY) / 10;
							    		tableHideCard.getSpeed().setY(amplitude);
							    		
							    		activePlayer = 1;
								
								}
								
							}
							
							
							
							// A touch that hit neither the button nor the stock may start a drag.
							// getGraphic returns the topmost hand card under the finger, or null,
							// and returning true keeps the rest of the gesture coming to this
							// view.
							if( !buttonClicked )
							{
						    	originGraphic  								 = getGraphic( event.getX(), event.getY() ); 
						    	
						    	
						    	if (originGraphic != null)
						    	{
									originX                                      = originGraphic.getCoordinates().getX();
							    	originY                                      = originGraphic.getCoordinates().getY();
							    	
							    	_currentGraphic                              = originGraphic; 
						    		touchedSomething				             = true;
						    		return true;
						    	}
						    	else
						    	{
						    		touchedSomething				             = false;
						    		return true;
						    	}
						    	
						    	
							}
							

						}
						catch (Exception ex)
						{
							throw new RuntimeException(ex);
						}

				}
				else
				{

					// The chooser bitmap is split into four equal quadrants: top-left gives
					// "tiltan", top-right "lev", bottom-left "yaalom" and bottom-right "ale".
					// Example: a 400 by 288 chooser at 200,96 puts the top-left quadrant at x 200
					// to 400 and y 96 to 240.
					int picShapesWidth = _bitmapCache.get(R.drawable.chooseshape).getWidth();
					int picShapesHeight = _bitmapCache.get(R.drawable.chooseshape).getHeight();
					int xStartTiltan = xStartShapesPic;
					int yStartTiltan = yStartShapesPic;
					int xEndTiltan = xStartTiltan + picShapesWidth / 2;
					int yEndTiltan = yStartTiltan + picShapesHeight / 2;

					int xStartLev = xEndTiltan;
					int yStartLev = yStartShapesPic;
					int xEndLev = xStartLev + picShapesWidth / 2;
					int yEndLev = yStartLev + picShapesHeight / 2;

					int xStartYaalom = xStartShapesPic;
					int yStartYaalom = yEndTiltan;
					int xEndYaalom = xStartYaalom + picShapesWidth / 2;
					int yEndYaalom = yStartYaalom + picShapesHeight / 2;

					int xStartAle = xEndTiltan;
					int yStartAle = yEndTiltan;
					int xEndAle = xStartAle + picShapesWidth / 2;
					int yEndAle = yStartAle + picShapesHeight / 2;

					if (xStartTiltan <= (int) event.getX() && (int) event.getX() <= xEndTiltan && yStartTiltan <= (int) event.getY() && (int) event.getY() <= yEndTiltan) {

						// The chosen shape becomes a card with number 100. No real card has that
						// number, so only its shape can be matched. Its bitmap is the cached
						// full-size shape picture.
						Graphic shapeCard = new Graphic();
						shapeCard.setCardNumber(100);
						shapeCard.setShape("tiltan");
						shapeCard.setPicName("zzshapetiltan");
						shapeCard.setBitmap(_bitmapCache.get(R.drawable.zzshapetiltan));
						// Index 0 of the open pile is the shadow, so the shape card lands exactly
						// over the pile, on top of the 8 that was just played.
						shapeCard.getCoordinates().setX(tableShowCardList.get(0).getCoordinates().getX());
						shapeCard.getCoordinates().setY(tableShowCardList.get(0).getCoordinates().getY());
						
						tableShowCardList.add(shapeCard);
						
						isChooseShapeVisible = false;
						// Naming the shape ends the user's turn, passing it from 0 to 1.
						activePlayer++;
					}

					if (xStartLev <= (int) event.getX() && (int) event.getX() <= xEndLev && yStartLev <= (int) event.getY() && (int) event.getY() <= yEndLev) {

						Graphic shapeCard = new Graphic();
						shapeCard.setCardNumber(100);
						shapeCard.setShape("lev");
						shapeCard.setPicName("zzshapelev");
						shapeCard.setBitmap(_bitmapCache.get(R.drawable.zzshapelev));
						shapeCard.getCoordinates().setX(tableShowCardList.get(0).getCoordinates().getX());
						shapeCard.getCoordinates().setY(tableShowCardList.get(0).getCoordinates().getY());
						
						tableShowCardList.add(shapeCard);
						isChooseShapeVisible = false;
						activePlayer++;
					}

					if (xStartAle <= (int) event.getX() && (int) event.getX() <= xEndAle && yStartAle <= (int) event.getY() && (int) event.getY() <= yEndAle) {

						Graphic shapeCard = new Graphic();
						shapeCard.setCardNumber(100);
						shapeCard.setShape("ale");
						shapeCard.setPicName("zzshapeale");
						shapeCard.setBitmap(_bitmapCache.get(R.drawable.zzshapeale));
						shapeCard.getCoordinates().setX(tableShowCardList.get(0).getCoordinates().getX());
						shapeCard.getCoordinates().setY(tableShowCardList.get(0).getCoordinates().getY());
						
						tableShowCardList.add(shapeCard);
						isChooseShapeVisible = false;
						activePlayer++;
					}
					
					if (xStartYaalom <= (int) event.getX() && (int) event.getX() <= xEndYaalom && yStartYaalom <= (int) event.getY() && (int) event.getY() <= yEndYaalom) {

						Graphic shapeCard = new Graphic();
						shapeCard.setCardNumber(100);
						shapeCard.setShape("yaalom");
						shapeCard.setPicName("zzshapeyaalom");
						shapeCard.setBitmap(_bitmapCache.get(R.drawable.zzshapeyaalom));
						shapeCard.getCoordinates().setX(tableShowCardList.get(0).getCoordinates().getX());
						shapeCard.getCoordinates().setY(tableShowCardList.get(0).getCoordinates().getY());
						
						tableShowCardList.add(shapeCard);
						
						isChooseShapeVisible = false;
						activePlayer++;
					}

				}
			}
			
		    //***** Move event ***********************************************************************************

			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				try
				{
					
			        // Only a card picked on ACTION_DOWN moves. A touch within 50 px of the top
			        // edge sends the card back to its origin instead of following the finger.
			        if ( touchedSomething )
			        {
			        	
			        	// If user try to drag the image out of the pic:
			        	if (event.getY() < 50)
			        	{
			        		_currentGraphic.getCoordinates().setX(originX);
			        		_currentGraphic.getCoordinates().setY(originY);
			        	}
			        	else
			        	{
	                		// The touch point is handed to the card's coordinates through
	                		// setTouchedX and setTouchedY.
	                		_currentGraphic.getCoordinates().setTouchedX((int) event.getX());
	                		_currentGraphic.getCoordinates().setTouchedY((int) event.getY());
			        	}
			            
						
					}
					
				}
				catch (Exception ex)
				{
					throw new RuntimeException(ex);
				}
				
				
			}
		    //***** Up event ***********************************************************************************

			else if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				try
				{					
										    	
					// A touch that pressed the button or drew from the stock clears isBtnSortPress
					// when the finger lifts.
					if ( buttonClicked )
					{
						isBtnSortPress = false;
					}

					// Not the user's turn: put the card back.
					if ( touchedSomething && activePlayer != 0 )
					{
			        	// A card dragged when it is not the user's turn always goes back to where
			        	// it was picked up, and the drag ends.
			        	touchedSomething = false;
			        	
                		_currentGraphic.getCoordinates().setX(originX);
                		_currentGraphic.getCoordinates().setY(originY);

					}

					
					if ( touchedSomething )
					{
			        	touchedSomething = false;
			        	
			        	for (int i = 0; i <= players[0].CardList.size() - 1; i ++)
			        	{
			        		if (activePlayer == 0 && !isChooseShapeVisible)
			        		{
                    			// The drop is tested against the top open card by bounding boxes.
                    			// A card that shares neither number nor shape with it and is not
                    			// an 8 goes back; any other card is played.
                    			isCollisionWithShowTableCard = checkCollision( _currentGraphic, tableShowCardList.get(tableShowCardList.size() - 1) );
				    			
				    			if ( isCollisionWithShowTableCard )
				    			{
				        			if (_currentGraphic.getCardNumber() != tableShowCardList.get(tableShowCardList.size() - 1).getCardNumber() &&
				        				_currentGraphic.getShape().equals(tableShowCardList.get(tableShowCardList.size() - 1).getShape()) == false &&
				        			    _currentGraphic.getCardNumber() != 8 ) 
				        			{
				                		_currentGraphic.getCoordinates().setX(originX);
				                		_currentGraphic.getCoordinates().setY(originY);
				        				
				        			}
				        			else
				        			{
				        				
				        				// Playing an 8 opens the chooser. The turn then passes
				        				// only when a quadrant is tapped.
				        				if (_currentGraphic.getCardNumber() == 8)
				        				{
				                			isChooseShapeVisible = true;
				        				}
				        				
				        				Graphic tableShowCard = _currentGraphic;
								                										
										// The played card leaves the hand, takes the top card's
										// exact position and becomes the new top, and the
										// remaining hand closes up.
										players[0].CardList.remove(_currentGraphic);
										tableShowCard.getCoordinates().setX(tableShowCardList.get(tableShowCardList.size() - 1).getCoordinates().getX());
										tableShowCard.getCoordinates().setY(tableShowCardList.get(tableShowCardList.size() - 1).getCoordinates().getY());
										tableShowCardList.add(tableShowCard);
										
										handlePlacesCardsP1();
										boolean playerOut = false;
								        
								        // An empty hand ends the game. The chooser is closed,
								        // because no shape needs naming after the last card.
								        if ( players[0].CardList.size() == 0 )
								        {
								        	isChooseShapeVisible = false;
								        	playerOut = true;
								        }
								        
								        
								        // The continue flag keeps a single win from being counted
								        // twice. The stored win counter goes up, play pauses, and
								        // the result dialog is shown once on the UI thread;
								        // dismissing it calls continueToNewGame and allows the
								        // next dialog.
								        if ( playerOut && !isBtnContinueVisible )
								        {
							        		 if( s.numberOfPlayers == 4 )
							        			 s.updateWins4Players(s.Wins4Players + 1);
							        		 else
							        			 s.updateWins2Players(s.Wins2Players + 1);
											 
								        	isGamePaused = true;
								        	isBtnContinueVisible = true;
								        	
								        	if (showDialogNewGame)
								        	{
								        		showDialogNewGame = false;
								        		
								        		((Activity) getContext()).runOnUiThread(new Runnable() {
								        			@Override
								        			public void run() {
								        				gameCount++;
								        				DialogNewGame myDialog = new DialogNewGame((Activity) getContext(), "YOU WIN!!!", gameCount, s.INTERSTITIAL_UNIT_ID);
								        				myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								        					@Override
								        					public void onDismiss(DialogInterface dialog) {
								        						continueToNewGame();
								        						showDialogNewGame = true;
								        					}
								        				});
								        				myDialog.show();
								        				myDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
								        			}
								        		});
								        	}
								        	
								        	isBtnSortVisible     = false;
								        	
								        	winOrLoose = 1;

											// -1 keeps both the computer thread and the user's
											// taps idle until the new deal.
											activePlayer = -1;
											
								        }
				        				
				        				// A normal legal play hands the turn to computer player 1.
				        				// After an 8 the chooser tap does that instead, so the
				        				// turn is not passed here while the chooser is open.
				        				if (activePlayer != -1 && !isChooseShapeVisible)
				        					activePlayer = 1;

				        			}
				    			}
				    		}
					}
					
					// When the drop did not land on the top open card, the dragged card returns to
					// its origin.
					if( !isCollision && !isCollisionWithShowTableCard )
					{
                		_currentGraphic.getCoordinates().setX(originX);
                		_currentGraphic.getCoordinates().setY(originY);
					}
				
				return true;

				}
				
				} catch (Exception ex) {
					throw new RuntimeException(ex); 
				}
				}
			
			else {}
		return true;
		}
	}

    /**
     * Runs on the UI thread when the result dialog closes. It calls the singleton's interstitial
     * method, deals a new game under the holder lock, and only then clears the game-over flags, so
     * drawing, movement and the computer thread resume on the fresh lists.
     */
    private void continueToNewGame() {
    	s.showAppBrainInterstitial();
    	synchronized (getHolder()) { initialize(); }
    	isBtnContinueVisible = false;
    	isBtnSortVisible     = true;
    	winOrLoose = -1;
    	isGamePaused = false;	   

	}
	/********************************/

    
	private void PlayersGameThread () {
		
		// Background thread that plays the computer turns until isFinished. For the seat in
		// activePlayer it waits, plays a matching card if it has one (an 8 only when nothing else
		// matches) or else draws from the stock, and checks whether that hand is now empty. It
		// then waits for a played card to land, names a shape after an 8, and passes the turn on.
		Thread t = new Thread(new Runnable() {

    		@Override
    		public void run() {
    		
	            try {
	               // Gives the panel half a second before the first turn. An interrupt during this
	               // sleep ends the thread.
	               Thread.sleep(500);

	            } catch (Exception ex) {return;} 

    			// Each pass reads activePlayer, which the touch handler also changes. Any
    			// exception inside the loop is rethrown wrapped in a RuntimeException, which ends
    			// the thread.
    			while(!isFinished)
				try {
					
					if ( activePlayer > 0 )
					{
						
						boolean takedFromHide = false;
						
						// Pause so that the user can follow each computer move.
						Thread.sleep(1000);
						
						
						boolean cardExistInHand = false;
						ArrayList<Graphic> EightsList = new ArrayList<Graphic>();
						ArrayList<Graphic> GoodCardList = new ArrayList<Graphic>();
						Graphic tableShowCard;
			        	
			        	// Collects the playable cards against the top open card. Non-8 matches go
			        	// into GoodCardList and 8s into EightsList, so 8s are held back.
			        	for (Graphic card : players[activePlayer].CardList)
			        	{
		    		        if (card.getCardNumber() == tableShowCardList.get(tableShowCardList.size() - 1).getCardNumber() ||
		    		            card.getShape().equals( tableShowCardList.get(tableShowCardList.size() - 1).getShape()) ||
		    		            card.getCardNumber() == 8 )
			        		{
		    		        	cardExistInHand = true;
		    		        	
		    		        	if (card.getCardNumber() == 8)
		    		        		EightsList.add(card);
		    		        	else
		    		        		GoodCardList.add(card);
			        		}
			        	}
			        	
			        	boolean choosedEight = false;
			        	if (cardExistInHand)
			        	{
			        		Thread.sleep(1000);
			        		// Choosing and moving the card happens under the holder lock, so
			        		// onTouchEvent and initialize never see a card missing from both
			        		// lists. The last non-8 match is preferred, and an 8 is played only
			        		// when no other card matches.
			        		synchronized (getHolder()) {
			        		if(GoodCardList.size() > 0 )
			        			tableShowCard = GoodCardList.get(GoodCardList.size() - 1);
			        		else
			        		{
			        			tableShowCard = EightsList.get(EightsList.size() - 1);
			        			choosedEight = true;
			        		}
			        		
							players[activePlayer].CardList.remove(tableShowCard);
	
							// The played card flies to the current top card's position, so the
							// stop point must be read before the new card is appended.
							int stopPointX = tableShowCardList.get(tableShowCardList.size() - 1).getCoordinates().getX();
							int stopPointY = tableShowCardList.get(tableShowCardList.size() - 1).getCoordinates().getY();

							// The last card of a hand is placed directly with no motion. The game
							// is about to end, and once the continue state is set updatePhysics
							// would no longer move it.
							if (players[activePlayer].CardList.size() == 0)
							{
								tableShowCard.getCoordinates().setX(stopPointX);				
								tableShowCard.getCoordinates().setY(stopPointY);				
							}
							else
							{
								int startPointX = tableShowCard.getCoordinates().getX();
								int startPointY = tableShowCard.getCoordinates().getY();
								
								tableShowCard.getCoordinates().stopPointX = stopPointX;
								tableShowCard.getCoordinates().stopPointY = stopPointY;
	
								// The speed is one tenth of the distance, as for the user's draws,
								// so the card crosses in about ten updatePhysics steps.
								int diff = stopPointX - startPointX;
								int amplitude = diff / 10;
								tableShowCard.getSpeed().setX(amplitude);
	
								amplitude = (stopPointY - startPointY) / 10;
								tableShowCard.getSpeed().setY(amplitude);
								
							}
							
							tableShowCardList.add(tableShowCard);
				    		
				    		// The hand is laid out again after the card leaves. Seat 1 uses
				    		// handlePlacesCardsP2, seat 2 uses handlePlacesCardsP3 and seat 3 uses
				    		// handlePlacesCardsP4.
				    		switch (activePlayer) {
							case 1:
								handlePlacesCardsP2();
								break;
							case 2:
								handlePlacesCardsP3();
								break;
							case 3:
								handlePlacesCardsP4();
								break;
				
							default:
								break;
							}
			        		}
			        	}
			        	else synchronized (getHolder())
			        	{
			        		// With no playable card the computer draws the top stock card. With an
			        		// empty stock nothing is drawn this turn, and the turn still passes
			        		// on.
			        		takedFromHide = true;
			        		
			        		if (tableHideCardList.size() > 0)
			        		{
				        		// Take from stock;
				        		
				        		Graphic tableHideCard = tableHideCardList.get(tableHideCardList.size() - 1);
				        		
						        int startPointX = tableHideCard.getCoordinates().getX();
						        int startPointY = tableHideCard.getCoordinates().getY();
						                										
								// The card joins the hand and the hand is laid out first, which
								// gives the card its destination. It is then put back at its stock
								// position and given one tenth of the distance as speed.
								players[activePlayer].CardList.add(tableHideCard);
				        		
					    		switch (activePlayer) {
								case 1:
									handlePlacesCardsP2();
									break;
								case 2:
									handlePlacesCardsP3();
									break;
								case 3:
									handlePlacesCardsP4();
									break;
					
								default:
									break;
								}

								tableHideCardList.remove(tableHideCardList.size() - 1);
								
						        int stopPointX = tableHideCard.getCoordinates().getX();
						        int stopPointY = tableHideCard.getCoordinates().getY();
						        
						        tableHideCard.getCoordinates().stopPointX = stopPointX;
						        tableHideCard.getCoordinates().stopPointY = stopPointY;
		
							    
						        tableHideCard.getCoordinates().setX(startPointX);
						        tableHideCard.getCoordinates().setY(startPointY);
					    		
							    int diff = stopPointX - startPointX;
					    		int amplitude = diff / 10;
					    		
					    		tableHideCard.getSpeed().setX(amplitude);

					    		amplitude = (stopPointY - startPointY) / 10;
					    		tableHideCard.getSpeed().setY(amplitude);

			        		}
	
				    	}
			        	

				        boolean playerOut = false;
				        
				        if ( players[activePlayer].CardList.size() == 0 )
				        {
				        	playerOut = true;
				        }
				        
				        
				        // When this computer's hand is empty, the user loses. The stored loss
				        // counter goes up once, guarded by the continue flag, and the winner's
				        // seat is recorded before activePlayer is set to -1 to stop play.
				        if ( playerOut && !isBtnContinueVisible )
				        {
				        	Losses++;
				        	
			        		 if( s.numberOfPlayers == 4 )
			        			 s.updateLosses4Players(s.Losses4Players + 1);
			        		 else
			        			 s.updateLosses2Players(s.Losses2Players + 1);
								        	
				        	isGamePaused = true;
				        	isBtnContinueVisible = true;
				        	
				        	// This thread cannot touch views, so the result dialog is built and
				        	// shown through runOnUiThread. Its dismissal starts the next game.
				        	if (showDialogNewGame)
				        	{
				        		showDialogNewGame = false;
				        		
				        		((Activity) getContext()).runOnUiThread(new Runnable() {
				        			@Override
				        			public void run() {
				        				gameCount++;
				        				DialogNewGame myDialog = new DialogNewGame((Activity) getContext(), "YOU LOSE!!!", gameCount, s.INTERSTITIAL_UNIT_ID);
				        				myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				        					@Override
				        					public void onDismiss(DialogInterface dialog) {
				        						continueToNewGame();
				        						showDialogNewGame = true;
				        					}
				        				});
				        				myDialog.show();
				        				myDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
				        			}
				        		});
				        	}
				        	
				        	isBtnSortVisible     = false;
				        	
				        	winOrLoose = 2;
		        			winnerPlayerNumber = activePlayer;
		        			activePlayer = -1;
					        
				        }

				        if ( activePlayer != -1 )
				        {
							// After playing a card, the thread spins until updatePhysics reports
							// that the card reached the open pile, or until the panel is finished,
							// so the next move starts only after the animation.
							if (!takedFromHide)
							{
								isStoppedInShowTable = false;
								
								// Wait until the played card reaches the open pile.
								while( !isStoppedInShowTable && !isFinished );
										
								// After an 8, the computer names the shape it holds most of, and a
								// number-100 shape card is laid at the shadow's position on top of
								// the 8. The resource is looked up as "zzshape" plus the shape,
								// which matches one of the four shape bitmaps in the cache.
								if (choosedEight)
								{
									Thread.sleep(1000);
			
									String maxShape = getMaxShape(players[activePlayer].CardList);
			
									Graphic graphic = new Graphic();
									graphic.setShape(maxShape);
									graphic.setCardNumber(100);
									graphic.setPicName("zzshape" + maxShape);
									
									int resID         = getResources().getIdentifier("zzshape" + maxShape, "drawable", s.packageName);
									graphic.setBitmap(_bitmapCache.get(resID));
			
									graphic.getCoordinates().setX(tableShowCardList.get(0).getCoordinates().getX());
									graphic.getCoordinates().setY(tableShowCardList.get(0).getCoordinates().getY());
									
									synchronized (getHolder()) { tableShowCardList.add(graphic); }
								}
							}

				        	// The turn moves to the next seat and wraps around: with four players,
				        	// seat 3 goes to 0.
				        	activePlayer = ( activePlayer + 1 ) % s.numberOfPlayers;
				        	
	
				        	// When the turn returns to the user, the glow flags are recomputed
				        	// against the new top card, under the holder lock.
				        	if (activePlayer == 0 ) synchronized (getHolder())
				        	{
				        		for (Graphic card : players[0].CardList)
					        	{
				    		        if (card.getCardNumber() == tableShowCardList.get(tableShowCardList.size() - 1).getCardNumber() ||
				    		            card.getShape().equals( tableShowCardList.get(tableShowCardList.size() - 1).getShape()) ||
				    		            card.getCardNumber() == 8 )
					        		{
				    		        	card.isGlow = true;
					        		}
				                	else
				                		card.isGlow = false;		    					    			

					        	}

				        	}
				        
				        }					
					}
				} catch (Exception ex) { throw new RuntimeException(ex); }
    		}
    
    	// Counts the non-8 cards of each shape and returns the shape with the most. A shape takes
    	// over only when its count rises above the current best, so a tie goes to the shape that
    	// reached that count first in hand order: for lev, ale, ale, lev the result is "ale". An
    	// empty hand, or one holding only 8s, gives "lev".
    	private String getMaxShape(ArrayList<Graphic> ArgCardList)
    	{
      		String maxShape = "lev";
      		
      		int countLev = 0;
      		int countYaalom = 0;
      		int countAle = 0;
      		int countTiltan = 0;
      		int maxCount = -1;

  			for (Graphic card : ArgCardList)
  			{
  				if ( card.getCardNumber() != 8 )
  				{
  		  			if (card.getShape().equals("tiltan")  )
  		  			{
  		  				countTiltan++;
  		  				
  			  			if ( countTiltan > maxCount ) 
  			  			{ 
  			  				maxCount = countTiltan; 
  			  				maxShape = "tiltan"; 
  			  			}
  		  			}
  		  			
  		  			if (card.getShape().equals("ale") )
  		  			{
  		  				countAle++;
  		  				
  			  			if ( countAle > maxCount ) 
  			  			{ 
  			  				maxCount = countAle; 
  			  				maxShape = "ale"; 
  			  			}
  		  			}			  			

  		  			if (card.getShape().equals("lev") )
  		  			{
  		  				countLev++;
  		  				
  			  			if ( countLev > maxCount) 
  			  			{ 
  			  				maxCount = countLev; 
  			  				maxShape = "lev"; 
  			  			}
  		  			}
  		  			
  		  			if (card.getShape().equals("yaalom") )
  		  			{
  		  				countYaalom++;
  		  				
  			  			if ( countYaalom > maxCount)
  			  			{ 
  			  				maxCount = countYaalom; 
  			  				maxShape = "yaalom"; 
  			  			}
  		  			}
  				}
  			}
  			return maxShape;
    	}
    		});
		t.start();
	}

	
	/**
	 * Returns true when the need list of the given seat (2, 3 or 4) holds a card with the same
	 * number and the same shape as cardFromShowTable. Any other seat number leaves needCards as
	 * the empty list created here, so the result is false.
	 */
	private boolean checkIfItWorthyToTakeCardFromShowTable(Graphic cardFromShowTable, int playerNumber) {

		/*** Analyze take from show table *******************************************************************/
    	
		boolean isWorthyCardFromShowTable = false;
		ArrayList<Graphic> needCards = new ArrayList<Graphic>();

		switch (playerNumber) {
		case 2:
			needCards = ListOfNeedCardsP2;
			break;
		case 3:
			needCards = ListOfNeedCardsP3;
			break;
		case 4:
			needCards = ListOfNeedCardsP4;
			break;

		default:
			break;
		}
		
		for (Graphic needCard : needCards) {
			if (cardFromShowTable.getCardNumber() == needCard.getCardNumber() && cardFromShowTable.getShape().equals(needCard.getShape())) {
				isWorthyCardFromShowTable = true;
				break;
			}
			
		}
		return isWorthyCardFromShowTable;

	}

	/**
	 * Appends a card without a bitmap, carrying this number and shape, to the need list of seat 2,
	 * 3 or 4. Any other seat number adds nothing.
	 */
	private void addToNeedCards(int Number, String shape, int playerNumber)  
	{

		Graphic card   = new Graphic
		(
			 null,
			 Number,
			 shape,
			 "",
			 0,
			 0
		);
			
		switch (playerNumber) {
		case 2:
			ListOfNeedCardsP2.add(card);
			break;
		case 3:
			ListOfNeedCardsP3.add(card);
			break;
		case 4:
			ListOfNeedCardsP4.add(card);
			break;

		default:
			break;
		}

	}

	
	/**
	 * Sorts the list in place with GraphicCardNumberComparator; the resulting order is whatever
	 * that comparator defines.
	 */
	private void sortGraphicsByCardNumber(ArrayList<Graphic> argPlayerCardList)  
	{

    	Collections.sort(argPlayerCardList, new GraphicCardNumberComparator());

	}

	/**
	 * Sorts the list in place with GraphicShapeComparator.
	 */
	private void sortP2GraphicsByCardShape(ArrayList<Graphic> argPlayerCardList)  
	{

		Collections.sort(argPlayerCardList, new GraphicShapeComparator());

	}

	
	/**
	 * Tests whether an ordered hand splits into runs of linked neighbours. A link is two cards of
	 * equal number, or of the same shape with numbers rising by one. A gap is accepted only after
	 * a run of at least two links and not at the last pair; any other gap, or a run that ends with
	 * exactly one link, fails. Example: three 5s, then 7, 8, 9 of one shape, passes. An empty or
	 * one-card list passes, because the loop never runs.
	 */
	private boolean determineIfWon(ArrayList<Graphic> ArgPlayerCardList) {
		
		
		boolean isWon = true;
		
		int countNumbers = 0;
		int countShapes  = 0;
		int countGoodSets  = 0;


		for (int i = 1; i <= ArgPlayerCardList.size() - 1  ; i ++ )
		{
			Graphic previous = ArgPlayerCardList.get(i - 1);
			Graphic current  = ArgPlayerCardList.get(i);
			
			if (previous.getCardNumber() == current.getCardNumber())
			{
				countNumbers ++;
			}
			else if ( previous.getShape().equals(current.getShape()) &&
					  previous.getCardNumber() + 1 == current.getCardNumber() )
			{
				countShapes ++;
			}
			else if (countNumbers >= 2 && i != ArgPlayerCardList.size() - 1)
			{
				countGoodSets ++;

				countNumbers = 0;
				countShapes  = 0;
			}
			else if (countShapes  >= 2 && i != ArgPlayerCardList.size() - 1)
			{
				countGoodSets ++;

				countNumbers = 0;
				countShapes  = 0;
			}
			else
			{
				isWon = false;
				break;
			}
		
			
		}
		
		if (countNumbers == 1)
			isWon = false;
		if (countShapes  == 1)
			isWon = false;
		
		
		if (isWon )
		{
			return true;
		}
		
		return false;

	}
	
	/*** surface and thread ******************************************************************/

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	/**
	 * Starts the render thread each time the surface appears. A thread that has finished cannot be
	 * started again, so a new CardThread replaces it first.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if(!_thread.isAlive())
			_thread = new CardThread(this);


		_thread.setRunning(true);
		_thread.start();
		
	}


	/**
	 * Tells the render thread to stop and blocks until it has ended, retrying join after an
	 * interrupt, so the thread is gone before this method returns.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		boolean retry = true;
		_thread.setRunning(false);
		while(retry) {

		try {
			_thread.join();
			retry = false;
		} catch (InterruptedException e) {}

		}
		
		Log.i("thread", "Thread terminated...");

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isFinished = true;		// the game screen is gone: the computers' thread ends
	}
	
	
	/************************************************/
		
	private void fillCards()  
	{
		
		// Appends one card for each number from 2 to 14 in each of the four shapes, 52 in all, in
		// a fixed order that shuffleArray later mixes.
		addToCardList(2 , "lev"   , "zz2l" , 0  , 0);
		addToCardList(2 , "ale"   , "zz2a" , 0  , 0);
		addToCardList(2 , "tiltan", "zz2t" , 0  , 0);
		addToCardList(2 , "yaalom", "zz2y" , 0  , 0);
		
		addToCardList(3 , "lev"   , "zz3l" , 0  , 0);
		addToCardList(3 , "ale"   , "zz3a" , 0  , 0);
		addToCardList(3 , "tiltan", "zz3t" , 0  , 0);
		addToCardList(3 , "yaalom", "zz3y" , 0  , 0);

		addToCardList(4 , "lev"   , "zz4l" , 0  , 0);
		addToCardList(4 , "ale"   , "zz4a" , 0  , 0);
		addToCardList(4 , "tiltan", "zz4t" , 0  , 0);
		addToCardList(4 , "yaalom", "zz4y" , 0  , 0);

		addToCardList(5 , "lev"   , "zz5l" , 0  , 0);
		addToCardList(5 , "ale"   , "zz5a" , 0  , 0);
		addToCardList(5 , "tiltan", "zz5t" , 0  , 0);
		addToCardList(5 , "yaalom", "zz5y" , 0  , 0);

		addToCardList(6 , "lev"   , "zz6l" , 0  , 0);
		addToCardList(6 , "ale"   , "zz6a" , 0  , 0);
		addToCardList(6 , "tiltan", "zz6t" , 0  , 0);
		addToCardList(6 , "yaalom", "zz6y" , 0  , 0);

		addToCardList(7 , "lev"   , "zz7l" , 0  , 0);
		addToCardList(7 , "ale"   , "zz7a" , 0  , 0);
		addToCardList(7 , "tiltan", "zz7t" , 0  , 0);
		addToCardList(7 , "yaalom", "zz7y" , 0  , 0);

		addToCardList(8 , "lev"   , "zz8l" , 0  , 0);
		addToCardList(8 , "ale"   , "zz8a" , 0  , 0);
		addToCardList(8 , "tiltan", "zz8t" , 0  , 0);
		addToCardList(8 , "yaalom", "zz8y" , 0  , 0);

		addToCardList(9 , "lev"   , "zz9l" , 0  , 0);
		addToCardList(9 , "ale"   , "zz9a" , 0  , 0);
		addToCardList(9 , "tiltan", "zz9t" , 0  , 0);
		addToCardList(9 , "yaalom", "zz9y" , 0  , 0);

		addToCardList(10, "lev"   , "zz10l", 0  , 0);
		addToCardList(10, "ale"   , "zz10a", 0  , 0);
		addToCardList(10, "tiltan", "zz10t", 0  , 0);
		addToCardList(10, "yaalom", "zz10y", 0  , 0);

		addToCardList(11, "lev"   , "zzjl" , 0  , 0);
		addToCardList(11, "ale"   , "zzja" , 0  , 0);
		addToCardList(11, "tiltan", "zzjt" , 0  , 0);
		addToCardList(11, "yaalom", "zzjy" , 0  , 0);

		addToCardList(12, "lev"   , "zzql" , 0  , 0);
		addToCardList(12, "ale"   , "zzqa" , 0  , 0);
		addToCardList(12, "tiltan", "zzqt" , 0  , 0);
		addToCardList(12, "yaalom", "zzqy" , 0  , 0);

		addToCardList(13, "lev"   , "zzkl" , 0  , 0);
		addToCardList(13, "ale"   , "zzka" , 0  , 0);
		addToCardList(13, "tiltan", "zzkt" , 0  , 0);
		addToCardList(13, "yaalom", "zzky" , 0  , 0);

		addToCardList(14, "lev"   , "zzal" , 0  , 0);
		addToCardList(14, "ale"   , "zzaa" , 0  , 0);
		addToCardList(14, "tiltan", "zzat" , 0  , 0);
		addToCardList(14, "yaalom", "zzay" , 0  , 0);


	}
	
	/**
	 * Looks up the drawable id from the picture name and takes the scaled bitmap from the cache,
	 * so fillBitmapCache must already hold that id.
	 */
	private void addToCardList(int Number, String shape, String picName, int x, int y)  
	{
		
		int resID             = getResources().getIdentifier(picName, "drawable", s.packageName);
		Graphic card   = new Graphic
		(
			 _bitmapCache.get(resID),
			 Number,
			 shape,
			 picName,
			 x,
			 y
		);
			
		cardList.add(card);
		
	}
	
	/**
	 * Fisher–Yates over the indexes, except that each swap exchanges the contents of two Graphic
	 * objects rather than the objects themselves. Number, picture name, coordinates, shape and
	 * bitmap move, with each bitmap fetched again from the cache by name. Other state on a
	 * Graphic, such as isGlow or speed, stays with the object.
	 */
	private void shuffleArray(ArrayList<Graphic> myList) 
    {
    	
        Random r = new Random();
        for (int i = myList.size() - 1; i > 0; i--) {
            int temp = r.nextInt(i+1);
            int resID             = getResources().getIdentifier(myList.get(temp).getPicName(), "drawable", s.packageName);
            // saved is a snapshot of the card at temp, taken before its fields are overwritten
            // with those of the card at i.
            Graphic saved = new Graphic( _bitmapCache.get(resID), 
		            		            myList.get(temp).getCardNumber(),
					            		myList.get(temp).getShape(),
					            		myList.get(temp).getPicName(),
					            		myList.get(temp).getCoordinates().getX(),
					            		myList.get(temp).getCoordinates().getY()
		            		            );
            myList.get(temp).setCardNumber(myList.get(i).getCardNumber());
            myList.get(temp).setPicName(myList.get(i).getPicName());
            myList.get(temp).getCoordinates().setX(myList.get(i).getCoordinates().getX());
            myList.get(temp).getCoordinates().setY(myList.get(i).getCoordinates().getY());
            myList.get(temp).setShape(myList.get(i).getShape());
            
            resID             = getResources().getIdentifier(myList.get(i).getPicName(), "drawable", s.packageName);
            myList.get(temp).setBitmap(_bitmapCache.get(resID));

            myList.get(i).setCardNumber(saved.getCardNumber());
            myList.get(i).setPicName(saved.getPicName());
            myList.get(i).getCoordinates().setX(saved.getCoordinates().getX());
            myList.get(i).getCoordinates().setY(saved.getCoordinates().getY());
            myList.get(i).setShape(saved.getShape());
            myList.get(i).setBitmap(saved.getBitmap());

        }
    }


	/*** helpers ******************************************************************************/
	
	private void fillBitmapCache() {
		
        // Decodes each drawable once and stores a copy scaled to a fixed fraction of the panel;
        // all later drawing reads from here. Animal avatars are 18% of the height by 15% of the
        // width, 86 by 120 px on an 800 by 480 panel.
        int playerHeight          = Singletone.screenHeightPanel * 18 / 100;
        int playerWidthPic        = Singletone.screenWidthPanel * 15 / 100;
        
        _bitmapCache.put(R.drawable.label_blue, handleChangeSize(R.drawable.label_blue, (Singletone.screenHeightPanel * 4 / 100) , Singletone.screenWidthPanel * 13 / 100) );
        
        // Ten further avatar pictures are stored at 15% of the height by 9% of the width.
        _bitmapCache.put(R.drawable.playeradams,      handleChangeSize(R.drawable.playeradams    , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playerevans,      handleChangeSize(R.drawable.playerevans    , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playerbrook,      handleChangeSize(R.drawable.playerbrook    , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playerjones,       handleChangeSize(R.drawable.playerjones   , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playerlopez,     handleChangeSize(R.drawable.playerlopez      , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playerlinda,      handleChangeSize(R.drawable.playerlinda       , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playersmith,    handleChangeSize(R.drawable.playersmith    , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playerclark,       handleChangeSize(R.drawable.playerclark       , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playerthomas,       handleChangeSize(R.drawable.playerthomas       , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
        _bitmapCache.put(R.drawable.playeremma,       handleChangeSize(R.drawable.playeremma       , (Singletone.screenHeightPanel * 15 / 100) , Singletone.screenWidthPanel * 9 / 100) );
                                                
        _bitmapCache.put(R.drawable.playerhoopoe, handleChangeSize(R.drawable.playerhoopoe, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerbear, handleChangeSize(R.drawable.playerbear, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerelphant, handleChangeSize(R.drawable.playerelphant, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerhorse, handleChangeSize(R.drawable.playerhorse, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerrabbit, handleChangeSize(R.drawable.playerrabbit, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerkangaroo,  handleChangeSize(R.drawable.playerkangaroo ,        playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playergiraffe, handleChangeSize(R.drawable.playergiraffe, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playercat, handleChangeSize(R.drawable.playercat, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playersheep, handleChangeSize(R.drawable.playersheep, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerdog, handleChangeSize(R.drawable.playerdog, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerostrich, handleChangeSize(R.drawable.playerostrich, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerturtle, handleChangeSize(R.drawable.playerturtle, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerlion, handleChangeSize(R.drawable.playerlion, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playertiger, handleChangeSize(R.drawable.playertiger, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerwolf, handleChangeSize(R.drawable.playerwolf, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerhedgehog, handleChangeSize(R.drawable.playerhedgehog, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playercow, handleChangeSize(R.drawable.playercow, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerwhale, handleChangeSize(R.drawable.playerwhale, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerrooster, handleChangeSize(R.drawable.playerrooster, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playerduck, handleChangeSize(R.drawable.playerduck, playerHeight, playerWidthPic) );
        _bitmapCache.put(R.drawable.playergoat, handleChangeSize(R.drawable.playergoat, playerHeight, playerWidthPic) );
        
        _bitmapCache.put(R.drawable.playerglow, handleChangeSize(R.drawable.playerglow , playerHeight, playerWidthPic) );
        
        // The chooser takes half the width and 60% of the height and is centered: 400 by 288 at
        // 200,96 on an 800 by 480 panel.
        _bitmapCache.put(R.drawable.chooseshape, handleChangeSize(R.drawable.chooseshape , Singletone.screenHeightPanel * 60 / 100, Singletone.screenWidthPanel * 50 / 100) );
        xStartShapesPic = Singletone.screenWidthPanel / 2 - _bitmapCache.get(R.drawable.chooseshape).getWidth() / 2;
        yStartShapesPic = Singletone.screenHeightPanel / 2  - _bitmapCache.get(R.drawable.chooseshape).getHeight() / 2 ;
        
		// Full card size, 22% of the height by 12% of the width: 105 by 96 px on 800 by 480.
		int picHeight              = Singletone.screenHeightPanel * 22 / 100;
        int picWidth               = Singletone.screenWidthPanel * 12 / 100;
       
        buttonHeight          = Singletone.screenHeightPanel * 8 / 100;
        buttonWidth        = Singletone.screenWidthPanel * 25 / 100;

        int labelWidth        = Singletone.screenWidthPanel * 20 / 100;
        int labelHeight       = Singletone.screenHeightPanel * 13 / 100;

        _bitmapCache.put(R.drawable.btn_continue,       handleChangeSize(R.drawable.btn_continue,       buttonHeight, buttonWidth) );

        int buttonSortHeight          = Singletone.screenHeightPanel * 9 / 100;
        int buttonSortWidth        = Singletone.screenWidthPanel * 23 / 100;
        
        _bitmapCache.put(R.drawable.btn_sort,                  handleChangeSize(R.drawable.btn_sort,                  buttonSortHeight, buttonSortWidth) );
        _bitmapCache.put(R.drawable.btn_sort_press,            handleChangeSize(R.drawable.btn_sort_press,            buttonSortHeight, buttonSortWidth) );
        
        _bitmapCache.put(R.drawable.wood        ,                  handleChangeSize(R.drawable.wood                  , Singletone.screenHeightPanel, Singletone.screenWidthPanel) );
        _bitmapCache.put(R.drawable.green_table,                  handleChangeSize(R.drawable.green_table                  , Singletone.screenHeightPanel, Singletone.screenWidthPanel) );
        _bitmapCache.put(R.drawable.label           ,                  handleChangeSize(R.drawable.label           ,  labelHeight, labelWidth) );

        _bitmapCache.put(R.drawable.btn_continue,                  handleChangeSize(R.drawable.btn_continue                  , buttonHeight, buttonWidth) );

        _bitmapCache.put(R.drawable.zzbackblue,         handleChangeSize(R.drawable.zzbackblue,                   picHeight, picWidth) );
        
        //*******************************************************************
        //******** Small card back ****************
        //*******************************************************************

        picHeight   = Singletone.screenHeightPanel * 15 / 100;
        // Small card size for the side players, 15% of the height by 8% of the width: 72 by 64 px
        // on 800 by 480.
        picWidth    = Singletone.screenWidthPanel * 8 / 100;

        _bitmapCache.put(R.drawable.zzbackbluesmall,         handleChangeSize(R.drawable.zzbackbluesmall,                   picHeight, picWidth) );

        picHeight   = Singletone.screenHeightPanel * 22 / 100;
        picWidth    = Singletone.screenWidthPanel * 12 / 100;
        
        // Shape cards and the card glow share the full card size, so they cover a card exactly.
        _bitmapCache.put(R.drawable.zzshapeale,                   handleChangeSize(R.drawable.zzshapeale                   , picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzshapeyaalom,                   handleChangeSize(R.drawable.zzshapeyaalom                   , picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzshapetiltan,                   handleChangeSize(R.drawable.zzshapetiltan                   , picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzshapelev,                   handleChangeSize(R.drawable.zzshapelev                   , picHeight, picWidth) );
        
        _bitmapCache.put(R.drawable.zzbackblue2,        handleChangeSize(R.drawable.zzbackblue2,         picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzcardglow,         handleChangeSize(R.drawable.zzcardglow,         picHeight, picWidth) );
        
        //*******************************************************************
        //******** Big Cards ****************
        //*******************************************************************

        _bitmapCache.put(R.drawable.zzal,         handleChangeSize(R.drawable.zzal,                   picHeight, picWidth) );
        // Face pictures of the cards at full size. fillCards and shuffleArray read them by
        // resource id.
        _bitmapCache.put(R.drawable.zzaa,         handleChangeSize(R.drawable.zzaa,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzat,         handleChangeSize(R.drawable.zzat,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzay,         handleChangeSize(R.drawable.zzay,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz2l,         handleChangeSize(R.drawable.zz2l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz2a,         handleChangeSize(R.drawable.zz2a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz2t,         handleChangeSize(R.drawable.zz2t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz2y,         handleChangeSize(R.drawable.zz2y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz3l,         handleChangeSize(R.drawable.zz3l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz3a,         handleChangeSize(R.drawable.zz3a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz3t,         handleChangeSize(R.drawable.zz3t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz3y,         handleChangeSize(R.drawable.zz3y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz4l,         handleChangeSize(R.drawable.zz4l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz4a,         handleChangeSize(R.drawable.zz4a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz4t,         handleChangeSize(R.drawable.zz4t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz4y,         handleChangeSize(R.drawable.zz4y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz5l,         handleChangeSize(R.drawable.zz5l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz5a,         handleChangeSize(R.drawable.zz5a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz5t,         handleChangeSize(R.drawable.zz5t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz5y,         handleChangeSize(R.drawable.zz5y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz6l,         handleChangeSize(R.drawable.zz6l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz6a,         handleChangeSize(R.drawable.zz6a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz6t,         handleChangeSize(R.drawable.zz6t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz6y,         handleChangeSize(R.drawable.zz6y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz7l,         handleChangeSize(R.drawable.zz7l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz7a,         handleChangeSize(R.drawable.zz7a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz7t,         handleChangeSize(R.drawable.zz7t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz7y,         handleChangeSize(R.drawable.zz7y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz8l,         handleChangeSize(R.drawable.zz8l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz8a,         handleChangeSize(R.drawable.zz8a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz8t,         handleChangeSize(R.drawable.zz8t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz8y,         handleChangeSize(R.drawable.zz8y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz9l,         handleChangeSize(R.drawable.zz9l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz9a,         handleChangeSize(R.drawable.zz9a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz9t,         handleChangeSize(R.drawable.zz9t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz9y,         handleChangeSize(R.drawable.zz9y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz10l,         handleChangeSize(R.drawable.zz10l,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz10a,         handleChangeSize(R.drawable.zz10a,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz10t,         handleChangeSize(R.drawable.zz10t,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz10y,         handleChangeSize(R.drawable.zz10y,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzjl,         handleChangeSize(R.drawable.zzjl,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzja,         handleChangeSize(R.drawable.zzja,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzjt,         handleChangeSize(R.drawable.zzjt,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzjy,         handleChangeSize(R.drawable.zzjy,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzql,         handleChangeSize(R.drawable.zzql,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzqa,         handleChangeSize(R.drawable.zzqa,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzqt,         handleChangeSize(R.drawable.zzqt,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzqy,         handleChangeSize(R.drawable.zzqy,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzkl,         handleChangeSize(R.drawable.zzkl,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzka,         handleChangeSize(R.drawable.zzka,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzkt,         handleChangeSize(R.drawable.zzkt,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzky,         handleChangeSize(R.drawable.zzky,                   picHeight, picWidth) );

        //*******************************************************************
        //******** small Cards ****************
        //*******************************************************************

        picHeight   = Singletone.screenHeightPanel * 15 / 100;
        // Small face pictures. onDraw looks them up by picture name plus "small" when a computer
        // hand is shown face up.
        picWidth    = Singletone.screenWidthPanel * 8 / 100;

        _bitmapCache.put(R.drawable.zzalsmall,         handleChangeSize(R.drawable.zzalsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzaasmall,         handleChangeSize(R.drawable.zzaasmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzatsmall,         handleChangeSize(R.drawable.zzatsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzaysmall,         handleChangeSize(R.drawable.zzaysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz2lsmall,         handleChangeSize(R.drawable.zz2lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz2asmall,         handleChangeSize(R.drawable.zz2asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz2tsmall,         handleChangeSize(R.drawable.zz2tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz2ysmall,         handleChangeSize(R.drawable.zz2ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz3lsmall,         handleChangeSize(R.drawable.zz3lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz3asmall,         handleChangeSize(R.drawable.zz3asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz3tsmall,         handleChangeSize(R.drawable.zz3tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz3ysmall,         handleChangeSize(R.drawable.zz3ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz4lsmall,         handleChangeSize(R.drawable.zz4lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz4asmall,         handleChangeSize(R.drawable.zz4asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz4tsmall,         handleChangeSize(R.drawable.zz4tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz4ysmall,         handleChangeSize(R.drawable.zz4ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz5lsmall,         handleChangeSize(R.drawable.zz5lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz5asmall,         handleChangeSize(R.drawable.zz5asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz5tsmall,         handleChangeSize(R.drawable.zz5tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz5ysmall,         handleChangeSize(R.drawable.zz5ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz6lsmall,         handleChangeSize(R.drawable.zz6lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz6asmall,         handleChangeSize(R.drawable.zz6asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz6tsmall,         handleChangeSize(R.drawable.zz6tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz6ysmall,         handleChangeSize(R.drawable.zz6ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz7lsmall,         handleChangeSize(R.drawable.zz7lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz7asmall,         handleChangeSize(R.drawable.zz7asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz7tsmall,         handleChangeSize(R.drawable.zz7tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz7ysmall,         handleChangeSize(R.drawable.zz7ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz8lsmall,         handleChangeSize(R.drawable.zz8lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz8asmall,         handleChangeSize(R.drawable.zz8asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz8tsmall,         handleChangeSize(R.drawable.zz8tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz8ysmall,         handleChangeSize(R.drawable.zz8ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz9lsmall,         handleChangeSize(R.drawable.zz9lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz9asmall,         handleChangeSize(R.drawable.zz9asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz9tsmall,         handleChangeSize(R.drawable.zz9tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz9ysmall,         handleChangeSize(R.drawable.zz9ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz10lsmall,         handleChangeSize(R.drawable.zz10lsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz10asmall,         handleChangeSize(R.drawable.zz10asmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz10tsmall,         handleChangeSize(R.drawable.zz10tsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zz10ysmall,         handleChangeSize(R.drawable.zz10ysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzjlsmall,         handleChangeSize(R.drawable.zzjlsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzjasmall,         handleChangeSize(R.drawable.zzjasmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzjtsmall,         handleChangeSize(R.drawable.zzjtsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzjysmall,         handleChangeSize(R.drawable.zzjysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzqlsmall,         handleChangeSize(R.drawable.zzqlsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzqasmall,         handleChangeSize(R.drawable.zzqasmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzqtsmall,         handleChangeSize(R.drawable.zzqtsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzqysmall,         handleChangeSize(R.drawable.zzqysmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzklsmall,         handleChangeSize(R.drawable.zzklsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzkasmall,         handleChangeSize(R.drawable.zzkasmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzktsmall,         handleChangeSize(R.drawable.zzktsmall,                   picHeight, picWidth) );
        _bitmapCache.put(R.drawable.zzkysmall,         handleChangeSize(R.drawable.zzkysmall,                   picHeight, picWidth) );

        picHeight   = Singletone.screenHeightPanel * 22 / 100;
        picWidth    = Singletone.screenWidthPanel * 12 / 100;

        _bitmapCache.put(R.drawable.zzcardglow,         handleChangeSize(R.drawable.zzcardglow,                   picHeight, picWidth) );
        // The shadow under the open pile has the full card size, so the pile's cards cover it
        // exactly.
        _bitmapCache.put(R.drawable.zzshadow,         handleChangeSize(R.drawable.zzshadow,                   picHeight, picWidth) );
        
	}
	
	/**
	 * Decodes the drawable at its stored size and scales it. The argument order is height before
	 * width.
	 */
	private Bitmap handleChangeSize(int resID, int height, int width)
	{
		Bitmap b = BitmapFactory.decodeResource(getResources(), resID);
		return getResizedBitmap(b, height, width);
	}

	/**
	 * Scales bm by newWidth/width and newHeight/height in one matrix, so the result has the
	 * requested size whatever the source's aspect ratio. A 200 by 300 source asked for 96 by 105
	 * uses the factors 0.48 and 0.35. No filtering is applied.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth  = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;

	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	    
	    return resizedBitmap;
	}
	
	/**
	 * Builds the same scale-only matrix as getResizedBitmap and returns the scaled copy.
	 */
	public Bitmap getRotatedBitmap(Bitmap bm, int newHeight, int newWidth) {
		
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth  = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;

	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	    
	    return resizedBitmap;
	}
	
	/**
	 * Hit-tests the user's hand from last to first, because later cards are drawn over earlier
	 * ones. It returns the topmost card whose box contains the point, edges included, or null.
	 */
	private Graphic getGraphic(float x, float y)
	{
		
		for (int i = players[0].CardList.size() - 1; i >= 0; i--) 
		{
	        int               width            = players[0].CardList.get(i).getBitmap().getWidth();
	        int               height           = players[0].CardList.get(i).getBitmap().getHeight();
	        int               firstXRangeStart = players[0].CardList.get(i).getCoordinates().getX();
	        int               firstXRangeEnd   = firstXRangeStart + width;
	        int               firstYRangeStart = players[0].CardList.get(i).getCoordinates().getY();
	        int               firstYRangeEnd   = firstYRangeStart + height;
	
	        if (x >= firstXRangeStart && x <= firstXRangeEnd && y >= firstYRangeStart && y <= firstYRangeEnd)
	                return players[0].CardList.get(i);
		}
	
		return null;
	}
	
	/**
	 * Box test that uses first's width and height for both cards. It is true when one of second's
	 * left or right edges lies within first's x span and one of its top or bottom edges lies
	 * within first's y span. Example: first at 300,200 and second at 304,150, both 96 by 105: 304
	 * lies in 300..396, and second's bottom 255 lies in 200..305, so they collide.
	 */
	private boolean checkCollision(Graphic first, Graphic second)
	{
		
		boolean retValue = false;
		
        int               width            = first.getBitmap().getWidth();
        int               height           = first.getBitmap().getHeight();
        int               firstXRangeStart = first.getCoordinates().getX();
        int               firstXRangeEnd   = firstXRangeStart + width;
        int               firstYRangeStart = first.getCoordinates().getY();
        int               firstYRangeEnd   = firstYRangeStart + height;
        int               secondXRangeStart = second.getCoordinates().getX();
        int               secondXRangeEnd   = secondXRangeStart + width;
        int               secondYRangeStart = second.getCoordinates().getY();
        int               secondYRangeEnd   = secondYRangeStart + height;

        if (
				(secondXRangeStart >= firstXRangeStart && secondXRangeStart <= firstXRangeEnd ||
				 secondXRangeEnd   >= firstXRangeStart && secondXRangeEnd   <= firstXRangeEnd )
				&& 
				(secondYRangeStart >= firstYRangeStart && secondYRangeStart <= firstYRangeEnd ||
			     secondYRangeEnd   >= firstYRangeStart && secondYRangeEnd   <= firstYRangeEnd )
			)

            retValue = true;

		return retValue;
	}
	

	/**
	 * Same test as checkCollision, except that second's width is taken as one twelfth of the panel
	 * width, 66 px on an 800 px panel, so only a strip at second's left side counts.
	 */
	private boolean checkPartlyCollision(Graphic first, Graphic second)
	{
		
		boolean retValue = false;
		
        int               width            = first.getBitmap().getWidth();
        int               height           = first.getBitmap().getHeight();
        int               firstXRangeStart = first.getCoordinates().getX();
        int               firstXRangeEnd   = firstXRangeStart + width;
        int               firstYRangeStart = first.getCoordinates().getY();
        int               firstYRangeEnd   = firstYRangeStart + height;
        int               secondXRangeStart = second.getCoordinates().getX();
        int               secondXRangeEnd   = secondXRangeStart + (Singletone.screenWidthPanel / 12 );
        int               secondYRangeStart = second.getCoordinates().getY();
        int               secondYRangeEnd   = secondYRangeStart + height;

        if (
				(secondXRangeStart >= firstXRangeStart && secondXRangeStart <= firstXRangeEnd ||
				 secondXRangeEnd   >= firstXRangeStart && secondXRangeEnd   <= firstXRangeEnd )
				&& 
				(secondYRangeStart >= firstYRangeStart && secondYRangeStart <= firstYRangeEnd ||
			     secondYRangeEnd   >= firstYRangeStart && secondYRangeEnd   <= firstYRangeEnd )
			)

        	retValue = true;

		return retValue;
	}
	

}
