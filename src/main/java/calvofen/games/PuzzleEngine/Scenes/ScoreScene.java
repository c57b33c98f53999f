/*
 * End-of-round score screen that turns the left grid's round statistics into bonus points and
 * counts them up on screen one row at a time. setupScene copies the stats from the grid, resets
 * the unlock banners and the continue button, then resets and registers mUpdate, which runs a
 * small timed state machine over the four score rows. When the counting ends, the handler slides
 * the continue button into view and calls checkScore, which records achievements and the high
 * score in preferences and slides in the matching banners. Touching continue hides the ad and
 * hands the win flag to the game's onGameEnd.
 */
package calvofen.games.PuzzleEngine.Scenes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import calvofen.games.PuzzleEngine.Game.AdventureGame;
import calvofen.games.PuzzleEngine.Game.Game;
import calvofen.games.PuzzleEngine.GameScene;
import calvofen.games.PuzzleEngine.PuzzleActivity;
import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.TextureLoader;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseStrongIn;

public class ScoreScene extends PuzzleScene {
	/**
	 * Full-screen background drawn through a SpriteBackground rather than attached as a child.
	 */
	private Sprite mBackground;
	/**
	 * Raw statistics column (x 300), set directly in setupScene without animation.
	 */
	ChangeableText mClearCount;
	ChangeableText mTimeCount;
	ChangeableText mSpellCount;
	Sprite mContinue;
	
	/**
	 * Copied from the left grid in setupScene; mManaUsed feeds the bonus that is shown in the
	 * "Spells Used" row.
	 */
	int mPiecesCleared;
	int mTime;
	int mManaUsed;
	int mSpellsCast;
	/**
	 * Holds the grid's previous total until mUpdate.reset replaces it with the new total including
	 * this round's bonuses.
	 */
	int mScore;
	boolean mWon;
	
	//state
	final int START = 0;
	final int PAUSE = 1;
	final int COUNT = 2;
	final int FINISH = 3;
	final int STOP = 4;
	private IUpdateHandler mUpdate;
	/**
	 * Delays in seconds: START_INTERVAL before the first pause, PAUSE_INTERVAL between rows,
	 * COUNT_INTERVAL between counter ticks.
	 */
	final float START_INTERVAL = 1;
	final float PAUSE_INTERVAL = 1;
	final float COUNT_INTERVAL = 0.1f;
	/**
	 * Step per tick for the three bonus rows; the total row steps by SCORE_JUMP instead.
	 */
	final int SCORE_INCREMENT = 127;
	final int SCORE_JUMP = 273;
	
	
	protected static final String SOUND_FILE = "score1.ogg";
	
	/**
	 * Banners parked off screen at (-500, -500) until checkScore attaches a move modifier to them.
	 */
	private Sprite mCharUnlock, mSpellUnlock, mHighScore;
	
	/**
	 * Winning score needed for the score trophy, indexed by the saved "difficulty" setting.
	 */
	final int[] UNLOCK_SCORES = {40000, 45000, 48000, 50000};
	
	public ScoreScene(Engine pEngine, Context pContext, int pLayerCount)  {
		super(pEngine, pContext, pLayerCount);
		setup();
		
	}

