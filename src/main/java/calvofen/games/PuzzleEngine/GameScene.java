/*
 * Runs one match of a two-sided falling-piece puzzle on an AndEngine scene. The constructor builds
 * six stacked layers, the score font, banner sprites, scoreboards and the on-screen controller
 * once, then starts a PuzzleThread. setupScene loads the opponent's background and music and both
 * characters from saved settings, links them to the left and right grids, and prepares the thread.
 * startScene plays a Ready/Go intro whose end starts the music and sets the thread running;
 * controller input becomes events on the left grid, and endGame shows the win and lose banners.
 * mPlaying and mPaused are shared by the intro, the back-button dialog and resetScene to decide
 * whether the thread may run.
 */
package calvofen.games.PuzzleEngine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import calvofen.games.PuzzleEngine.Characters.RageDude;
import calvofen.games.PuzzleEngine.Game.Game;
import calvofen.games.memefighter.R;

import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;
import org.anddev.andengine.util.modifier.ease.EaseSineInOut;
import org.anddev.andengine.util.modifier.ease.EaseStrongIn;
import org.anddev.andengine.util.modifier.ease.EaseStrongOut;

/**
 * Receives controller input through DirectionPad.IOnScreenControlListener; setupScene registers
 * this scene as that listener.
 */
public class GameScene extends PuzzleScene implements DirectionPad.IOnScreenControlListener {
	/**
	 * startScene centres its banners on x = 400, half of this width.
	 */
	public static final int CAMERA_WIDTH = 800;
	public static final int CAMERA_HEIGHT = 480;
	/**
	 * Indices into mLayers; setup attaches the layers in index order, so a higher index draws
	 * above a lower one.
	 */
	public static final int NUM_LAYERS = 6;
	public static final int BACKGROUND_LAYER = 0;
	public static final int PIECE_LAYER = 1;
	public static final int FOREGROUND_LAYER = 2;
	public static final int ANIMUNDER_LAYER = 3;
	public static final int CHARACTER_LAYER = 4;
	public static final int ANIMOVER_LAYER = 5;
	/**
	 * Holds the current opponent's background; each setupScene unloads the previous atlas before
	 * loading a fresh 1024x512 one.
	 */
	private BitmapTextureAtlas bgtexture;
	protected PuzzleCharacter mLeftChar;
	protected PuzzleCharacter mRightChar;
	protected ScoreBoard mLeftScoreboard;
	protected ScoreBoard mRightScoreboard;
	/**
	 * Created with this scene and started in the constructor, but only set running by the end of
	 * the intro or by the dialog's Cancel button.
	 */
	protected PuzzleThread thread = new PuzzleThread(this);
	protected PuzzleController mDirectionPad;
	protected Entity[] mLayers;
	/**
	 * Seven slots filled in setup; slot 4 holds counter-clockwise rotation and slot 5 clockwise,
	 * the reverse of file order.
	 */
	protected TextureRegion[] mDpadTextureRegions = new TextureRegion[7];
	protected Camera mCamera;
	protected TextureRegion mForegroundRegion;
	protected Sprite mForegroundSprite;
	protected TiledTextureRegion mRageDudeTextureRegion;
	/**
	 * The four banner sprites stay parked at (-500, -500) whenever they are not animating.
	 */
	protected Sprite mReady;
	protected TextureRegion mReadyTextureRegion;
	protected TextureRegion mGoTextureRegion;
	protected Sprite mGo;
	protected TextureRegion mWinTextureRegion;
	protected Sprite mWin;
	protected TextureRegion mLoseTextureRegion;
	protected Sprite mLose;
	protected Recycler recycler;
	/**
	 * True from the end of the intro until endGame or resetScene; Cancel resumes the thread only
	 * while it is set.
	 */
	boolean mPlaying;
	/** True while the quit dialog is open; the intro then ends without starting the thread. */
	boolean mPaused;
	Font mScoreFont;
	/**
	 * Replaced by the opponent's music in setupScene before the intro plays it.
	 */
	String mMusic = "party.mp3";
	/**
	 * Set by endGame and read through won().
	 */
	private boolean mWinner;
	Random rand = new Random();

