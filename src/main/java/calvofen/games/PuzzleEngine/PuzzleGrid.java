/*
 * Runs one side of a falling-pair matching puzzle on a grid indexed [x][y], with y 0 as the top
 * row. Each cell is linked to its eight neighbours, so moves, match floods and gravity walk those
 * links instead of indices. A pair is taken from two preview slots into column 2 and moved through
 * activeX, activeY and activePos until it cannot fall, and the shared half flag splits each
 * one-cell fall into two draw steps. checkMatches flags matches, animateMatches animates them and
 * processMatches resolves them and clears the flags, so those three must run in that order.
 * Integers pass through one event queue, with piece indices queued after their event codes;
 * cleared pieces build outgoing attack that cancels against incoming attack, while mana pays for
 * spells and buffs, modifiers and AI targeting work on the same state.
 */
package calvofen.games.PuzzleEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

import org.anddev.andengine.entity.modifier.MoveModifier;

public class PuzzleGrid
{
	/**
	 * getMode is compared against these; startGrid queues start pieces only in MODE_PLAYER and
	 * MODE_COMP.
	 */
	public static final int MODE_OFF = 0;
	public static final int MODE_PLAYER = 1;
	public static final int MODE_COMP = 2;
	public static final int MODE_NET = 3;
	
	public static final int	LEFT_SIDE = 0;
	public static final int RIGHT_SIDE = 1;
	
	/**
	 * Event codes are queued as plain ints in events. WAIT is 0, which is also what getEvent
	 * returns on an empty queue, so an empty queue reads as WAIT.
	 */
	public static final int WAIT = 0;
	public static final int GRAVITY = 1;
	public static final int CLEAR = 2;
	
	public static final int ATTACK = 3;
	public static final int LEFT = 4;
	public static final int RIGHT = 5;
	
	public static final int CLOCKWISE = 6;
	public static final int COUNTERWISE = 7;
	
	public static final int DOWN = 8;
	
	public static final int ADDATTACK = 9;
	public static final int NEWPIECE = 10;
	public static final int STARTPIECE = 11;
	
	public static final int SETTLE = 12;
	public static final int CAST = 13;
	
	public static final int UP = 14;
	public static final int DEBUFF = 15;
	
	/**
	 * checkMatches adds SCORE_PER_PIECE for each attack point it produces, and castSpell adds
	 * SCORE_PER_MANA for each point of mana spent.
	 */
	public static final int SCORE_PER_PIECE = 100;
	public static final int SCORE_PER_MANA = 20;
	public static final int SCORE_PER_SECOND = 75;
	
	public static final int SCORE_TIME_MAX = 180;
	/**
	 * setMana and addMana clamp mana to at most MAX_MANA; neither raises a negative value to zero.
	 */
	private static final int MAX_MANA = 100;
	private int mode;
	
	/**
	 * Indexed grid[x][y] with y growing downward, so neighbour N is y-1, S is y+1, and row
	 * grid[0].length-1 is the bottom.
	 */
	private PuzzleSpace[][] grid;
	//all piece positions are based on a facing of north with current piece being on lower left
	private int xPadding;
	/**
	 * Pixel offsets added to x*32 and y*32 in PuzzleSpace.getXPos and getYPos.
	 */
	private int yPadding;
	
	private int screen_side;
	/**
	 * job supplies this grid's pieces, match rule (checkMatch, minMatch, diagonal) and piece
	 * definitions; enemy only supplies the definitions for pieces dropped in by addAttack.
	 */
	private PuzzleJob job;
	private PuzzleJob enemy;
	/**
	 * The pair last pulled from preview slot 1; A spawns in the lower cell and B in the cell above
	 * it.
	 */
	private PuzzlePiece activeA;
	private PuzzlePiece activeB;
	/**
	 * activeX and activeY locate the active piece, and activePos is the PuzzleSpace direction from
	 * it to its partner; getPartnerPiece and the AI code find the partner through
	 * getNeighbor(activePos).
	 */
	private int activePos;
	private int activeX;
	private int activeY;
	
	/**
	 * Slot 1 holds the next pair and slot 2 the one after; in each pair the A piece is drawn 32
	 * pixels below its B piece.
	 */
	private PuzzlePiece preview1A;
	private PuzzlePiece preview1B;
	private PuzzlePiece preview2A;
	private PuzzlePiece preview2B;

	
	private PuzzleCharacter mCharacter;
	
	/**
	 * The two spell ids given at construction; getSpellId and isAICastable index this with 0 or 1.
	 */
	private int[] selected_spells = new int[2];
	
	/**
	 * Cursor for addAttack: attackcol is the next column to fill in row 0, and attackrow counts
	 * finished rows and picks the enemy drop unless attackColor is something other than -1.
	 */
	private int attackrow = 0;
	private int attackcol = 0;
	private int attackColor = -1;
	
	/**
	 * Null until setEventTrigger is called; every use checks for null, so without a trigger events
	 * are still queued but nobody is notified, and sendAttack and sendDebuff send nothing.
	 */
	private IEventTrigger event_trigger;
	private ScoreBoard scoreboard;
	
	/**
	 * Set when a buff is applied, removed or expires; only updateScoreboard clears it, and only
	 * while a scoreboard is set.
	 */
	private boolean mBuffsChanged;
	
	/**
	 * sendEvent is called by sendAttack and sendDebuff with a code and a value; onEventTrigger is
	 * called by both addEvent overloads with the values just queued.
	 */
	public interface IEventTrigger
	{
		public abstract void sendEvent(PuzzleGrid pGrid, int[] pEvent);
		
		public abstract void onEventTrigger(int[] pEvent);
	}
	
	/**
	 * sendAttack passes the outgoing amount through every registered modifier in list order, each
	 * receiving the previous one's result.
	 */
	public interface IAttackModifier
	{
		public abstract int onAttack(int pAttack);
	}
	
	/**
	 * addIncAttack chains these the same way over incoming attack; a negative final result counts
	 * as zero.
	 */
	public interface IDefendModifier
	{
		public abstract int onDefend(int pAttack);
	}
	
	/**
	 * Pairs a list with an item to remove from it later in unload, so the removal does not happen
	 * while that list may be under iteration.
	 */
	private class Unload
	{
		public ArrayList list;
		public Object item;
		
		public Unload(ArrayList pList, Object pItem)
		{
			this.list = pList;
			this.item = pItem;
		}
	}
	
	/**
	 * Builds a pWidth by pHeight grid of empty cells. The active pair stays unset and isSettled
	 * stays true until addActivePiece runs, so moves and rotations do nothing before then.
	 */
	public PuzzleGrid(GameScene pScene, Recycler pRecycler, PuzzleJob pJob, PuzzleJob pEnemy, int pMode, int pSpell1id, int pSpell2id, int pWidth, int pHeight, int pxPadding, int pyPadding, int pSide)
	{
		mScene = pScene;
		mRecycler = pRecycler;
		
		grid = new PuzzleSpace[pWidth][pHeight];
		
		xPadding = pxPadding;
		yPadding = pyPadding;
		job = pJob;
		enemy = pEnemy;
		screen_side = pSide;
		mode = pMode;
		selected_spells[0] = pSpell1id;
		selected_spells[1] = pSpell2id;
		
		// Every cell must exist before any can be linked, so allocation and neighbour wiring are
		// two separate passes.
		for(int x = 0; x < pWidth; x++)
		{
			for(int y = 0; y < pHeight; y++)
			{	
				grid[x][y] = new PuzzleSpace(x,y);
			}
		}
		
		for(int x = 0; x < pWidth; x++)
		{
			for(int y = 0; y < pHeight; y++)
			{
				// Arguments go in the order N, NE, E, SE, S, SW, W, NW, matching the direction
				// constants 0 to 7. An edge cell gets null for each side that leaves the grid; for
				// example, grid[0][0] has null N, NE, SW, W and NW.
				grid[x][y].attachNeighbors(
						y-1 < 0 ? null : grid[x][y-1],//N
						x + 1 == pWidth || y-1 < 0 ? null : grid[x+1][y-1],//NE
						x + 1 == pWidth ? null : grid[x+1][y],//E
						x + 1 == pWidth || y + 1 == pHeight ? null : grid[x+1][y+1],//SE
						y + 1 == pHeight ? null : grid[x][y+1],//S
						x - 1 < 0 || y + 1 == pHeight ? null : grid[x-1][y+1],//SW
						x - 1 < 0 ? null : grid[x-1][y],//W
						x - 1 < 0 || y-1 < 0 ? null : grid[x-1][y-1]//NW
				);
			}
		}
	}	
	
	public GameScene getScene()
	{
		return mScene;
	}
	
	public Recycler getRecycler()
	{
		return mRecycler;
	}
	
	public void setScoreboard(ScoreBoard pScoreboard)
	{
		scoreboard = pScoreboard;
		// Pushes the current mana, incoming attack and score at once.
		updateScoreboard();
	}
	public synchronized void updateScoreboard()
	{
		if(scoreboard != null)
		{
			// Clearing the flag here means buffsChanged reports true only until the next
			// scoreboard update.
			scoreboard.updateScoreboard(this,mana,incAttack,score);
			mBuffsChanged = false;
		}
	}
	
	public int getScore()
	{
		return score;
	}
	
	public void setScore(int pScore)
	{
		score = pScore;
	}
	
	public int getTotalScore()
	{
		return mTotalScore;
	}
	
	public void setTotalScore(int pTotalScore)
	{
		mTotalScore = pTotalScore;
	}
	
	public int getPiecesCleared()
	{
		return mPiecesCleared;
	}
	
	public int getManaUsed()
	{
		return mManaUsed;
	}
	
	public int getSpellsCast()
	{
		return mSpellsCast;
	}
	
	public void setTime(int pTime)
	{
		mTime = pTime;
	}
	
	public int getTime()
	{
		return mTime;
	}
	
	public int getNumPieces()
	{
		return mPieces;
	}
	
