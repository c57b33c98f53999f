/*
 * Builds and updates one player's scoreboard on a GameScene: a background sprite, an attack count,
 * a score, a vertical mana bar, two horizontal lines that mark spell costs, and the positions of
 * up to three visible buffs. The constructor creates and attaches every entity once. setManaLines
 * then places the two cost lines, and updateScoreboard feeds in new values, changing only those
 * that differ from the last ones. The mana bar reads mana on every frame through the synchronized
 * getter, so that frame update and updateScoreboard share mCurrentMana under this object's lock. A
 * side of 0 picks the left asset and offsets; any other value picks the right ones.
 */
package calvofen.games.PuzzleEngine;

import android.content.Context;

import java.util.ArrayList;
import java.util.ListIterator;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Scoreboard plugin for the PuzzleEngine
 * Contains space for 3 buffs, the current mana level,
 * the attack count and the players overall score.
 */
public class ScoreBoard {
	
	/**
	 * Offsets of the attack text from the board origin (mX, mY); the LEFT value is used when mSide
	 * is 0.
	 */
	protected static final int INC_Y = 10;
	protected static final int INC_LEFT_X = 108;
	protected static final int INC_RIGHT_X = 55;
	
	protected static final int SCORE_Y = 70;
	protected static final int SCORE_LEFT_X = 10;
	protected static final int SCORE_RIGHT_X = 104;
	
	protected static final int BUFF_Y = 96;
	protected static final int BUFF_LEFT_X = 10;
	protected static final int BUFF_RIGHT_X = 104;
	/**
	 * Buff slots are BUFF_MAX wide, and each slot sits 28 pixels to the right of the one before
	 * it.
	 */
	protected static final int BUFF_MAX = 3;
	
	protected static final int MANABAR_Y = 12;
	protected static final int MANABAR_LEFT_X = 155;
	protected static final int MANABAR_RIGHT_X = 5;
	
	public static final int BACKGROUND_WIDTH = 32;
	public static final int BACKGROUND_HEIGHT = 180;
	
	public static final int MANABAR_WIDTH = 32;
	public static final int MANABAR_MAX_HEIGHT = 180;
	/**
	 * Mana equal to MAX_MANA fills the bar to MANABAR_MAX_HEIGHT, so 50 mana draws a bar 90 pixels
	 * high.
	 */
	public static final double MAX_MANA = 100.0;
	
	/**
	 * RGB parts of the cost lines; the GLOW colour is shown while the current mana is at least
	 * that line's spell cost.
	 */
	protected static final float[] LINE_BLUE = {0.33f,0.33f,1};
	protected static final float[] LINE_BLUE_GLOW = {0.67f,0.67f,1};
	
	protected static final float[] LINE_RED = {1,0,0};
	protected static final float[] LINE_RED_GLOW = {1,0.67f,0.67f};
	
	/**
	 * Records which colour each line now has, so that updateScoreboard only recolours a line when
	 * mana crosses its cost.
	 */
	boolean mBlueGlow;
	boolean mRedGlow;
	
	/** Scene to display the scoreboard on */
	private GameScene mScene;
	
	/** The scoreboard background */
	Sprite mScoreBoard;
	
	/** Text used to display the combos */
	ChangeableText mIncAttacks; 
	/** Text used to display the score */
	ChangeableText mScoreText;
	
	/** Current mana */
	private int mCurrentMana;
	/** The last displayed mana */
	private int mDisplayedMana;
	/** Attack increment */
	private int mAttack;
	/** Score */
	private int mScore;
	
	/** Bar displaying the current mana on the grid */
	private Rectangle mManaBar;
	
	/**
	 * Both costs stay 0 until setManaLines is called, and both lines start with zero length at the
	 * origin.
	 */
	private Line mBlueLine;
	private int mBlueCost;
	private Line mRedLine;
	private int mRedCost;
	
	private int mSide;
	
	private int mX;
	private int mY;
	
	/** Reference to the base game activity context */
	Context mContext;
	/** Reference to the current engine */
	Engine mEngine;
	
