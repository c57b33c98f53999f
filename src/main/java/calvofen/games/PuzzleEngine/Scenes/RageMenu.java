/*
 * Builds the main menu scene: a background, seven touchable buttons and two animated characters
 * facing each other. Each button acts only when the finger is lifted. It vibrates, plays a click,
 * then either stores a game mode in mGame and moves to another scene through the scene manager, or
 * closes the activity. Every button except quit calls resetScene, which stops the idle animations
 * and removes the timer that startScene registers. startScene must therefore run again whenever
 * the menu is shown, and it starts the menu music only if nothing is already playing.
 */
package calvofen.games.PuzzleEngine.Scenes;

import android.content.Context;

import calvofen.games.PuzzleEngine.Characters.RageDude;
import calvofen.games.PuzzleEngine.Game.AdventureGame;
import calvofen.games.PuzzleEngine.Game.ArcadeGame;
import calvofen.games.PuzzleEngine.Game.WifiGame;
import calvofen.games.PuzzleEngine.GameScene;
import calvofen.games.PuzzleEngine.PuzzleActivity;
import calvofen.games.PuzzleEngine.PuzzleCharacter;
import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.TextureLoader;

import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;

public class RageMenu extends PuzzleScene {
	/**
	 * Shared by the timer callback, which uses it to choose both the character and one of four
	 * animations.
	 */
	Random rand = new Random();
	RageDude mLeftGuy, mRightGuy;
	/**
	 * Built once in setup, registered in startScene and unregistered in resetScene, so it fires
	 * only while the menu is active.
	 */
	TimerHandler mCharAnimations;

	public RageMenu(Engine pEngine, Context pContext, int pLayerCount) {
		super(pEngine, pContext, pLayerCount);
		// setup uses mContext, mEngine and mSceneManager, so it runs only after the superclass
		// constructor has returned.
		setup();
	}

	private void setup() {

		Sprite mBackground = new Sprite(
				0,
				0,
				BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(
								TextureLoader.getTexture("main menu.png"),
								mContext, "main menu.png", 0, 0));

		Sprite mAdventure = new Sprite(135, 236,
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("button adventure.png"),
						mContext, "button adventure.png", 0, 0)) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Acting only on ACTION_UP makes one tap fire once. Returning true for every
				// action, down and move included, reports the whole gesture as handled.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					mGame = new AdventureGame();