	public synchronized void setMana(int pMana)
	{
		// Caps at MAX_MANA; a negative value is stored as given.
		this.mana = pMana <= MAX_MANA ? pMana : MAX_MANA;
	}
	
	public synchronized int getMana()
	{
		return this.mana;
	}
	
	/**
	 * Example: mana 90 plus 25 gives 115, which is clamped to 100.
	 */
	public synchronized void addMana(int pMana)
	{
		this.mana += pMana;
		
		if(this.mana > MAX_MANA)
		{
			this.mana = MAX_MANA;
		}
	}
	
	public int getMode()
	{
		return mode;
	}
	
	public int getSide()
	{
		return screen_side;
	}
	
	public void setChar(PuzzleCharacter pChar)
	{
		mCharacter = pChar;
	}
	
	public PuzzleCharacter getChar()
	{
		return mCharacter;
	}
	
	public PuzzleSpace[][] getGrid()
	{
		return grid;
	}
	
	/**
	 * Queues two STARTPIECE events, each followed by two random piece indices, so six ints are
	 * added; other modes queue nothing here.
	 */
	public void startGrid()
	{
		if(getMode() == PuzzleGrid.MODE_PLAYER || getMode() == PuzzleGrid.MODE_COMP)
		{
			//get speical preview pieces
			addEvent(new int[] {PuzzleGrid.STARTPIECE, job.getRandomPieceIndex(), job.getRandomPieceIndex()});
			addEvent(new int[] {PuzzleGrid.STARTPIECE, job.getRandomPieceIndex(), job.getRandomPieceIndex()});
		}
	}
	
	///////////////////////////////////////////Attack stuff
	public synchronized void setIncAttack(int incAttack)
	{
		// Stores the value, then lowers outAttack by it, floored at zero.
		this.incAttack = incAttack;
		
		if(incAttack > 0)
		{
			int temp = outAttack;
			outAttack = outAttack - incAttack;
			incAttack = incAttack - temp;
			
			if(outAttack < 0)
				outAttack = 0;
		}
	}
	
	/**
	 * Example: with no modifiers, incAttack 0 and outAttack 2, adding 5 gives incAttack 5, then
	 * outAttack 2-5 = -3 floored to 0 and incAttack 5-2 = 3.
	 */
	public synchronized void addIncAttack(int pAttack)
	{
		int temp = pAttack;
		// A zero amount returns before any defend modifier runs.
		if(temp == 0)
			return;
		
		if(!mDefendModifiers.isEmpty())
		{
			Iterator<IDefendModifier> mIt = mDefendModifiers.iterator();
			IDefendModifier mMod;
			
			while(mIt.hasNext())
			{
				mMod = mIt.next();
				temp = mMod.onDefend(temp);
			}
		}
		
		
		if(temp < 0)
			temp = 0;
		
		incAttack += temp;
		
		// Cancelling happens only while both sides are positive; with outAttack 0 the whole amount
		// stays pending.
		if(incAttack > 0)
		{
			if(outAttack > 0)
			{
				int temp2 = outAttack;
				outAttack = outAttack - incAttack;
				incAttack = incAttack - temp2;
				
				if(outAttack < 0)
					outAttack = 0;
				
				if(incAttack < 0)
					incAttack = 0;				
			}
		}
	}
	
	public synchronized int getIncAttack()
	{
		return incAttack;
	}
	
	/**
	 * Stores the value, then lowers pending incoming attack by it, floored at zero.
	 */
	public synchronized void setOutAttack(int outAttack)
	{
		this.outAttack = outAttack;
		
		if(incAttack >0)
		{
			int temp = outAttack;
			outAttack = outAttack - incAttack;
			incAttack = incAttack - temp;
			
			if(incAttack < 0)
				incAttack = 0;
		}
	}
	
	public synchronized void addOutAttack(int outAttack)
	{
		// After the addition, pending incoming attack cancels it one for one, both floored at
		// zero.
		this.outAttack += outAttack;
		
		if(incAttack >0)
		{
			int temp = this.outAttack;
			this.outAttack = this.outAttack - incAttack;
			incAttack = incAttack - temp;
			
			if(this.outAttack < 0)
				this.outAttack = 0;
			
			if(incAttack < 0)
				incAttack = 0;
			
		}
	}
	
	public int getOutAttack()
	{
		return outAttack;
	}
	
	public synchronized void sendAttack()
	{
		// The whole outgoing amount is taken and zeroed first, so it is cleared even when no
		// trigger is set to carry it.
		int temp = outAttack;
		outAttack = 0;
		
		if(!mAttackModifiers.isEmpty())
		{
			Iterator<IAttackModifier> mIt = mAttackModifiers.iterator();
			IAttackModifier mMod;
			
			while(mIt.hasNext())
			{
				mMod = mIt.next();
				// Each modifier sees the previous result; a halving modifier followed by a +1
				// modifier turns 6 into 4.
				temp = mMod.onAttack(temp);
			}
		}
		
		// Sent as ADDATTACK followed by the amount.
		if(event_trigger != null)
			event_trigger.sendEvent(this,new int[] {ADDATTACK,temp});
	}
	///////////////////////////////////////////////////////////
	
	public boolean isClear()
	{
		// Tests only the bottom row: true when no cell in row grid[0].length-1 is filled, whatever
		// the rows above hold.
		boolean clear = true;
		for(int i = 0;i < grid.length;i++)
		{
			if(grid[i][grid[0].length-1].isFilled())
			{
				clear = false;
				break;
			}
		}
		return clear;
	}
	
	public boolean isSettled()
	{
		return isSettled;
	}
	
	public PuzzlePiece getActivePiece()
	{
		return grid[activeX][activeY].getPiece();
	}
	
	/**
	 * Follows activePos from the active cell, so it finds the partner only while that field
	 * matches the pair's layout.
	 */
	public PuzzlePiece getPartnerPiece()
	{
		return grid[activeX][activeY].getNeighbor(activePos).getPiece();
	}
	
	public void setEventTrigger(IEventTrigger pEventTrigger)
	{
		this.event_trigger = pEventTrigger;
	}
	
	/**
	 * Peeking first means an empty queue gives 0; poll alone would return null there, and unboxing
	 * that null would throw.
	 */
	public synchronized int getEvent()
	{
		return events.peek() == null ? 0 : events.poll().intValue();
	}
	
	public synchronized void addEvent(int pEvent)
	{
		events.add(Integer.valueOf(pEvent));
		// Queues one code and notifies the trigger with a one-element array.
		System.out.println("Event added: " + pEvent + " " + mode);
		if(event_trigger != null)
			event_trigger.onEventTrigger(new int[] {pEvent});
	}
	
	/**
	 * Queues every value in order, then notifies the trigger once with the whole array, so a
	 * listener sees a code together with its arguments.
	 */
	public synchronized void addEvent(int[] pEvent)
	{
		for(int i = 0;i< pEvent.length;i++)
		{
			events.add(Integer.valueOf(pEvent[i]));
			System.out.println("Event added: " + pEvent[i] + " " + mode);
		}
		if(event_trigger != null)
			event_trigger.onEventTrigger(pEvent);
	}
	
	public synchronized void addNewPiece()
	{
		// Queues NEWPIECE followed by two random indices for the next pair's two pieces.
		addEvent(new int[] {NEWPIECE,job.getRandomPieceIndex(),job.getRandomPieceIndex()});	
	}
	
	/**
	 * Moves slot 2 into slot 1 and builds a new slot 2 from the next two queued values, used as
	 * indices into job.getPieceDef(); the first becomes the A piece and the second the B piece.
	 */
	public synchronized void setPreview()
	{
		preview1A = preview2A;
		preview1B = preview2B;
		
		// Each getEvent call consumes the queue; with nothing queued each one yields 0 and so the
		// first piece definition.
		preview2A = mRecycler.getPiece(job.getPieceDef()[getEvent()]);
		preview2B = mRecycler.getPiece(job.getPieceDef()[getEvent()]);
		
		setPreviewPositions();
	}
	
	protected static final int PREVIEW1X = 115;
	protected static final int PREVIEW1Y = 54;
	protected static final int PREVIEW2X = 81;
	protected static final int PREVIEW2Y = 28;
	
	/**
	 * Places both preview pairs without animation. A null A piece skips its pair, so on the first
	 * setPreview only slot 2 is placed, because slot 1 is still empty.
	 */
	private void setPreviewPositions()
	{
		if(screen_side == LEFT_SIDE)
		{
			if(preview1A != null)
			{
				preview1A.setPosition(PREVIEW1X,PREVIEW1Y + 32);
				preview1B.setPosition(PREVIEW1X,PREVIEW1Y);
			}
			
			if(preview2A != null)
			{
				preview2A.setPosition(PREVIEW2X, PREVIEW2Y + 32);
				preview2B.setPosition(PREVIEW2X, PREVIEW2Y);
			}
		}
		else
		{
			// The right-hand side uses fixed x positions in place of PREVIEW1X and PREVIEW2X.
			if(preview1A != null)
			{
				preview1A.setPosition(653,PREVIEW1Y + 32);
				preview1B.setPosition(653,PREVIEW1Y);
			}
			
			if(preview2A != null)
			{
				preview2A.setPosition(687, PREVIEW2Y + 32);
				preview2B.setPosition(687, PREVIEW2Y);
			}
		}
	}
	