	private void setup() {
		// Assets are loaded at position 0,0 of the atlas that TextureLoader returns for each file
		// name.
		mBackground = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("blank background.png"), mContext, "blank background.png", 0, 0));
		setBackground(new SpriteBackground(mBackground));
		
		mCharUnlock = new Sprite(-500, -500, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("character unlock.png"), mContext, "character unlock.png", 0, 0));
		mSpellUnlock = new Sprite(-500, -500, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("spell unlock.png"), mContext, "spell unlock.png", 0, 0));
		mHighScore = new Sprite(-500, -500, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("high score.png"), mContext, "high score.png", 0, 0));
		
		
		// The font's atlas has to be loaded into the engine's texture manager, and the font into
		// the font manager, before any Text can be drawn with it.
		BitmapTextureAtlas fonttexture = new BitmapTextureAtlas(1024, 1024);
		mEngine.getTextureManager().loadTexture(fonttexture);
		Font font = FontFactory.createFromAsset(fonttexture, mContext, "memebig.ttf", 36, true, Color.BLACK);
		mEngine.getFontManager().loadFont(font);
		
		Text pieces = new Text(50,50, font, "Memes Cleared");
		Text time = new Text(50,125, font, "Round Time");
		Text spells = new Text(50,200, font, "Spells Used");
		Text total = new Text(50,275, font, "Total Score");
		
		// The last argument is the most characters the text can hold later, so setText values must
		// stay within 8 (16 for the time row).
		mClearCount = new ChangeableText(300,50, font, "0", 8);
		mTimeCount = new ChangeableText(300,125, font, "0 sec", 16);
		mSpellCount = new ChangeableText(300,200, font, "0", 8);
		this.mClearScore = new ChangeableText(500,50, font, "0", 8);
		this.mTimeScore = new ChangeableText(500,125, font, "0", 8);
		this.mSpellScore = new ChangeableText(500,200, font, "0", 8);
		this.mTotalScore = new ChangeableText(500,275, font, "0", 8);
		
		TextureRegion mNextTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("continue button.png"), mContext, "continue button.png", 0, 0);
		
		// Placed at y 333 here, but setupScene moves it to y 500 and the FINISH state slides it
		// back up to 333.
		mContinue = new Sprite(225, 333, mNextTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Only the release ends the game; every touch on the button is consumed by
				// returning true.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					((PuzzleActivity)mContext).hideAd();
					mEngine.vibrate(HAPTIC);
					PuzzleScene.getGame().onGameEnd(mWon);
				}
				return true;
			}
		};
		
		
		attachChild(mCharUnlock);
		attachChild(mSpellUnlock);
		attachChild(mHighScore);
		attachChild(pieces);
		attachChild(time);
		attachChild(spells);
		attachChild(total);
		attachChild(mClearCount);
		attachChild(mTimeCount);
		attachChild(mSpellCount);
		attachChild(mClearScore);
		attachChild(mTimeScore);
		attachChild(mSpellScore);
		attachChild(mTotalScore);
		attachChild(mContinue);
		registerTouchArea(mContinue);
		
		// Must be built after the four score texts above, because the text array is filled from
		// those fields when this handler is created.
		mUpdate = new IUpdateHandler() {
			float mSecondsElapsed = 0.0f;
			ChangeableText[] text = {mClearScore, mTimeScore, mSpellScore, mTotalScore};
			
			int state = START;
			int[] score;
			int[] display;
			// Row currently counting; it starts at -1 so the first PAUSE step moves it to row 0.
			int stat = -1;
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				mSecondsElapsed += pSecondsElapsed;

				switch (state) {
				case START:
					if (mSecondsElapsed >= START_INTERVAL) {
						// Subtracting the interval keeps the leftover time, so ticks do not drift
						// when frames run long.
						mSecondsElapsed -= START_INTERVAL;
						state = PAUSE;
					}
					break;
				case PAUSE:
					if (mSecondsElapsed >= PAUSE_INTERVAL) {
						mSecondsElapsed -= PAUSE_INTERVAL;
						stat++;
						// After the fourth row, stat becomes 4, which equals score.length, so the
						// screen moves to FINISH.
						if (stat == score.length) {
							state = FINISH;
						} else {
							state = COUNT;
						}
					}
					break;
				case COUNT:
					if (mSecondsElapsed >= COUNT_INTERVAL) {
						mSecondsElapsed -= COUNT_INTERVAL;
						// Example with bonuses 500, 0, 300 and a previous total of 1000: row 0
						// goes 127, 254, 381, then 508, which is clamped to 500. Row 1 is clamped
						// to 0 on its first tick. The total row goes 1273, 1546, 1819, which is
						// clamped to 1800.
						if (stat == display.length - 1)
							display[stat] += SCORE_JUMP;
						else
							display[stat] += SCORE_INCREMENT;
						if (display[stat] >= score[stat]) {
							display[stat] = score[stat];
							state = PAUSE;
						}
						text[stat].setText(display[stat] + "");
						SoundSystem.playSound(SOUND_FILE);
					}
					break;
				case FINISH:
					// Slides the continue button from y 500 up to 333 over 0.7 s. This runs on the
					// frame after the last pause, and only once, because the handler unregisters
					// itself.
					mContinue.registerEntityModifier(new MoveModifier(0.7f, 225, 225, 500, 333));
					checkScore();
					state = STOP;
					unregisterUpdateHandler(this);	
					break;
				default:
					break;
				}
				
			}

			@Override
			public void reset() {
				mSecondsElapsed = 0.0f;
				state = START;
				stat = -1;
				
				// Order is pieces, time, mana, total. The time bonus pays SCORE_PER_SECOND for
				// each second under SCORE_TIME_MAX.
				score = new int[] {PuzzleGrid.SCORE_PER_PIECE*mPiecesCleared, PuzzleGrid.SCORE_PER_SECOND*(PuzzleGrid.SCORE_TIME_MAX-mTime), PuzzleGrid.SCORE_PER_MANA*mManaUsed, mScore};
				// No time bonus on a loss, and no negative bonus when the round ran past
				// SCORE_TIME_MAX.
				if (mWon == false || score[1] < 0)
					score[1] = 0;
				
				
				display = new int[score.length];
				
				// the last entry is the total: previous total plus every bonus
				for (int i = 0; i < score.length - 1; i++) {
					score[score.length - 1] += score[i];
					display[i] = 0;
				}
				// The total row starts counting from the previous total, and mScore now holds the
				// new total that setupScene writes back to the grid.
				display[display.length - 1] = mScore;
				mScore = score[score.length - 1];
			}
			
		};
	}
	
	@Override
	public void setupScene() {
		// Clears what checkScore did in an earlier visit, and resets the shared modifiers so they
		// can run again.
		mCharUnlock.clearEntityModifiers();
		mSpellUnlock.clearEntityModifiers();
		mHighScore.clearEntityModifiers();
		mCharUnlock.setPosition(-500, -500);
		mSpellUnlock.setPosition(-500, -500);
		mHighScore.setPosition(-500, -500);
		firstunlock.reset();
		secondunlock.reset();
		scoreunlock.reset();
		
		// The win flag is taken from the puzzle scene, not from the grid.
		mWon = ((GameScene)((PuzzleActivity)mContext).getSceneManager().getScene(SceneManager.PUZZLE_SCENE)).won();
		PuzzleGrid grid = mGame.getLeftGrid();
		mPiecesCleared = grid.getPiecesCleared();
		mTime = grid.getTime();
		mManaUsed = grid.getManaUsed();
		mSpellsCast = grid.getSpellsCast();
		mScore = grid.getTotalScore();
		
		mClearCount.setText(mPiecesCleared + "");
		mTimeCount.setText(mTime + " sec");
		mSpellCount.setText(mSpellsCast + "");

		mContinue.clearEntityModifiers();
		mContinue.setPosition(225, 500);

		mClearScore.setText("0");
		mTimeScore.setText("0");
		mSpellScore.setText("0");
		// The total row shows the old total here because mUpdate.reset, which runs next, is what
		// raises mScore.
		mTotalScore.setText(mScore + "");
		
		mUpdate.reset();
		registerUpdateHandler(mUpdate);
		// Runs after mUpdate.reset, so the grid receives the total with this round's bonuses
		// added.
		grid.setTotalScore(mScore);
		
		((PuzzleActivity)mContext).showAd();
	}
	
	ChangeableText mClearScore;
	ChangeableText mTimeScore;
	ChangeableText mSpellScore;
	ChangeableText mTotalScore;

	/**
	 * MoveModifier arguments are duration, fromX, toX, fromY, toY: this one slides a banner from x
	 * 850 to 600 along y 150 over 2 s.
	 */
	MoveModifier firstunlock = new MoveModifier(2, 850, 600, 150, 150, EaseStrongIn.getInstance());
	MoveModifier secondunlock = new MoveModifier(2, 850, 600, 250, 250, EaseStrongIn.getInstance());
	
	/**
	 * Moves the high-score banner from (850, -15) to (550, 15).
	 */
	MoveModifier scoreunlock = new MoveModifier(2, 850, 550, -15, 15, EaseStrongIn.getInstance());
	private void checkScore() {
		int level = settings.getInt("difficulty", 0);
		// Difficulty offset used in the preference key: mode 1 at level 2 gives "highscore201".
		int pm = level*100;
		Game.Achievement achieve;
		boolean chars = false, spells = false;
		int mode = mGame.getMode();
		SharedPreferences.Editor editor = settings.edit();
		
		
		// The completion trophy needs a win on adventure match number 4. The icon of the
		// achievement it returns decides which banner to show.
		if (mWon && mode == Game.MODE_ADVENTURE && ((AdventureGame)mGame).getMatchNumber() == 4) {
			achieve = Game.unlockAchievement(mode, pm, Game.TROPHY_COMPLETE);
			if (achieve != null) {
				if (achieve.icon == Game.UNLOCK_CHAR) {
					chars = true;
				} else if (achieve.icon == Game.UNLOCK_SPELL) {
					spells = true;
				}
			}
		} //END IF STORY WON
		
		
		if (mWon && mScore >= UNLOCK_SCORES[level] && mode == Game.MODE_ADVENTURE && ((AdventureGame)mGame).getMatchNumber() == 4) {
			achieve = Game.unlockAchievement(mode, pm, Game.TROPHY_SCORE);
			if (achieve != null) {
				if (achieve.icon == Game.UNLOCK_CHAR) {
					chars = true;
				} else if (achieve.icon == Game.UNLOCK_SPELL) {
					spells = true;
				}
			}
		} //END IF UNLOCK SCORE FOR THIS DIFFICULTY
		
		
		// A high score is only kept on a win, and only when it beats the value stored for this
		// mode and difficulty.
		if (mWon && mScore > settings.getInt("highscore" + (mode + pm), 0)) {
			editor.putInt("highscore" + (mode + pm), mScore);
			mHighScore.registerEntityModifier(scoreunlock);
		}
		
		editor.commit();
		
		// The character banner takes the upper slot; the spell banner uses the lower slot only
		// when both unlocks happened.
		if (chars)
			mCharUnlock.registerEntityModifier(firstunlock);
		if (spells) {
			mSpellUnlock.registerEntityModifier(chars ? secondunlock : firstunlock);
		}
	}
}