					// The target scene is set up before it is shown, and only then does resetScene
					// stop this menu's animations and timer.
					mSceneManager.setupScene(SceneManager.CHOICE_SCENE);
					mSceneManager.setScene(SceneManager.CHOICE_SCENE);
					resetScene();
				}
				return true;
			}

		};

		Sprite mArcade = new Sprite(135, 296,
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("button arcade.png"),
						mContext, "button arcade.png", 0, 0)) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");

					mGame = new ArcadeGame();

					mSceneManager.setupScene(SceneManager.CHOICE_SCENE);
					mSceneManager.setScene(SceneManager.CHOICE_SCENE);
					resetScene();
				}
				return true;
			}

		};

		Sprite mWifi = new Sprite(135, 356,
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("button wifi.png"), mContext,
						"button wifi.png", 0, 0)) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");

					// The cast requires mContext to be a PuzzleActivity. Unlike adventure and
					// arcade, the wifi scene is shown without a setupScene call.
					mGame = new WifiGame(
							((PuzzleActivity) mContext).getWifiService());
					mSceneManager.setScene(SceneManager.WIFI_SCENE);
					resetScene();
				}
				return true;
			}

		};
		
		Sprite mTutorial = new Sprite(400, 215,
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("button how.png"), mContext,
						"button how.png", 0, 0)) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					// Tutorial and highscore follow the same setup-then-show order as the game
					// mode buttons.
					mSceneManager.setupScene(SceneManager.TUTORIAL_SCENE);
					mSceneManager.setScene(SceneManager.TUTORIAL_SCENE);
					resetScene();
				}
				return true;
			}

		};

		Sprite mHighscore = new Sprite(400, 265,
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("button highscore.png"),
						mContext, "button highscore.png", 0, 0)) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					mSceneManager.setupScene(SceneManager.HIGHSCORE_SCENE);
					mSceneManager.setScene(SceneManager.HIGHSCORE_SCENE);
					resetScene();
				}
				return true;
			}

		};

		Sprite mOptions = new Sprite(400, 315,
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("button options.png"),
						mContext, "button options.png", 0, 0)) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					// Options is shown directly, with no setupScene call, like the wifi scene.
					mSceneManager.setScene(SceneManager.OPTIONS_SCENE);
					resetScene();
				}
				return true;
			}

		};

		Sprite mQuit = new Sprite(400, 365,
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("button quit.png"), mContext,
						"button quit.png", 0, 0)) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					// Quit stops the music before finishing the activity and does not call
					// resetScene.
					SoundSystem.stopBackgroundMusic();
					((PuzzleActivity) mContext).finish();
				}
				return true;
			}

		};
		
		// Both characters are cut from one sheet split into 8 columns by 10 rows, placed at y 222,
		// the left at x 0 and the right at x 672. Each takes the puzzle scene from the scene
		// manager, so that scene must already exist when the menu is built.
		mLeftGuy = new RageDude(0, 222, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("dude_sprite.png"), mContext, "dude_sprite.png", 0, 0, 8, 10) , ((GameScene)mSceneManager.getScene(SceneManager.PUZZLE_SCENE)), mContext, PuzzleCharacter.LEFT);
		mRightGuy = new RageDude(672, 222, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture("dude_sprite.png"), mContext, "dude_sprite.png", 0, 0, 8, 10) , ((GameScene)mSceneManager.getScene(SceneManager.PUZZLE_SCENE)), mContext, PuzzleCharacter.RIGHT);
		// Linking both ways makes each character the other's opponent.
		mLeftGuy.setOpponent(mRightGuy);
		mRightGuy.setOpponent(mLeftGuy);
		
		// Every 5 seconds one of the two characters plays a random animation
		mCharAnimations = new TimerHandler(5, true, new ITimerCallback(){

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				RageDude dude;
				// nextInt(2) returns 0 or 1, so each character is picked half the time.
				if(rand.nextInt(2) == 1)
				{
					dude = mLeftGuy;
				}
				else
				{
					dude = mRightGuy;
				}
				// nextInt(4) returns 0 to 3, one case each, so each of the four animations has a
				// one in four chance, and all receive the same argument 4.
				switch(rand.nextInt(4))
				{
				case 0:
					dude.happyAnimation(4);
					break;
				case 1:
					dude.matchAnimation(4);
					break;
				case 2:
					dude.mainDefendAnimation(4);
					break;
				case 3:
					dude.secondDefendAnimation(4);
					break;
				}
				
			}});
		

		// All seven buttons are attached and registered as touch areas; the two characters are
		// attached but not registered, so they ignore touches.
		setBackground(new SpriteBackground(mBackground));
		attachChild(mAdventure);
		attachChild(mArcade);
		attachChild(mQuit);
		attachChild(mWifi);
		attachChild(mTutorial);
		attachChild(mOptions);
		attachChild(mHighscore);
		attachChild(mLeftGuy);
		attachChild(mRightGuy);
		registerTouchArea(mAdventure);
		registerTouchArea(mArcade);
		registerTouchArea(mQuit);
		registerTouchArea(mWifi);
		registerTouchArea(mOptions);
		registerTouchArea(mHighscore);
		registerTouchArea(mTutorial);
	}

	@Override
	public void startScene() {
		// Reverses resetScene: idle animations restart and the five-second timer is registered
		// again.
		mLeftGuy.startIdleAnimation();
		mRightGuy.startIdleAnimation();
		registerUpdateHandler(mCharAnimations);
		
		// The check keeps menu.mp3 from restarting when the menu is re-entered while music is
		// still playing.
		if (!SoundSystem.isBackgroundPlaying())
			SoundSystem.startBackgroundMusic("menu.mp3");
	}

	@Override
	public void resetScene() {
		// Undoes startScene so the characters and the timer stay idle while another scene is
		// shown.
		mLeftGuy.stopIdleAnimation();
		mRightGuy.stopIdleAnimation();
		unregisterUpdateHandler(mCharAnimations);
	}

	@Override
	public void onBackPressed() {
		((PuzzleActivity) mContext).finish();
		SoundSystem.stopBackgroundMusic();
	}

}