	public ScoreBoard(Context pContext, GameScene pScene, int pX, int pY, int pSide) {
		mContext = pContext;
		mScene = pScene;
		
		mCurrentMana = 0;
		// Starting at -1 makes the first frame differ from any mana value, so the bar is sized
		// right away.
		mDisplayedMana = -1;
		mAttack = 0;
		mScore = 0;

		mSide = pSide;
		
		mX = pX;
		mY = pY;
		
		mEngine = ((BaseGameActivity) mContext).getEngine();
		
		String file = "";
		
		if(mSide == 0)
			file = "left scoreboard.png";
		else
			file = "right scoreboard.png";
		
		// The atlas is looked up in TextureLoader by file name, so it must already be loaded under
		// that exact name.
		mScoreBoard = new Sprite(mX, mY, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture(file), mContext, file, 0, 0));
		mScene.getLayer(GameScene.FOREGROUND_LAYER).attachChild(mScoreBoard);
		
		// The attack text has room for 5 characters and the score text for 8.
		mIncAttacks = new ChangeableText(0, 0, mScene.getScoreFont(), "0", 5);
		mIncAttacks.setPosition(mX + (mSide == 0 ? INC_LEFT_X : INC_RIGHT_X), mY + INC_Y);
		mScene.getLayer(GameScene.FOREGROUND_LAYER).attachChild(mIncAttacks);
		
		mScoreText = new ChangeableText(0, 0, mScene.getScoreFont(), "0", 8);
		mScoreText.setPosition(mX + (mSide == 0 ? SCORE_LEFT_X : SCORE_RIGHT_X), mY + SCORE_Y);
		mScene.getLayer(GameScene.FOREGROUND_LAYER).attachChild(mScoreText);
		
		// The bar is created at full height; the first frame update shrinks it to the current
		// mana.
		mManaBar = new Rectangle(mX + (mSide==0 ? MANABAR_LEFT_X : MANABAR_RIGHT_X), mY + MANABAR_Y, MANABAR_WIDTH, MANABAR_MAX_HEIGHT) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				// This reads mana once through the synchronized getter, so the bar and mDisplayedMana
				// agree if it changes meanwhile, and only resizes when the value differs from what
				// the bar last showed.
				int mana = getCurrentMana();
				if (mDisplayedMana != mana){
					// With 25 mana the height is 25/100*180 = 45 and y is 180+12-45 = 147, so the
					// bottom stays at 192 and the bar grows upward. Zero mana uses height 1
					// instead of 0.
					setHeight((float) ( mana == 0 ? 1 : mana/MAX_MANA * MANABAR_MAX_HEIGHT ));
					setPosition (getX(), MANABAR_MAX_HEIGHT + MANABAR_Y - (float)( mana == 0 ? 1 : mana/MAX_MANA * MANABAR_MAX_HEIGHT ));
					mDisplayedMana = mana;
				}
				
				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		mManaBar.setColor(0.2f, 0.2f, 1f);
		// The bar goes on the piece layer, while the other entities go on the foreground layer.
		mScene.getLayer(GameScene.PIECE_LAYER).attachChild(mManaBar);
		
		mBlueLine = new Line(0,0,0,0,2.5f);
		mBlueLine.setColor(LINE_BLUE[0], LINE_BLUE[1], LINE_BLUE[2]);
		mRedLine = new Line(0,0,0,0,2.5f);
		mRedLine.setColor(LINE_RED[0], LINE_RED[1], LINE_RED[2]);
		