	/**
	 * Slides all three pairs over 0.2 seconds with MoveModifier(duration, fromX, toX, fromY, toY):
	 * the new active pair rises 64 pixels from slot 1, slot 1 arrives from slot 2, and the new
	 * slot 2 enters from 32 pixels left of and 26 pixels above its place. All six pieces are
	 * dereferenced, so both preview slots must be filled when addActivePiece runs.
	 */
	private void animatePreviewPositions()
	{
		float timer = 0.2f;
		if(screen_side == LEFT_SIDE)
		{
			activeA.registerEntityModifier(new MoveModifier(timer,PREVIEW1X,PREVIEW1X,PREVIEW1Y + 32 ,PREVIEW1Y - 32));
			activeB.registerEntityModifier(new MoveModifier(timer,PREVIEW1X,PREVIEW1X,PREVIEW1Y ,PREVIEW1Y - 64));
			preview1A.registerEntityModifier(new MoveModifier(timer,PREVIEW2X,PREVIEW1X,PREVIEW2Y + 32 ,PREVIEW1Y + 32));
			preview1B.registerEntityModifier(new MoveModifier(timer,PREVIEW2X,PREVIEW1X,PREVIEW2Y ,PREVIEW1Y));
			preview2A.registerEntityModifier(new MoveModifier(timer,PREVIEW2X - 32,PREVIEW2X,PREVIEW2Y + 6 ,PREVIEW2Y + 32));
			preview2B.registerEntityModifier(new MoveModifier(timer,PREVIEW2X - 32,PREVIEW2X,PREVIEW2Y - 26 ,PREVIEW2Y));
		}
		else
		{
			activeA.registerEntityModifier(new MoveModifier(timer,653,653,PREVIEW1Y + 32 ,PREVIEW1Y - 32));
			activeB.registerEntityModifier(new MoveModifier(timer,653,653,PREVIEW1Y ,PREVIEW1Y - 64));
			preview1A.registerEntityModifier(new MoveModifier(timer,687,653,PREVIEW2Y + 32 ,PREVIEW1Y + 32));
			preview1B.registerEntityModifier(new MoveModifier(timer,687,653,PREVIEW2Y ,PREVIEW1Y));
			preview2A.registerEntityModifier(new MoveModifier(timer,655,687,PREVIEW2Y + 6 ,PREVIEW2Y + 32));
			preview2B.registerEntityModifier(new MoveModifier(timer,655,687,PREVIEW2Y - 26 ,PREVIEW2Y));
		}
	}
	
	
	/**
	 * adds a new piece from the preview slot to the active piece
	 */
	public synchronized boolean addActivePiece()
	{
		// Resets per-drop state: isSettled false lets moves act again, combocount 0 makes the next
		// checkMatches count as link 1, and half false restarts the half-step cycle.
		boolean dropped = true;
		isSettled = false;
		half = false;
		combocount = 0;
		mPieces++;

		activeA = preview1A;
		activeB = preview1B;	
			
		preview1A = preview2A;
		preview1B = preview2B;
		
		// Consumes two queued indices for the new slot 2, as setPreview does, before the spawn
		// cell is tested.
		preview2A = mRecycler.getPiece(job.getPieceDef()[getEvent()]);
		preview2B = mRecycler.getPiece(job.getPieceDef()[getEvent()]);
		
		animatePreviewPositions();
		
		// Spawn is column 2, with B in row 0 and A in row 1. If row 1 there is filled, the pair is
		// not placed and false is returned; the active fields keep their old values, but the
		// previews have already shifted.
		if(grid[2][1].isFilled())
			dropped = false;
		else
		{
			// setPiece does not draw, so the pair stays where animatePreviewPositions moves it
			// until a later drawPiece, such as the first half step of moveActivePieceDown.
			grid[2][0].setPiece(activeB);
			grid[2][1].setPiece(activeA);
			
			// Partner B is north of A, matching the grid's north-facing layout.
			activePos = PuzzleSpace.N;
			activeX = 2;
			activeY = 1;
		}
		
		return dropped;
	}
	
	/**
	 * moves the active piece down by one animation frame. checks for when the piece has settled
	 * @return if the piece has not settled
	 */
	public synchronized boolean moveActivePieceDown()
	{
		// Each call is half of a one-cell fall. When half turns true, the pair is redrawn on its
		// cells. When it turns false, the pair moves one row down and is drawn 16 pixels above its
		// new cells, so two calls advance one cell.
		boolean moved = true;
		half = !half;
		
		// Once settled, every call returns false, but half still flips.
		if(isSettled)
		{
			moved = false;
		}
		else if(half)
		{
			grid[activeX][activeY].drawPiece();
			grid[activeX][activeY].getNeighbor(activePos).drawPiece();
			moved = true;
		}
		else
		{
			// For vertical layouts the lower piece moves first, so the upper piece's target cell
			// is already empty; a blocked fall sets moved false and settles the pair below.
			switch(activePos)
			{
				case PuzzleSpace.N:
					// The partner is above, so only the cell under the active piece must be free;
					// a null S neighbour means the active piece is on the bottom row.
					if(grid[activeX][activeY].getNeighbor(PuzzleSpace.S) == null || grid[activeX][activeY].getNeighbor(PuzzleSpace.S).isFilled())
					{
						moved = false;
					}else{
						grid[activeX][activeY].movePiece(PuzzleSpace.S);
						grid[activeX][activeY-1].movePiece(PuzzleSpace.S);
						activeY++;}
					break;
				case PuzzleSpace.E:
					// Side by side, both cells below must be free; the null test on the active
					// cell covers the partner too, since they share a row.
					if(grid[activeX][activeY].getNeighbor(PuzzleSpace.S) == null || grid[activeX][activeY].getNeighbor(PuzzleSpace.S).isFilled() || grid[activeX+1][activeY].getNeighbor(PuzzleSpace.S).isFilled())
					{
						moved = false;
					}else{
						grid[activeX][activeY].movePiece(PuzzleSpace.S);
						grid[activeX+1][activeY].movePiece(PuzzleSpace.S);
						activeY++;}
					break;
				case PuzzleSpace.S:
					// The partner is below the active piece, so the test is on the cell under the
					// partner.
					if(grid[activeX][activeY+1].getNeighbor(PuzzleSpace.S) == null || grid[activeX][activeY+1].getNeighbor(PuzzleSpace.S).isFilled())
					{
						moved = false;
					}else{
						grid[activeX][activeY+1].movePiece(PuzzleSpace.S);
						grid[activeX][activeY].movePiece(PuzzleSpace.S);
						activeY++;}
					break;
				case PuzzleSpace.W:
					if(grid[activeX][activeY].getNeighbor(PuzzleSpace.S) == null || grid[activeX][activeY].getNeighbor(PuzzleSpace.S).isFilled() || grid[activeX-1][activeY].getNeighbor(PuzzleSpace.S).isFilled())
					{
						moved = false;
					}else{
						grid[activeX][activeY].movePiece(PuzzleSpace.S);
						grid[activeX-1][activeY].movePiece(PuzzleSpace.S);
						activeY++;}
					break;
			}
			
			// Any blocked step settles the pair; later calls return false until addActivePiece
			// clears isSettled.
			isSettled = !moved;
		}

		return moved;
	}
	
	/**
	 * Only marks the pair settled where it stands, without moving any cell; returns false if it
	 * was already settled.
	 */
	public synchronized boolean instantDrop()
	{
		boolean success = false;
		if(!isSettled)
		{
			isSettled = true;
			success = true;
		}
		return success;
	}
	