	/**
	 * Builds the persistent resources before starting the thread, so the thread exists and is
	 * started before any match is set up.
	 */
	public GameScene(Engine pEngine, Context pContext, int pLayers, Camera pCamera) {
		super(pEngine, pContext, pLayers);
		mCamera = pCamera;
		setup();
		thread.start();
	}

	private void setup() {
		mLayers = new Entity[NUM_LAYERS];

		// Layers are attached before anything else so every later getLayer call returns an entity
		// already in the scene.
		for (int i = 0; i < NUM_LAYERS; ++i) {
			mLayers[i] = new Entity();
			attachChild(mLayers[i]);
		}

		BitmapTextureAtlas fonttexture = new BitmapTextureAtlas(1024, 1024);
		mEngine.getTextureManager().loadTexture(fonttexture);
		mScoreFont = FontFactory.createFromAsset(fonttexture, mContext,
				"score.ttf", 18, true, Color.WHITE);
		mEngine.getFontManager().loadFont(mScoreFont);

		// Sets the base path for every later createFromAsset call, including the background and
		// character loads in setupScene.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mForegroundRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(TextureLoader.getTexture("trim.png"), mContext, "trim.png", 0, 0);

		mDpadTextureRegions[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("button down.png"), mContext, "button down.png", 0, 0);
		mDpadTextureRegions[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("dpad_down.png"), mContext, "dpad_down.png", 0, 0);
		mDpadTextureRegions[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("button left.png"), mContext, "button left.png", 0, 0);
		mDpadTextureRegions[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("button right.png"), mContext, "button right.png", 0, 0);
		mDpadTextureRegions[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("rotate cw.png"), mContext, "rotate cw.png", 0, 0);
		mDpadTextureRegions[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("rotate ccw.png"), mContext, "rotate ccw.png", 0, 0);
		mDpadTextureRegions[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("touch area.png"), mContext, "touch area.png", 0, 0);

		// The trim image sits at the origin on the lowest layer, under pieces and characters.
		mForegroundSprite = new Sprite(0, 0, mForegroundRegion);
		getLayer(BACKGROUND_LAYER).attachChild(mForegroundSprite);

		// The recycler is handed the piece layer index so pieces are drawn between the background
		// and foreground layers.
		recycler = new Recycler(mContext, mEngine.getTextureManager(), this, PIECE_LAYER);

		// Left board at x 0 and right at x 608; the last argument is 0 for the left side and 1 for
		// the right.
		mLeftScoreboard = new ScoreBoard(mContext, this, 0, 0, 0);
		mRightScoreboard = new ScoreBoard(mContext, this, 608, 0, 1);

		// Set as a child scene so the controller is shown over this scene at (15, 280).
		mDirectionPad = new PuzzleController(15, 280, mEngine, mCamera, mDpadTextureRegions);
		setChildScene(mDirectionPad);

		mReadyTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				TextureLoader.getTexture("ready.png"), mContext, "ready.png", 0, 0);
		// Starts off-screen; startScene moves it into view.
		mReady = new Sprite(-500, -500, mReadyTextureRegion);
		getLayer(ANIMOVER_LAYER).attachChild(mReady);
		
		mGoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				TextureLoader.getTexture("go.png"), mContext, "go.png", 0, 0);
		mGo = new Sprite(-500, -500, mGoTextureRegion);
		getLayer(ANIMOVER_LAYER).attachChild(mGo);
		
		mWinTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				TextureLoader.getTexture("win.png"), mContext, "win.png", 0, 0);
		mWin = new Sprite(-500,-500,mWinTextureRegion);	
		getLayer(ANIMOVER_LAYER).attachChild(mWin);
		
		mLoseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				TextureLoader.getTexture("lose.png"), mContext, "lose.png", 0, 0);
		mLose = new Sprite(-500,-500,mLoseTextureRegion);	
		getLayer(ANIMOVER_LAYER).attachChild(mLose);
		
		// Registers this scene, the recycler and the thread with Game before any match is set up.
		Game.setScene(mContext, this, recycler, thread);
	}

	public Entity getLayer(int pLayer) {
		return mLayers[pLayer];
	}

	public Font getScoreFont() {
		return mScoreFont;
	}

	@Override
	public void setupScene() {
		// Both ids default to 0; the opponent id alone picks the background and music.
		int cid = settings.getInt("character", 0);
		int oid = settings.getInt("opponent", 0);

		String bgfile = PuzzleCharacter.getCharacter(oid).level;
		mMusic = PuzzleCharacter.getCharacter(oid).music;
		
		// Releases the previous match's background before a new atlas is loaded for this one.
		mEngine.getTextureManager().unloadTexture(bgtexture);
		
		bgtexture = new BitmapTextureAtlas(1024, 512);
		mEngine.getTextureManager().loadTexture(bgtexture);
		
		Sprite bg = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(bgtexture, mContext, bgfile, 0, 0));
		setBackground(new SpriteBackground(bg));

		String leftchar = PuzzleCharacter.getCharacter(cid).file;
		String rightchar = PuzzleCharacter.getCharacter(oid).file;

		// Each character sheet is cut into 8 columns by 10 rows; the left character stands at x 20
		// and the right at x 650.
		mLeftChar = new RageDude(20, 150, BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(TextureLoader.getTexture(leftchar), mContext, leftchar, 0, 0, 8, 10), this,
					mContext, PuzzleCharacter.LEFT);
		getLayer(CHARACTER_LAYER).attachChild(mLeftChar);

		mRightChar = new RageDude(650, 150, BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(TextureLoader.getTexture(rightchar), mContext, rightchar, 0, 0, 8, 10),
					this, mContext, PuzzleCharacter.RIGHT);
		getLayer(CHARACTER_LAYER).attachChild(mRightChar);

		// Each character is given the other as opponent, so their links point both ways.
		mLeftChar.setOpponent(mRightChar);
		mRightChar.setOpponent(mLeftChar);

		mGame.getLeftGrid().setChar(mLeftChar);
		mGame.getRightGrid().setChar(mRightChar);

		mDirectionPad.setButtonsEnabled(settings.getBoolean("buttons", true));
		mDirectionPad.setTouchEnabled(settings.getBoolean("touch", true));
		// Higher sensitivity gives a smaller value: default 5 gives 0.325 - 0.125 = 0.2, 1 gives
		// 0.3 and 10 gives 0.075.
		float sSense = settings.getInt("sensitivity", 5);
		float lSense = 0.325f - .025f * sSense;
		mDirectionPad.setControlListener(this, lSense);
		// Button images come from the chosen spells, with spell1 defaulting to 0 and spell2 to 1.
		mDirectionPad.setButtons(mContext, SpellFactory.getSpellDef(settings.getInt("spell1", 0)).file,
				SpellFactory.getSpellDef(settings.getInt("spell2", 1)).file);

		// Each character loads the resources for both spells of its own grid.
		mLeftChar.loadSpellResource(mGame.getLeftGrid().getSpellId(0));
		mLeftChar.loadSpellResource(mGame.getLeftGrid().getSpellId(1));

		mRightChar.loadSpellResource(mGame.getRightGrid().getSpellId(0));
		mRightChar.loadSpellResource(mGame.getRightGrid().getSpellId(1));

		mGame.getLeftGrid().setScoreboard(mLeftScoreboard);
		mGame.getRightGrid().setScoreboard(mRightScoreboard);

		// Only the left scoreboard is given mana lines.
		mLeftScoreboard.setManaLines(mGame.getLeftGrid().getSpellId(0), mGame.getLeftGrid().getSpellId(1));

		// Called last, after both grids have their characters and scoreboards.
		thread.setup();
	}

	@Override
	public void startScene() {
		// Chains three eased moves: Ready drops from y -200 to 175 in 1.25 s, then Go drops to 100
		// in 1 s, then Ready falls to 500 in 0.75 s before play begins.
		mLeftChar.startIdleAnimation();
		mRightChar.startIdleAnimation();
		// Centres the banner horizontally; a banner 200 pixels wide gives x = 400 - 100 = 300.
		final int x = (int) (400 - mReady.getWidth()/2);
		mReady.registerEntityModifier(new MoveModifier(1.25f, x, x, -200, 175, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mGo.registerEntityModifier(new MoveModifier(1f, x, x, -200, 100, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						mReady.registerEntityModifier(new MoveModifier(.75f, x, x, 175, 500, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// Ready already ends at y 500, below the 480-pixel camera height,
								// so only Go needs parking.
								mGo.setPosition(-500, -500);
								SoundSystem.startBackgroundMusic(mMusic);
								// mPlaying must be true before play resumes, because the Cancel
								// path in onBackPressed checks it and starts play if the dialog
								// is still open here.
								mPlaying = true;
								if (!mPaused) {
									thread.setRunning(true);
								}
							}
						}, EaseStrongOut.getInstance()));
					}
				}, EaseStrongIn.getInstance()));
			}
		}, EaseBounceOut.getInstance()));
	}

	@Override
	public void resetScene() {
		// Flags and the thread are stopped first so nothing resumes play while the match is torn
		// down.
		mPlaying = false;
		mPaused = false;
		thread.setRunning(false);
		mLeftChar.stopAnimation();
		mRightChar.stopAnimation();
		((BaseGameActivity) mContext).runOnUpdateThread(new Runnable() {
			public void run() {
				mDirectionPad.clearSelection();
				mDirectionPad.removeButtons();
				mLeftChar.unloadResources();
				mRightChar.unloadResources();
				mLeftChar = null;
				mRightChar = null;
				recycler.reset();
			}
		});
		// Banners are cleared and parked so the next match starts with them off-screen.
		mWin.clearEntityModifiers();
		mWin.setPosition(-500,-500);
		mLose.clearEntityModifiers();
		mLose.setPosition(-500, -500);
		// A Quit during the intro ends it here, so it starts neither the music nor the thread.
		mReady.clearEntityModifiers();
		mReady.setPosition(-500, -500);
		mGo.clearEntityModifiers();
		mGo.setPosition(-500, -500);
		mGame.stop();
		// A failure to stop the music is only printed.
		try {
			SoundSystem.stopBackgroundMusic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The thread is paused while the dialog is open. Cancel resumes it only if a match is in
		// progress, so a dialog opened during the intro or after endGame does not start the
		// thread; an intro that ends while the dialog is open leaves it to Cancel.
		mPaused = true;
		thread.setRunning(false);
		// Quit resets the match and switches to the menu scene; Cancel clears mPaused and then
		// checks mPlaying.
		new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface pDialog, int pWhich) {
						resetScene();
						mSceneManager.setScene(SceneManager.MENU_SCENE);
						mSceneManager.startScene();
				}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface pDialog, int pWhich) {
						mPaused = false;
						// The check runs on the update thread, where the intro's modifier
						// callbacks also run, so it sees mPlaying as the intro left it.
						mEngine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								if (mPlaying) {
									thread.setRunning(true);
								}
							}
						});
					}
				})
				.create().show();
	}

	@Override
	public void onPause() {
		// Leaving the app pauses play and opens the same quit dialog as the back button.
		onBackPressed();
	}

	@Override
	public void onControlChange(final DirectionPad pDirectionPad, final int pPressed, final float pTimeBetweenUpdates) {
		// All input acts on the left grid; except DOWN, each button is ignored once that grid is
		// settled.
		switch (pPressed){
		case DirectionPad.BUTTON_UP:
			if (!mGame.getLeftGrid().isSettled()) {
				// UP drops the piece at once and also queues an UP event.
				mGame.getLeftGrid().instantDrop();
				mGame.getLeftGrid().addEvent(PuzzleGrid.UP);
			}
			break;
		case DirectionPad.BUTTON_DOWN:
			// DOWN changes the thread's check interval to 75 ms even when the grid is settled.
			thread.setActiveCheck(75L);
			break;
		case DirectionPad.BUTTON_LEFT:
			if (!mGame.getLeftGrid().isSettled()) {
				mGame.getLeftGrid().addEvent(PuzzleGrid.LEFT);
			}
			break;
		case DirectionPad.BUTTON_RIGHT:
			if (!mGame.getLeftGrid().isSettled()) {
				mGame.getLeftGrid().addEvent(PuzzleGrid.RIGHT);
			}
			break;
		case DirectionPad.BUTTON_A:
			if (!mGame.getLeftGrid().isSettled()) {
				mGame.getLeftGrid().addEvent(PuzzleGrid.COUNTERWISE);
			}
			break;
		case DirectionPad.BUTTON_B:
			if (!mGame.getLeftGrid().isSettled()) {
				mGame.getLeftGrid().addEvent(PuzzleGrid.CLOCKWISE);
			}
			break;
		}
		pDirectionPad.setLastPressed(DirectionPad.INVALID_BUTTON);
	}

	public PuzzleController getControls() {
		return mDirectionPad;
	}

	public PuzzleCharacter getLeftChar() {
		return mLeftChar;
	}

	public PuzzleCharacter getRightChar() {
		return mRightChar;
	}
	
	public boolean won() {
		return mWinner;
	}
	
	/**
	 * Any value other than LEFT_SIDE counts as a loss for won(), yet the default case shows the
	 * same banners and animations as a left win.
	 */
	public void endGame(int pWinner) {
		mPlaying = false;
		if (pWinner == PuzzleGrid.LEFT_SIDE)
			mWinner = true;
		else
			mWinner = false;
		// Each banner bobs between y 40 and y 80 and back, at the x where its drop ends.
		PathModifier.Path leftpath = new PathModifier.Path(3).to(194, 40).to(194, 80).to(194, 40);
		PathModifier.Path rightpath = new PathModifier.Path(3).to(415, 40).to(415, 80).to(415, 40);
		final Sprite leftSprite, rightSprite;
		final float leftSpeed,rightSpeed;
		switch (pWinner) {
		case PuzzleGrid.LEFT_SIDE:
			leftSprite = mWin;
			leftSpeed = 1f;
			rightSprite = mLose;
			// The loser's bob loop takes 1.87 s against the winner's 1 s.
			rightSpeed = 1.87f;
			
			mLeftChar.matchAnimation();
			mRightChar.mainDefendAnimation(true);
			
			break;
		case PuzzleGrid.RIGHT_SIDE:
			leftSprite = mLose;
			leftSpeed = 1.87f;
			rightSprite = mWin;
			rightSpeed = 1f;
			
			mLeftChar.mainDefendAnimation(true);
			mRightChar.matchAnimation();
			
			break;
		default:
			leftSprite = mWin;
			leftSpeed = 1f;
			rightSprite = mLose;
			rightSpeed = 1.87f;
			
			mLeftChar.matchAnimation();
			mRightChar.mainDefendAnimation(true);
			
			break;
		}
		// Both banners drop from y -200 to 40 over 2 s, then loop their bob path.
		leftSprite.registerEntityModifier(new MoveModifier(2, 194, 194, -200, 40, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				leftSprite.registerEntityModifier(new LoopEntityModifier(new PathModifier(leftSpeed, leftpath,
						EaseSineInOut.getInstance())));
				// The continue control appears only when the left banner's drop finishes.
				mDirectionPad.showContinue();
			}
		}, EaseElasticOut.getInstance()));
		rightSprite.registerEntityModifier(new MoveModifier(2, 415, 415, -200, 40, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				rightSprite.registerEntityModifier(new LoopEntityModifier(new PathModifier(rightSpeed, rightpath,
						EaseSineInOut.getInstance())));
			}
		}, EaseElasticOut.getInstance()));
	}
	
	/**
	 * Callback that receives whether the player won.
	 */
	public interface IGameInterface {

		public void onGameEnd(boolean pWon);
	}
}