		mScene.getLayer(GameScene.FOREGROUND_LAYER).attachChild(mBlueLine);
		mScene.getLayer(GameScene.FOREGROUND_LAYER).attachChild(mRedLine);
	}

	/**
	 * Each line spans the bar's width less 2 pixels, 2 pixels above the height the bar reaches at
	 * that spell's cost. A cost of 40 gives 40/100*180 = 72, so y = 192-2-72 = 118. An id with no
	 * definition makes getSpellDef return null, and reading cost then throws.
	 */
	public void setManaLines(int pLeftId, int pRightId) {
		mBlueCost = SpellFactory.getSpellDef(pLeftId).cost;
		mRedCost = SpellFactory.getSpellDef(pRightId).cost;
		mBlueLine.setPosition(mX + (mSide==0 ? MANABAR_LEFT_X : MANABAR_RIGHT_X), (MANABAR_MAX_HEIGHT + MANABAR_Y - 2) - (float)( mBlueCost/MAX_MANA * MANABAR_MAX_HEIGHT ), mX-2 + MANABAR_WIDTH + (mSide==0 ? MANABAR_LEFT_X : MANABAR_RIGHT_X), (MANABAR_MAX_HEIGHT + MANABAR_Y - 2) - (float)( mBlueCost/MAX_MANA * MANABAR_MAX_HEIGHT ));
		mRedLine.setPosition(mX + (mSide==0 ? MANABAR_LEFT_X : MANABAR_RIGHT_X), (MANABAR_MAX_HEIGHT + MANABAR_Y - 2) - (float)( mRedCost/MAX_MANA * MANABAR_MAX_HEIGHT ), mX-2 + MANABAR_WIDTH + (mSide==0 ? MANABAR_LEFT_X : MANABAR_RIGHT_X), (MANABAR_MAX_HEIGHT + MANABAR_Y - 2) - (float)( mRedCost/MAX_MANA * MANABAR_MAX_HEIGHT ));
	}
	
	public Scene getScene() {
		return mScene;
	}

	/**
	 * Synchronized so the frame thread never reads mana while updateScoreboard is writing it.
	 */
	public synchronized int getCurrentMana() {
		return mCurrentMana;
	}
	
	public synchronized void updateScoreboard(PuzzleGrid pGrid, int pCurrentMana, int pAttack, int pScore) {
		// Update mana
		if (pCurrentMana != mCurrentMana){
			mCurrentMana = pCurrentMana;

			// With a blue cost of 40, mana going from 39 to 40 switches the line to glow, and
			// dropping back to 39 switches it off again.
			if (mCurrentMana < mBlueCost && mBlueGlow){
				mBlueLine.setColor(LINE_BLUE[0], LINE_BLUE[1], LINE_BLUE[2]);
				mBlueGlow = false;
			} else if (mCurrentMana >= mBlueCost && !mBlueGlow){
				mBlueLine.setColor(LINE_BLUE_GLOW[0], LINE_BLUE_GLOW[1], LINE_BLUE_GLOW[2]);
				mBlueGlow = true;
			}

			if (mCurrentMana < mRedCost && mRedGlow){
				mRedLine.setColor(LINE_RED[0], LINE_RED[1], LINE_RED[2]);
				mRedGlow = false;
			} else if (mCurrentMana >= mRedCost && !mRedGlow){
				mRedLine.setColor(LINE_RED_GLOW[0], LINE_RED_GLOW[1], LINE_RED_GLOW[2]);
				mRedGlow = true;
			}
		}

		// The text is only rebuilt when the value changes, which avoids redrawing text on every
		// call.
		if (mAttack != pAttack){
			mAttack = pAttack;
			mIncAttacks.setText(Integer.toString(mAttack));
		}


		if (mScore != pScore){
			mScore = pScore;
			mScoreText.setText(Integer.toString(mScore));
		}

		// Buffs are walked in list order, and hidden ones take no slot, so for [visible, hidden,
		// visible] the offsets are 0 and 28. The walk stops after three buffs; any later visible
		// ones keep their old positions.
		if (pGrid.buffsChanged()){
			ArrayList<PuzzleBuff> buffs = pGrid.getBuffs();
			int i = 0;	// Index of visible buff
			ListIterator<PuzzleBuff> iterator = buffs.listIterator(0);
			// Loop through all buffs and position visible ones on scoreboard
			while (iterator.hasNext() && i < BUFF_MAX){
				PuzzleBuff temp = iterator.next();
				if (temp.isVisible()){ // Draw only if buff is visible
					temp.setPosition(mX + (mSide==0 ? BUFF_LEFT_X : BUFF_RIGHT_X) + i*28, mY + BUFF_Y);
					i++; // increment to the next position
				}
			}
		}
	}

}