	public void moveActivePieceLeft()
	{
		// Ignored once settled; each layout tests the cell to the left of the piece that leads the
		// move.
		if(!isSettled)
		{
			switch(activePos)
			{
			case PuzzleSpace.N:
				// Only the cell left of the active piece is tested here.
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.W) != null && !grid[activeX-1][activeY].isFilled())
				{
					grid[activeX][activeY].movePiece(PuzzleSpace.W);
					grid[activeX][activeY-1].movePiece(PuzzleSpace.W);
					activeX--;
				}
				break;
			case PuzzleSpace.E:
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.W) != null && !grid[activeX-1][activeY].isFilled())
				{
					grid[activeX][activeY].movePiece(PuzzleSpace.W);
					grid[activeX+1][activeY].movePiece(PuzzleSpace.W);
					activeX--;
				}
				break;
			case PuzzleSpace.S:
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.W) != null && !grid[activeX-1][activeY+1].isFilled())
				{
					grid[activeX][activeY].movePiece(PuzzleSpace.W);
					grid[activeX][activeY+1].movePiece(PuzzleSpace.W);
					activeX--;
				}
				break;
			case PuzzleSpace.W:
				// The partner is already on the left, so the test is two columns left of the
				// active piece, and the partner moves first to free its cell for the active piece.
				if(grid[activeX-1][activeY].getNeighbor(PuzzleSpace.W) != null && !grid[activeX-2][activeY].isFilled())
				{
					grid[activeX-1][activeY].movePiece(PuzzleSpace.W);
					grid[activeX][activeY].movePiece(PuzzleSpace.W);
					activeX--;
				}
				break;
			}
		}
	}
	
	public void moveActivePieceRight()
	{
		if(!isSettled)
		{
			switch(activePos)
			{
			case PuzzleSpace.N:
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.E) != null && !grid[activeX+1][activeY].isFilled())
				{
					grid[activeX][activeY].movePiece(PuzzleSpace.E);
					grid[activeX][activeY-1].movePiece(PuzzleSpace.E);
					activeX++;
				}
				break;
			case PuzzleSpace.E:
				// Mirror of the left move: the partner on the right is tested two columns over and
				// moved first.
				if(grid[activeX+1][activeY].getNeighbor(PuzzleSpace.E) != null && !grid[activeX+2][activeY].isFilled())
				{
					grid[activeX+1][activeY].movePiece(PuzzleSpace.E);
					grid[activeX][activeY].movePiece(PuzzleSpace.E);
					activeX++;
				}
				break;
			case PuzzleSpace.S:
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.E) != null && !grid[activeX+1][activeY+1].isFilled())
				{
					grid[activeX][activeY].movePiece(PuzzleSpace.E);
					grid[activeX][activeY+1].movePiece(PuzzleSpace.E);
					activeX++;
				}
				break;
			case PuzzleSpace.W:
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.E) != null && !grid[activeX+1][activeY].isFilled())
				{
					grid[activeX][activeY].movePiece(PuzzleSpace.E);
					grid[activeX-1][activeY].movePiece(PuzzleSpace.E);
					activeX++;
				}
				break;
			}
		}
	}
	
	/**
	 * Turns the partner a quarter clockwise around the active piece (N to E to S to W to N). When
	 * the target cell is blocked, it falls back to shifting the pair sideways, flipping the
	 * partner to the opposite side, or swapping the two pieces vertically; it is ignored once
	 * settled.
	 */
	public void rotateClockwise()
	{
		PuzzlePiece temp;
		if(!isSettled)
		{
			switch(activePos)
			{
				// Example of the first branch: with the active piece at (2,1), the partner at
				// (2,0) moves SE to (3,1) and activePos becomes E.
				case PuzzleSpace.N:
					if(grid[activeX][activeY].getNeighbor(PuzzleSpace.E) != null && !grid[activeX][activeY].getNeighbor(PuzzleSpace.E).isFilled())
					{
						grid[activeX][activeY-1].movePiece(PuzzleSpace.SE);
						activePos = PuzzleSpace.E;
					}else if(grid[activeX][activeY].getNeighbor(PuzzleSpace.W) != null && !grid[activeX-1][activeY].isFilled())
					{
						// East is blocked: the active piece steps west and the partner drops into
						// its old cell, so the partner ends east of the active piece at activeX-1.
						grid[activeX][activeY].movePiece(PuzzleSpace.W);
						grid[activeX][activeY-1].movePiece(PuzzleSpace.S);
						activePos = PuzzleSpace.E;
						activeX--;
					}else if(grid[activeX][activeY].getNeighbor(PuzzleSpace.S) != null && !grid[activeX][activeY].getNeighbor(PuzzleSpace.S).isFilled())
					{
						// Both sides are blocked: the partner jumps from above to below the active
						// piece in one movePiece(PuzzleSpace) call.
						grid[activeX][activeY-1].movePiece(grid[activeX][activeY+1]);
					
						activePos = PuzzleSpace.S;
					}else
					{
						// Nothing is free below either: the partner is lifted out, the active
						// piece moves up a row, and the partner goes back into the active piece's
						// old cell, so the two swap and the partner ends south.
						temp = grid[activeX][activeY-1].getPiece();
						grid[activeX][activeY-1].clearPiece();
						grid[activeX][activeY].movePiece(PuzzleSpace.N);
						grid[activeX][activeY].setPiece(temp);
						grid[activeX][activeY].drawPiece();
						activeY--;
						activePos = PuzzleSpace.S;
					}
					
				break;
			case PuzzleSpace.E:
				// From E, the partner at (x+1,y) moves SW to the cell under the active piece.
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.S) != null && !grid[activeX][activeY].getNeighbor(PuzzleSpace.S).isFilled())
				{
					grid[activeX+1][activeY].movePiece(PuzzleSpace.SW);
					activePos = PuzzleSpace.S;
	
				}else
				{
					// The cell below is blocked: the active piece rises one row and the partner
					// slides west under it, leaving activePos S with activeY one less.
					grid[activeX][activeY].movePiece(PuzzleSpace.N);
					grid[activeX+1][activeY].movePiece(PuzzleSpace.W);
					activePos = PuzzleSpace.S;
					activeY--;
				}
				break;
			case PuzzleSpace.S:
				// From S, the partner at (x,y+1) moves NW to the cell west of the active piece.
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.W) != null && !grid[activeX][activeY].getNeighbor(PuzzleSpace.W).isFilled())
				{
					grid[activeX][activeY+1].movePiece(PuzzleSpace.NW);
					activePos = PuzzleSpace.W;
	
				}else if(grid[activeX][activeY].getNeighbor(PuzzleSpace.E) != null && !grid[activeX+1][activeY].isFilled())
				{
					// West is blocked: the active piece steps east and the partner rises into its
					// old cell, ending west of it.
					grid[activeX][activeY].movePiece(PuzzleSpace.E);
					grid[activeX][activeY+1].movePiece(PuzzleSpace.N);
					activePos = PuzzleSpace.W;
					activeX++;
				}else
				{
					// Both sides are blocked: the partner is set straight from below into the cell
					// above with setPiece, then drawn there.
					grid[activeX][activeY-1].setPiece(grid[activeX][activeY+1].getPiece());
					grid[activeX][activeY+1].clearPiece();
					grid[activeX][activeY-1].drawPiece();
					activePos = PuzzleSpace.N;
				}
				break;
			case PuzzleSpace.W:
				// From W, the partner at (x-1,y) moves NE to the cell above the active piece.
				grid[activeX-1][activeY].movePiece(PuzzleSpace.NE);
				activePos = PuzzleSpace.N;
				
				break;
			}
		}
	}
	
	/**
	 * Mirror of rotateClockwise (N to W to S to E to N), with the same sideways, flip and swap
	 * fallbacks on the opposite sides.
	 */
	public void rotateCounterClockwise()
	{
		PuzzlePiece temp;
		if(!isSettled)
		{
			switch(activePos)
			{
			case PuzzleSpace.N:
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.W) != null && !grid[activeX][activeY].getNeighbor(PuzzleSpace.W).isFilled())
				{
					// Example: with the active piece at (2,1), the partner at (2,0) moves SW to
					// (1,1) and activePos becomes W.
					grid[activeX][activeY-1].movePiece(PuzzleSpace.SW);
					activePos = PuzzleSpace.W;
				}else if(grid[activeX][activeY].getNeighbor(PuzzleSpace.E) != null && !grid[activeX+1][activeY].isFilled())
				{
					// West is blocked: the active piece steps east and the partner drops into its
					// old cell, ending west of it at activeX+1.
					grid[activeX][activeY].movePiece(PuzzleSpace.E);
					grid[activeX][activeY-1].movePiece(PuzzleSpace.S);
					activePos = PuzzleSpace.W;
					activeX++;
				}else if(grid[activeX][activeY].getNeighbor(PuzzleSpace.S) != null && !grid[activeX][activeY].getNeighbor(PuzzleSpace.S).isFilled())
				{
					grid[activeX][activeY+1].setPiece(grid[activeX][activeY-1].getPiece());
					grid[activeX][activeY-1].clearPiece();
					grid[activeX][activeY+1].drawPiece();
					activePos = PuzzleSpace.S;
				}else
				{
					//rotate the whole set to left space
					temp = grid[activeX][activeY-1].getPiece();
					grid[activeX][activeY-1].clearPiece();
					grid[activeX][activeY].movePiece(PuzzleSpace.N);
					grid[activeX][activeY].setPiece(temp);
					grid[activeX][activeY].drawPiece();
					activeY--;
					activePos = PuzzleSpace.S;
				}
				
				break;
			case PuzzleSpace.E:
				// From E, the partner at (x+1,y) moves NW to the cell above the active piece.
				grid[activeX+1][activeY].movePiece(PuzzleSpace.NW);
				
				activePos = PuzzleSpace.N;

				break;
			case PuzzleSpace.S:
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.E) != null && !grid[activeX][activeY].getNeighbor(PuzzleSpace.E).isFilled())
				{
					grid[activeX][activeY+1].movePiece(PuzzleSpace.NE);
					activePos = PuzzleSpace.E;
					
				}else if(grid[activeX][activeY].getNeighbor(PuzzleSpace.W) != null && !grid[activeX-1][activeY].isFilled())
				{
					// East is blocked: the active piece steps west and the partner rises into its
					// old cell, ending east of it.
					grid[activeX][activeY].movePiece(PuzzleSpace.W);
					grid[activeX][activeY+1].movePiece(PuzzleSpace.N);
					activePos = PuzzleSpace.E;
					activeX--;
				}else
				{
					grid[activeX][activeY-1].setPiece(grid[activeX][activeY+1].getPiece());
					grid[activeX][activeY+1].clearPiece();
					grid[activeX][activeY-1].drawPiece();
					
					activePos = PuzzleSpace.N;
				}
				break;
			case PuzzleSpace.W:
				if(grid[activeX][activeY].getNeighbor(PuzzleSpace.S) != null && !grid[activeX][activeY].getNeighbor(PuzzleSpace.S).isFilled())
				{
					grid[activeX-1][activeY].movePiece(PuzzleSpace.SE);
					activePos = PuzzleSpace.S;
					
				}else
				{
					// The cell below is blocked: the active piece rises one row and the partner
					// slides east under it.
					grid[activeX][activeY].movePiece(PuzzleSpace.N);
					grid[activeX-1][activeY].movePiece(PuzzleSpace.E);
					activePos = PuzzleSpace.S;
					activeY--;
				}
				break;
			}
		}
	}	
	
	
	///////////////////////////////////////////////////////////
	public synchronized boolean checkMatches()
	{
		// One pass of chain resolution; combocount rises by one each call after addActivePiece has
		// reset it, so it numbers the links of a chain.
		float numcleared = 0;
		float tempMana = 0;
		boolean cleared = false;
		
		combocount++;
		// First pass: start a flood at each matchable cell not yet marked. cleared becomes true if
		// any filled cell is matched, near-matched or destroyed, including cells that matchRow or
		// matchColor marked destroyed earlier.
		for(int x = 0; x<grid.length;x++)
		{
			for(int y = 0; y < grid[x].length; y++)
			{
				if(grid[x][y].isFilled() && grid[x][y].getPiece().matchAction() && !grid[x][y].getMatched())
				{
					checkSpace(grid[x][y],0);
				}
				
				if(grid[x][y].isFilled() && (grid[x][y].getMatched() || grid[x][y].getNearMatched() || grid[x][y].getDestroyed()))
				{
					cleared = true;
				}
				
			}
		}
		
		for(int x = 0; x<grid.length;x++)
		{
			for(int y = 0; y < grid[x].length; y++)
			{
				// Second pass: each matched piece that triggers near matches flags its neighbours
				// whose pieces accept one, recording the matched piece for onNearMatch in
				// processMatches.
				if(!grid[x][y].getMatched() || !grid[x][y].getPiece().triggerNearMatch())
					continue;
				
				// Steps by 1 to cover all eight neighbours when the job allows diagonals,
				// otherwise by 2 for N, E, S and W only.
				for(int d = 0; d < 8; d+= job.diagonal()? 1 : 2)
				{
					if(grid[x][y].getNeighbor(d) != null && grid[x][y].getNeighbor(d).isFilled() && grid[x][y].getNeighbor(d).getPiece().nearMatchAction())
					{
						grid[x][y].getNeighbor(d).setNearMatched(true);
						grid[x][y].getNeighbor(d).getPiece().setNearMatchPiece(grid[x][y].getPiece());
					}
				}
			}
		}
		
		// Third pass: matched cells add their full attack and mana, near-matched ones their near
		// values; cells that are only destroyed add nothing.
		for(int x = 0; x<grid.length;x++)
		{
			for(int y = 0; y < grid[x].length; y++)
			{
				if(grid[x][y].getMatched())
				{
					numcleared += grid[x][y].getPiece().getAttackValue();
					tempMana += grid[x][y].getPiece().getMana();
				}
				else if(grid[x][y].getNearMatched())
				{
					numcleared += grid[x][y].getPiece().getNearAttack();
					tempMana += grid[x][y].getPiece().getNearMana();
				}
			}
		}
		
		// Mana is added even when no attack results.
		addMana((int)tempMana);
		
		if(numcleared > 0)
		{
			// The combo count is added to the cleared value and 2 is taken off. For example, link
			// 1 with 4 points gives v = 3 (300 score, 3 attack), and the next link with 4 points
			// gives v = 4.
			int v = (int)(combocount+numcleared-2);
				
			score += v * SCORE_PER_PIECE;
			outAttack += v;
			mPiecesCleared += v;
			
			System.out.println("mode: " + mode + "  outAttack: " + outAttack + "  numcleared: " + numcleared + "  combocount: " + combocount);
			// Outgoing and pending incoming attack then cancel one for one, both floored at zero;
			// out 3 against inc 5 leaves out 0 and inc 2.
			if(incAttack > 0)
			{
				int temp = outAttack;
				outAttack = outAttack - incAttack;
				incAttack = incAttack - temp;
				
				if(outAttack < 0)
					outAttack = 0;
				
				if(incAttack < 0)
					incAttack = 0;
				
			}
		}
		
		return cleared;
	}
	
	//recursively counts connected matching pieces and marks them as matched
		private int checkSpace(PuzzleSpace pSpace, int pComboCount)
		{
			// A depth-first flood through neighbours that are filled, matchable and accepted by
			// job.checkMatch against this cell's piece. The running count is passed down and
			// returned, so each call adds one for itself plus everything visited after it.
			pComboCount++;
			// checked marks only the current recursion path, because it is cleared on return; a
			// cell reachable by two routes is counted on each.
			pSpace.setChecked(true);//set anything you visit to checked
			
			for(int d = 0; d < 8; d+= job.diagonal()? 1 : 2)
			{
				if(pSpace.getNeighbor(d) != null && pSpace.getNeighbor(d).isFilled() && !pSpace.getNeighbor(d).getChecked()
						&& pSpace.getNeighbor(d).getPiece().matchAction() && job.checkMatch(pSpace.getPiece(),pSpace.getNeighbor(d).getPiece()))
				{
					pComboCount = checkSpace(pSpace.getNeighbor(d),pComboCount);
				}
			}
			
			// A cell is marked when the running count at its return reaches minMatch. For a
			// vertical line A, B, C with minMatch 3, starting from B: B is 1, A becomes 2 and
			// returns unmarked, C becomes 3 and is marked, and B returns 3 and is marked.
			if(pComboCount >= job.minMatch())
			{
				pSpace.setMatched(true);
			}
			//return count
			
			pSpace.setChecked(false);//unset beyond themost parent return
			
			return pComboCount;
		}
	
	/**
	 * Reads the flags set by checkMatches and the spell helpers, so it must run before
	 * processMatches clears them; destroyed cells play the full match animation.
	 */
	public synchronized void animateMatches()
	{
		for(int x = 0; x<grid.length;x++)
		{
			for(int y = 0; y < grid[x].length; y++)
			{
				if(grid[x][y].getMatched() || grid[x][y].getDestroyed())
				{
					grid[x][y].getPiece().matchAnimation();
				}
				else if(grid[x][y].getNearMatched())
				{
					grid[x][y].getPiece().nearMatchAnimation();
				}
			}
		}
	}
	
/**
 * Destroyed cells go back to the recycler at once, matched and near-matched pieces get their
 * onMatch or onNearMatch hooks with their cell, and all three flags are reset. Returns true only
 * if some cell was matched, not for destroyed or near-matched cells alone.
 */
public synchronized boolean processMatches()
{
		boolean cleared = false;
		// half is flipped for the pass and flipped back at the end, so any drawPiece done by the
		// hooks uses the opposite offset and the grid's half state is left unchanged.
		half = !half;
			for(int x = 0; x<grid.length;x++)
			{
				for(int y = 0; y < grid[x].length; y++)
				{
					// destroyed wins over matched, so a piece that is both is removed without
					// onMatch.
					if(grid[x][y].getDestroyed())
					{
						grid[x][y].removePiece();
						grid[x][y].setNearMatched(false);
						grid[x][y].setMatched(false);
						grid[x][y].setDestroyed(false);
					}
					else if(grid[x][y].getMatched())
					{
						grid[x][y].getPiece().onMatch(grid[x][y]);
						grid[x][y].setMatched(false);
						grid[x][y].setNearMatched(false);
						grid[x][y].setDestroyed(false);
						
						cleared = true;
					}
					else if(grid[x][y].getNearMatched())
					{
						grid[x][y].getPiece().onNearMatch(grid[x][y],grid[x][y].getPiece().getNearMatchPiece());
						grid[x][y].setNearMatched(false);
						grid[x][y].setMatched(false);
						grid[x][y].setDestroyed(false);
					}
				}
			}
			half = !half;
			return cleared;
	}

	/**
	 * Calls onSettle with its cell on every filled piece whose settleAction is true and reports
	 * whether any did; half is flipped around the pass as in processMatches.
	 */
	public boolean checkSettleAction()
	{
		boolean cleared = false;
		half = !half;
		
		for(int x = 0; x<grid.length;x++)
		{
			for(int y = 0; y < grid[x].length; y++)
			{
				if(grid[x][y].isFilled() && grid[x][y].getPiece().settleAction())
				{
					cleared = true;
					grid[x][y].getPiece().onSettle(grid[x][y]);
				}
			}
		}
		
		half = !half;
		return cleared;
	}
	
	/**
	 * Same shape as checkSettleAction, for finishAction and onFinish.
	 */
	public boolean checkFinishAction()
	{
		boolean cleared = false;
		half = !half;
		
		for(int x = 0; x<grid.length;x++)
		{
			for(int y = 0; y < grid[x].length; y++)
			{
				if(grid[x][y].isFilled() && grid[x][y].getPiece().finishAction())
				{
					cleared = true;
					grid[x][y].getPiece().onFinish(grid[x][y]);
				}
			}
		}
		
		half = !half;
		return cleared;
	}
	
	/**
	 * On the half call, every filled piece is redrawn on its cell and true is returned. On the
	 * other call, each filled piece with an empty cell below moves down one, and false is returned
	 * only if nothing moved.
	 */
	public synchronized boolean applyGravity()
	{
		boolean moved = false;
		half = !half;
		if(half)moved = true;
		
		// Scanning from the bottom up means a piece moved into a lower cell is not visited again
		// in this pass, so each piece falls at most one row per call, while a piece above a
		// vacated cell can follow in the same pass.
		for(int x = grid.length-1; x >=0;x--)
		{
			for(int y = grid[x].length-1; y >= 0;y--)
			{
				if(half && grid[x][y].isFilled())
				{
					grid[x][y].drawPiece();
				}
				else if(grid[x][y].isFilled() && grid[x][y].getNeighbor(PuzzleSpace.S) !=null && !grid[x][y].getNeighbor(PuzzleSpace.S).isFilled())
				{
					moved = grid[x][y].movePiece(PuzzleSpace.S);
				}
			}
		}
		
		return moved;
	}
	
	/**
	 * Drops pending incoming attack into row 0, one piece per column starting at attackcol. Each
	 * step uses one point of incAttack even when the cell is already filled and nothing is placed.
	 */
	public synchronized void addAttack()
	{
		int temp = incAttack;
		
		// Stops at the right edge, so at most one row is filled per call. With width 6, attackcol
		// 0 and incAttack 8, columns 0 to 5 get pieces, incAttack becomes 2, and attackcol wraps
		// to 0 with attackrow 1.
		for(int i = 0; i < temp && attackcol < grid.length; i++)
		{
			if(!grid[attackcol][0].isFilled())
			{
				// The enemy's drop definition is chosen by attackrow, or by attackColor once
				// setAttackColor has set it to something other than -1.
				grid[attackcol][0].setPiece(attackColor == -1? mRecycler.getPiece(enemy.getDrop(attackrow)): mRecycler.getPiece(enemy.getDrop(attackColor)));
				grid[attackcol][0].drawPiece();
			}
			incAttack--;
			attackcol++;
		}
		
		// The row count advances only once a row is finished; with attackcol 4 and incAttack 1,
		// only column 4 is filled and attackcol becomes 5.
		if(attackcol >= grid.length)
		{
			attackcol = 0;
			attackrow++;
		}
	}
	
	
	////////////////Idle support
	
	public synchronized void randomIdleAnimations(int pNumPieces)
	{
		// Picks pNumPieces random cells, with repeats allowed, and plays the idle animation on
		// those that hold a piece.
		for(int i=0;i<pNumPieces;i++)
		{
			int x = rand.nextInt(grid.length);
			int y = rand.nextInt(grid[x].length);
			
			if(grid[x][y].isFilled())
			{
				grid[x][y].getPiece().idleAnimation();
			}
		}
		
	}
	//////////////////////////////////////////////////////////////////
	////AI Support code
	
	private boolean mAIConfused;
	/**
	 * mDifficulty shortens the wait before moveAI drops the pair; mMoveCheck is derived from it in
	 * setDifficulty and only read back through getAIMoveCheck.
	 */
	private int mDifficulty;
	private int mMoveCheck;
	private int mAISpell;
	
	/**
	 * Chooses aicol and aipos for moveAI by scoring every column and partner direction at the
	 * cells where the current pair would land.
	 */
	public synchronized void setAITarget() {
		int col = -1;
		int pos = -1;
		int high = -1;
		int score;
		
		int[] rowheight = new int[grid.length];
		
		aidone = false;
		
		// A confused AI picks any column and any of the four orthogonal directions at random, with
		// no scoring.
		if (mAIConfused) {
			aicol = rand.nextInt(grid.length);
			aipos = rand.nextInt(4) * 2;
			return;
		}
		
		// rowheight[i] is the first row from the top whose cell has a filled cell or the floor
		// below it. The bottom row always qualifies, so every column gets a value; column 2 starts
		// at row 1.
		for (int i = 0; i < grid.length; i++) {
			for (int row = i == 2 ? 1 : 0; row < grid[i].length; row++)	{
				if(
						((grid[i][row].getNeighbor(PuzzleSpace.S) != null && grid[i][row].getNeighbor(PuzzleSpace.S).isFilled()) || 
						 grid[i][row].getNeighbor(PuzzleSpace.S) == null))
				{
					rowheight[i]  = row;
					break;
				}
			}
		}
		
		// d steps through N, E, S and W; E skips the last column and W the first, so the partner's
		// column stays on the grid.
		for (int d = 0; d < 8; d += 2) {
			for (int c = d == PuzzleSpace.W ? 1 : 0; c < (d == PuzzleSpace.E ? grid.length - 1 : grid.length); c++) {
				score = 0;
				switch (d) {
				// Each case counts the orthogonal neighbours of the two landing cells that share a
				// colour with the piece that would sit there. Here the active piece lands at
				// rowheight and the partner one row above, if that row exists.
				case PuzzleSpace.N:	
					for (int i = 0; i < 8; i += 2) {
						if (grid[c][rowheight[c]].getNeighbor(i) != null && grid[c][rowheight[c]].getNeighbor(i).isFilled() && grid[activeX][activeY].getPiece().getColor() == grid[c][rowheight[c]].getNeighbor(i).getPiece().getColor())
							score++;
						if (rowheight[c] > 0 && grid[c][rowheight[c] - 1].getNeighbor(i) != null && grid[c][rowheight[c] - 1].getNeighbor(i).isFilled()
									&& grid[activeX][activeY].getNeighbor(activePos).getPiece().getColor() == grid[c][rowheight[c] - 1].getNeighbor(i).getPiece().getColor())
								score++;
					}
				
					// A same-coloured pair earns 2 more; for E and W, only when both columns land
					// on the same row.
					if(getActivePiece().getColor() == getPartnerPiece().getColor())
						score += 2;
					break;
				case PuzzleSpace.E:
					for (int i = 0; i < 8; i += 2) {
						if (grid[c][rowheight[c]].getNeighbor(i) != null && grid[c][rowheight[c]].getNeighbor(i).isFilled() && grid[activeX][activeY].getPiece().getColor() == grid[c][rowheight[c]].getNeighbor(i).getPiece().getColor())
							score++;
						if (grid[c + 1][rowheight[c + 1]].getNeighbor(i) != null && grid[c + 1][rowheight[c + 1]].getNeighbor(i).isFilled()
								&& grid[activeX][activeY].getNeighbor(activePos).getPiece().getColor() == grid[c + 1][rowheight[c + 1]].getNeighbor(i).getPiece().getColor())
								score++;
						}
				
					if(getActivePiece().getColor() == getPartnerPiece().getColor() && rowheight[c] == rowheight[c + 1])
						score += 2;
					break;
				case PuzzleSpace.S:
					for (int i = 0; i < 8; i += 2) {
						if (grid[c][rowheight[c]].getNeighbor(i) != null && grid[c][rowheight[c]].getNeighbor(i).isFilled() && grid[activeX][activeY].getNeighbor(activePos).getPiece().getColor() == grid[c][rowheight[c]].getNeighbor(i).getPiece().getColor())
							score++;
						if (rowheight[c] > 0 && grid[c][rowheight[c] - 1].getNeighbor(i) != null && grid[c][rowheight[c] - 1].getNeighbor(i).isFilled()
									&& grid[activeX][activeY].getPiece().getColor() == grid[c][rowheight[c] - 1].getNeighbor(i).getPiece().getColor())
								score++;
					}
					if(getActivePiece().getColor() == getPartnerPiece().getColor())
						score += 2;
					
					break;
				case PuzzleSpace.W:	
					for (int i = 0; i < 8; i += 2) {
						if (grid[c][rowheight[c]].getNeighbor(i) != null && grid[c][rowheight[c]].getNeighbor(i).isFilled() && grid[activeX][activeY].getPiece().getColor() == grid[c][rowheight[c]].getNeighbor(i).getPiece().getColor())
							score++;
						if (grid[c - 1][rowheight[c - 1]].getNeighbor(i) != null && grid[c - 1][rowheight[c - 1]].getNeighbor(i).isFilled()
								&& grid[activeX][activeY].getNeighbor(activePos).getPiece().getColor() == grid[c - 1][rowheight[c - 1]].getNeighbor(i).getPiece().getColor())
								score++;
						}
				
					if(getActivePiece().getColor() == getPartnerPiece().getColor() && rowheight[c] == rowheight[c - 1])
						score += 2;
					break;
				}
				
				// Column 2 loses 2 while its stack reaches row 3 or higher, the rows next to the
				// spawn cells.
				if(c == 2 && rowheight[2] <= 3)
					score -= 2;
				
				if (score > high) {
					col = c;
					pos = d;
					high = score;
				} else if (score == high) {
					// On a tie, the candidate replaces the current best when nextInt(100) returns
					// 76 to 99, which is 24 chances in 100.
					if (rand.nextInt(100) > 75) {
						col = c;
						pos = d;
						high = score;
					}
				}
			}
		}
		aicol = col;
		aipos = pos;
	}
	
	/**
	 * A simpler scoring pass with no same-colour bonus, spawn-column penalty or random tie-break.
	 * Only strictly higher scores replace the best, so the first best candidate in N, E, S, W and
	 * column order wins.
	 */
	public synchronized void oldAITarget() {
		int high = -1;
		
		aidone = false;
		
		int score;
		for (int d = 0; d < 8; d += 2) {
			switch (d) {
			case PuzzleSpace.N:	
				for (int c = 0; c < grid.length; c++) {
					score = 0;
					for (int row = activeX; row < grid[c].length; row++) {
						if(
								((grid[c][row].getNeighbor(PuzzleSpace.S) != null && grid[c][row].getNeighbor(PuzzleSpace.S).isFilled()) || 
								 grid[c][row].getNeighbor(PuzzleSpace.S) == null)) {
							for (int i = 0; i < 8; i += 2) {
								if (grid[c][row].getNeighbor(i) != null && grid[c][row].getNeighbor(i).isFilled() && grid[activeX][activeY].getPiece().getColor() == grid[c][row].getNeighbor(i).getPiece().getColor())
									score++;
								if (grid[c][row - 1].getNeighbor(i) != null && grid[c][row - 1].getNeighbor(i).isFilled()
								&& grid[activeX][activeY].getNeighbor(activePos).getPiece().getColor() == grid[c][row - 1].getNeighbor(i).getPiece().getColor())
								score++;
							}
							
							if (score > high) {
								aicol = c;
								aipos = d;
								high = score;
							}
							break;
						}
					}
				}
				break;
			case PuzzleSpace.E:
				for (int c = 0; c < grid.length-1; c++) {
					score = 0;
					for (int row = activeX; row < grid[c].length; row++) {
						if(
							((grid[c][row].getNeighbor(PuzzleSpace.S) != null && grid[c][row].getNeighbor(PuzzleSpace.S).isFilled()) || 
							grid[c][row].getNeighbor(PuzzleSpace.S) == null)){
									
							for (int i = 0; i < 8; i += 2) {
								if (grid[c][row].getNeighbor(i) != null && grid[c][row].getNeighbor(i).isFilled() && grid[activeX][activeY].getPiece().getColor() == grid[c][row].getNeighbor(i).getPiece().getColor())
									score++;
								if (grid[c + 1][row].getNeighbor(i) != null && grid[c + 1][row].getNeighbor(i).isFilled()
								&& grid[activeX][activeY].getNeighbor(activePos).getPiece().getColor() == grid[c + 1][row].getNeighbor(i).getPiece().getColor())
								score++;
							}
							
							if (score > high) {
								aicol = c;
								aipos = d;
								high = score;
							}
								
							break;
						}
					}
				}
				break;
			case PuzzleSpace.S:
				for (int c = 0; c < grid.length; c++) {
					score = 0;
					for (int row = activeX + 1; row < grid[c].length; row++) {
						if(
								((grid[c][row].getNeighbor(PuzzleSpace.S) != null && grid[c][row].getNeighbor(PuzzleSpace.S).isFilled()) || 
								 grid[c][row].getNeighbor(PuzzleSpace.S) == null)) {
							for (int i = 0; i < 8; i += 2) {
								if (grid[c][row].getNeighbor(i) != null && grid[c][row].getNeighbor(i).isFilled() && grid[activeX][activeY].getNeighbor(activePos).getPiece().getColor() == grid[c][row].getNeighbor(i).getPiece().getColor())
									score++;
								if (grid[c][row - 1].getNeighbor(i) != null && grid[c][row - 1].getNeighbor(i).isFilled()
								&& grid[activeX][activeY].getPiece().getColor() == grid[c][row - 1].getNeighbor(i).getPiece().getColor())
								score++;
							}
							
							if (score > high) {
								aicol = c;
								aipos = d;
								high = score;
							}
							break;
						}
					}
				}
				break;
			case PuzzleSpace.W:
				for (int c = 1; c < grid.length; c++) {
					score = 0;
					for (int row = activeX; row < grid[c].length; row++) {
						if(
								((grid[c][row].getNeighbor(PuzzleSpace.S) != null && grid[c][row].getNeighbor(PuzzleSpace.S).isFilled()) || 
								 grid[c][row].getNeighbor(PuzzleSpace.S) == null)) {
							for (int i = 0; i < 8; i += 2) {
								if (grid[c][row].getNeighbor(i) != null && grid[c][row].getNeighbor(i).isFilled() && grid[activeX][activeY].getPiece().getColor() == grid[c][row].getNeighbor(i).getPiece().getColor())
									score++;
								if (grid[c - 1][row].getNeighbor(i) != null && grid[c - 1][row].getNeighbor(i).isFilled()
								&& grid[activeX][activeY].getNeighbor(activePos).getPiece().getColor() == grid[c - 1][row].getNeighbor(i).getPiece().getColor())
								score++;
							}
							
							if (score > high) {
								aicol = c;
								aipos = d;
								high = score;
							}
							break;
						}
					}
				}
				break;
			}
		}
	}
	
		/**
		 * Set by setAITarget or oldAITarget. aidone true means no target is pending, so moveAI
		 * does nothing until a new target is chosen.
		 */
		private int aicol;
		private int aipos;
		private boolean aidone = true;
		int aimoves = 0;
		
		/**
		 * Steers by queuing events rather than moving cells: LEFT or RIGHT toward aicol, and
		 * CLOCKWISE while aipos is above activePos, possibly several in one call. Once column and
		 * direction match and enough calls have passed, it drops the pair, queues UP and clears
		 * the target.
		 */
		public synchronized boolean moveAI()
		{
			boolean moved = false;
			
			if(!aidone && !isSettled)
			{	
				aimoves++;
				
				moved = true;
				if(aicol < activeX)//col
				{
					addEvent(LEFT);
				}
				if(aicol > activeX)//col
				{
					addEvent(RIGHT);
				}
				
				// Direction values rise clockwise (N 0, E 2, S 4, W 6), and targets come from
				// these values, so clockwise turns alone reach any target from the N spawn layout.
				if(aipos > activePos)
				{
					addEvent(CLOCKWISE);
				}
				
				// The drop waits for at least 7 - mDifficulty calls. At difficulty 3 the fourth
				// call is the earliest; at 7 or more there is no wait beyond alignment.
				if(aicol == activeX && aipos == activePos && aimoves >= (7-mDifficulty))
				{
					instantDrop();
					
					addEvent(UP);
					
					moved = false;
					aidone = true;
					aimoves = 0;
				}
			}
			
			return moved;
		}
		
		public int getAIMoveCheck()
		{
			return mMoveCheck;
		}
		
		public void setAIConfused(boolean pConfused)
		{
			mAIConfused = pConfused;
		}
		
		public void setDifficulty(int pDifficulty)
		{
			mDifficulty =  pDifficulty;
			// Computed as 2000 / 2^((d+3)/3) in floating point and truncated: difficulty 0 gives
			// 1000, 3 gives 500, and 6 gives 250.
			mMoveCheck = (int) (2000 / (Math.pow(2.0,  (double)(mDifficulty + 3 )/ 3)));
		}
		
		public void setAISpell(int pSpell)
		{
			mAISpell = pSpell;
		}
		
		public int getAISpell()
		{
			return mAISpell;
		}
		
		/**
		 * mAISpell must be 0 or 1, the size of selected_spells.
		 */
		public boolean isAICastable()
		{
			return mana >= SpellFactory.getSpellDef(selected_spells[mAISpell]).cost;
		}
	
	////////////////////////////AI Support End////////////////////////////
	
	/////////////Spell support
	
	
	private ArrayList<PuzzleSpell> spells = new ArrayList<PuzzleSpell>();
	
	public int getSpellId(int pSpell)
	{
		return selected_spells[pSpell];
	}
	
	/**
	 * Adds a spell without the mana check or cost bookkeeping that castSpell does; null is
	 * ignored.
	 */
	public void addSpell(PuzzleSpell pPuzzleSpell)
	{
		if(pPuzzleSpell != null)
			spells.add(pPuzzleSpell);
	}
	
	public synchronized void castSpell(String pName)
	{
		castSpell(SpellFactory.getIdFromName(pName));
	}
	
	/**
	 * Builds the spell before checking its cost; if mana does not cover it, the spell is dropped
	 * and nothing is charged.
	 */
	public synchronized void castSpell(int pSpellId)
	{
		PuzzleSpell spell = SpellFactory.createSpell(pSpellId,this);
		if(spell != null)
		{
			int cost = spell.getSpellDef().cost;
			if(cost <= mana)
			{
				mana -= cost;
				// Example: a 30-cost spell takes 30 mana and adds 600 to score.
				score += cost * SCORE_PER_MANA;
				mManaUsed += cost;
				mSpellsCast++;
				spells.add(spell);
			}
		}
	}
	
	
	/**
	 * Calls cast on each pending spell once and drops those that return true, through the iterator
	 * so the list can shrink mid-loop.
	 */
	public void processSpells()
	{
	
		ListIterator<PuzzleSpell> i = spells.listIterator(0);
		while(i.hasNext())
		{
			PuzzleSpell mSpell = i.next();
			
			if(mSpell.cast())
				i.remove();
		}
	}
	
	/**
	 * True when every pending spell reports complete, and also when none are pending.
	 */
	public boolean spellsComplete()
	{
		boolean complete = true;
		ListIterator<PuzzleSpell> i = spells.listIterator(0);
		while(i.hasNext())
		{
			if(!i.next().isComplete())
				complete = false;
		}
		
		return complete;
	}
	
	/////////////////////Buff support
	
	private ArrayList<PuzzleBuff> buffs = new ArrayList<PuzzleBuff>();
	
	/**
	 * Deferred removals queued by removeBuff, removeAttackModifier and removeDefendModifier, and
	 * applied by unload.
	 */
	private ArrayList<Unload> unload = new ArrayList<Unload>();
	
	/**
	 * Run in insertion order by sendAttack and addIncAttack respectively.
	 */
	private ArrayList<IAttackModifier> mAttackModifiers = new ArrayList<IAttackModifier>();
	private ArrayList<IDefendModifier> mDefendModifiers = new ArrayList<IDefendModifier>();
	
	/**
	 * Built by SpellFactory, and a null result applies nothing; the buff is in the list before
	 * onApply runs.
	 */
	public synchronized void applyBuff(int pBuffId)
	{
		PuzzleBuff buff = SpellFactory.createBuff(pBuffId,this);
		
		if(buff != null)
		{
			System.out.println("Applying Buff: " + buff.getBuffDef().id);
			buffs.add(buff);
			buff.onApply();
			mBuffsChanged = true;
		}
	}
	
	/**
	 * Runs the buff's remove hooks now but only queues the list removal for unload; removing from
	 * buffs directly during tickBuffs's iteration would make that iterator throw
	 * ConcurrentModificationException.
	 */
	public synchronized void removeBuff(PuzzleBuff pBuff)
	{
		pBuff.onRemove();
		pBuff.returnIcon();
		mBuffsChanged = true;
		unload.add(new Unload(buffs, pBuff));
	}
	
	/**
	 * Applies queued removals to their lists and empties the queue; an item no longer in its list,
	 * such as a buff that already expired in tickBuffs, only prints a message.
	 */
	public void unload()
	{
		if(!unload.isEmpty())
		{
			Unload u;
			ListIterator<Unload> i = unload.listIterator(0);
			
			while(i.hasNext())
			{
				u = i.next();
				if(!u.list.remove(u.item))
				{
					System.out.println("RAAAAAAAAAAAAAAAAGE");
				}
				i.remove();
			}
		}
	}

	/**
	 * Each buff ticks and then runs onTick. An expired one runs onRemove, returns its icon and is
	 * removed through the iterator, so later buffs in the list are still ticked in this call.
	 */
	public synchronized void tickBuffs()
	{
		ListIterator<PuzzleBuff> i = buffs.listIterator(0);
		PuzzleBuff buff;
		
		while(i.hasNext())
		{
			buff = i.next();
			
			buff.tick();
			buff.onTick();
			
			if(buff.isExpired())
			{
				buff.onRemove();
				buff.returnIcon();
				i.remove();
				mBuffsChanged = true;
			}
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so the caller sees later changes and any change it
	 * makes affects the grid.
	 */
	public synchronized ArrayList<PuzzleBuff> getBuffs()
	{
		return buffs;
	}
	
	public synchronized boolean buffsChanged()
	{
		return mBuffsChanged;
	}
	
	/**
	 * Sent as DEBUFF followed by the buff id; nothing is sent without a trigger.
	 */
	public void sendDebuff(int pBuffId)
	{
		if(event_trigger != null)
			event_trigger.sendEvent(this, new int[] {DEBUFF,pBuffId});
	}
	
	public void setAttackColor(int pColor)
	{
		attackColor = pColor;
	}
	
	public int getAttackColor()
	{
		return attackColor;
	}
	
	////////////////////////Spell Helper functions
	
	public boolean matchRow(int pRow)
	{
		// pRow counts up from the bottom: 1 is the bottom row and grid[0].length-1 is the second
		// row from the top. Zero, the full height or values beyond leave the grid alone and return
		// false.
		int temp = grid[0].length- pRow;
		boolean success = false;
		
		if(temp > 0 && temp < grid[0].length)
		{
			for(int i = 0;i<grid.length;i++)
			{
				// Marks filled cells destroyed for processMatches to remove; success becomes true
				// for any in-range row, even an empty one.
				if(grid[i][temp].isFilled())
					grid[i][temp].setDestroyed(true); success = true;
			}
		}
		
		return success;
	}
	
	/**
	 * Hides pieces in columns 0 to 2 of the two bottom rows without removing them; their cells
	 * stay filled and still take part in matching.
	 */
	public boolean poptartLeft()
	{	
		for(int i = 0; i<3;i++)
		{
			for(int j = 1; j<3;j++)
			{
				if(grid[i][grid[0].length-j].isFilled())
					grid[i][grid[0].length-j].getPiece().setVisible(false);
			}
		}
		
		return true;
	}
	
	/**
	 * Same for columns 3 to 5, so the grid needs at least six columns.
	 */
	public boolean poptartRight()
	{		
		for(int i = 3; i<6;i++)
		{
			for(int j = 1; j<3;j++)
			{
				if(grid[i][grid[0].length-j].isFilled())
					grid[i][grid[0].length-j].getPiece().setVisible(false);
			}
		}
		
		return true;
	}
	
	
	/**
	 * Marks every piece whose colour equals pColor as destroyed and returns how many there were,
	 * or 0 if none.
	 */
	public int matchColor(int pColor)
	{
		int count = 0;
		for(int i = 0; i<grid.length;i++)
		{
			for(int j = 0; j < grid[0].length;j++)
			{
				if(grid[i][j].isFilled() && grid[i][j].getPiece().getColor() == pColor)
				{
					grid[i][j].setDestroyed(true);
					count++;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Swaps the next pair's pieces for new ones built from the given definitions, returning the
	 * old ones to the recycler; a null definition keeps that piece. Positions match the slot 1
	 * places used by setPreviewPositions.
	 */
	public boolean replacePreview(PieceDef pBottomPiece, PieceDef pTopPiece)
	{
		if(pBottomPiece  != null)
		{
			mRecycler.returnPiece(preview1A);
			preview1A = mRecycler.getPiece(pBottomPiece);
			if(this.screen_side == PuzzleGrid.LEFT_SIDE)
				preview1A.setPosition(PREVIEW1X, PREVIEW1Y + 32);
			else
				preview1A.setPosition(653, PREVIEW1Y + 32);
		}
		if(pTopPiece != null)
		{
			mRecycler.returnPiece(preview1B);
			preview1B = mRecycler.getPiece(pTopPiece);
			if(this.screen_side == PuzzleGrid.LEFT_SIDE)
				preview1B.setPosition(PREVIEW1X, PREVIEW1Y);
			else
				preview1B.setPosition(653, PREVIEW1Y);
		}
		
		return true;
	}
	
	/**
	 * Stops the animations on all six pair and preview pieces before any piece goes back to the
	 * recycler, then empties every filled cell and zeroes mana.
	 */
	public void clearGrid()
	{
		// Any exception, such as one from an empty preview slot, stops the remaining steps and is
		// only printed. Buffs keep their entries and only their icons are returned. Score is not
		// reset. The active pair, already returned with its cells, is not pooled twice.
		try{
		activeA.clearEntityModifiers();
		activeB.clearEntityModifiers();
		preview1A.clearEntityModifiers();
		preview1B.clearEntityModifiers();
		preview2A.clearEntityModifiers();
		preview2B.clearEntityModifiers();
		
		for(int i = 0;i<grid.length;i++)
		{
			for(int j = 0;j<grid[0].length;j++)
			{
				if(grid[i][j].isFilled())
					grid[i][j].removePiece();
			}
		}
		
		mRecycler.returnPiece(activeA);
		mRecycler.returnPiece(activeB);
		mRecycler.returnPiece(preview1A);
		mRecycler.returnPiece(preview1B);
		mRecycler.returnPiece(preview2A);
		mRecycler.returnPiece(preview2B);
		
		mana = 0;
		
		ListIterator<PuzzleBuff> i = buffs.listIterator(0);
		PuzzleBuff buff;
		
		while(i.hasNext())
		{
			buff = i.next();
			buff.returnIcon();
		}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Takes effect at the next sendAttack.
	 */
	public void addAttackModifier(IAttackModifier pMod)
	{
		mAttackModifiers.add(pMod);
	}
	
	/**
	 * Only queued: the modifier keeps acting until unload runs.
	 */
	public void removeAttackModifier(IAttackModifier pMod)
	{
		unload.add(new Unload(mAttackModifiers, pMod));
	}
	
	public void addDefendModifier(IDefendModifier pMod)
	{
		mDefendModifiers.add(pMod);
	}
	
	public void removeDefendModifier(IDefendModifier pMod)
	{
		unload.add(new Unload(mDefendModifiers, pMod));	
	}
	
	// PACKET EVENT LIST
	
	private LinkedList<Integer> events = new LinkedList<Integer>();
	
	//***********************Grid Attributes
	
	private int incAttack = 0;
	/**
	 * incAttack is pending incoming attack and outAttack is attack waiting for sendAttack; the
	 * methods that set or add to either one then cancel it against the other.
	 */
	private int outAttack = 0;
	
	/**
	 * Links in the current chain, reset by addActivePiece and raised by checkMatches.
	 */
	private int combocount = 0;
	private int mana = 0;
	
	/**
	 * Score and the stats below are raised by checkMatches, castSpell and addActivePiece;
	 * mTotalScore and mTime change only through their setters.
	 */
	int score = 0;
	int mTotalScore = 0;
	int mPiecesCleared = 0;
	int mPieces = 0;
	int mManaUsed = 0;
	int mSpellsCast = 0;
	int mTime = 0;
	
	private GameScene mScene;
	private Recycler mRecycler;
	
	/**
	 * Starts true, so moves and drops do nothing before the first addActivePiece.
	 */
	private boolean isSettled = true;
	
	private boolean half = false;//refers to half piece sized spaces
		
	/**
	 * Shared by idle animations and AI choices.
	 */
	private Random rand = new Random();
	
	/**
	 * A non-static inner class: positions, drawing and piece return use the enclosing grid's
	 * padding, half flag and recycler.
	 */
	public class PuzzleSpace {
	
		private final int xIndex;
		private final int yIndex;
		
		private PuzzlePiece piece = null;
		private PuzzleSpace[] neighbors;
		
		private boolean matched = false;
		private boolean nearmatched = false;
		private boolean destroyed = false;
		private boolean checked = false;//used to avoid duplicate checking within recursive functions
		private boolean isFilled = false;
		
		/**
		 * Clockwise from north; even values are the orthogonal directions, which is why loops step
		 * d by 2 when diagonals are off.
		 */
		public static final int N = 0;
		public static final int NE = 1;
		public static final int E = 2;
		public static final int SE = 3;
		public static final int S = 4;
		public static final int SW = 5;
		public static final int W = 6;
		public static final int NW = 7;
		
		public PuzzleSpace(int pX, int pY)
		{
			xIndex = pX;
			yIndex = pY;
		}
		
		/**
		 * Cells are 32 pixels wide, so cell x 3 with xPadding 10 sits at 106.
		 */
		public int getXPos()
		{
			return xPadding + xIndex * 32;
		}
		
		public int getYPos()
		{
			return yPadding + yIndex * 32;
		}
		
		/**
		 * Moves only into an existing empty neighbour and reports whether it did; the piece is
		 * drawn on its new cell and this cell is left empty.
		 */
		public boolean movePiece(int pDirection)
		{
			boolean success = false;
			
			if(neighbors[pDirection] != null && !neighbors[pDirection].isFilled())
			{
				neighbors[pDirection].setPiece(piece);
				this.clearPiece();
				neighbors[pDirection].drawPiece();
				
				success = true;
			}
			
			return success;
		}
		
		/**
		 * The jump variant rotations use to move two cells at once; it refuses this cell itself,
		 * null and filled targets.
		 */
		public boolean movePiece(PuzzleSpace pSpace)
		{
			boolean success = false;
			
			if(pSpace == this)
			{
				success = false;
			}
			else if(pSpace != null && !pSpace.isFilled())
			{
				pSpace.setPiece(piece);
				this.clearPiece();
				pSpace.drawPiece();
				
				success = true;
			}
			
			return success;
		}
		
		/**
		 * Needs a piece; draws 16 pixels above the cell when half is false and on the cell when it
		 * is true.
		 */
		public void drawPiece()
		{
			piece.setPosition(getXPos(), getYPos() - (half?0:16));
		}
		
		/**
		 * Returns the piece to the recycler, unlike clearPiece, which only forgets it.
		 */
		public void removePiece()
		{
			if(piece != null)
			mRecycler.returnPiece(piece);
			piece = null;
			isFilled = false;
		}
		
		public PuzzleSpace getNeighbor(int pDirection)
		{
			return neighbors[pDirection];
		}
		
		/**
		 * Keeps isFilled in step with the piece and does not draw.
		 */
		public void setPiece(PuzzlePiece pPiece)
		{
			piece = pPiece;
			if(piece == null)
				isFilled = false;
			else
				isFilled = true;
		}
		
		/**
		 * Takes a fresh piece from the recycler and draws it at once.
		 */
		public void setPiece(PieceDef pDef)
		{
			piece = mRecycler.getPiece(pDef);
			drawPiece();
			if(piece == null)
				isFilled = false;
			else
				isFilled = true;
		}
		
		public PuzzlePiece getPiece()
		{
			return piece;
		}
		
		/**
		 * Used when the piece is moving into another cell; it is not returned to the recycler.
		 */
		public void clearPiece()
		{
			piece = null;
			isFilled = false;
		}
		
		public boolean isFilled()
		{
			return isFilled;
		}
		
		public void setMatched(boolean pMatched)
		{
			matched = pMatched;
		}
		
		public boolean getMatched()
		{
			return matched;
		}
		
		public void setNearMatched(boolean pMatched) {nearmatched = pMatched;}
		public boolean getNearMatched() {return nearmatched;}
		public boolean getDestroyed() {return destroyed;}
		public void setDestroyed(boolean pDestroyed) {destroyed = pDestroyed;}
		
		public void setChecked(boolean pChecked) {checked = pChecked;}
		public boolean getChecked() {return checked;}
		
		public void attachNeighbors(PuzzleSpace pN, PuzzleSpace pNE, PuzzleSpace pE, PuzzleSpace pSE, PuzzleSpace pS, PuzzleSpace pSW, PuzzleSpace pW, PuzzleSpace pNW)
		{
			// Stored in direction-constant order, so getNeighbor(d) indexes it directly.
			neighbors = new PuzzleSpace[] {pN, pNE, pE, pSE, pS, pSW, pW, pNW};
		}
	}

}
