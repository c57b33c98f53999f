/*
 * Versus screen shown before a puzzle match: a background, a vs image and two portraits taken from
 * a 4 by 3 tiled sheet. setupScene calls mGame.prematch, picks the portrait tiles from the
 * character and opponent settings and rearms a 3 s one-shot timer. startScene registers that
 * timer, plays a sound and has the scene manager set up the puzzle scene, which the timer then
 * switches to and starts.
 */
package calvofen.games.PuzzleEngine.Scenes;

import android.content.Context;

import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.TextureLoader;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;

public class RageMatch extends PuzzleScene {

	private Sprite mBackground, mVs;
	
	TiledSprite mLeft, mRight;
	
	TimerHandler mStarter;
	
	public RageMatch(Engine pEngine, Context pContext, int pLayerCount) {
		super(pEngine, pContext, pLayerCount);
		
		mBackground = new Sprite(0, 0, 
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("blank background.png"),
						mContext, "blank background.png", 0, 0));
		// Source alpha with GL_ONE as destination factor adds the background's colour onto what is
		// already drawn.
		mBackground.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		setBackground(new SpriteBackground(mBackground));
		
		mVs = new Sprite(175, 0, 
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("vs sprite.png"),
						mContext, "vs sprite.png", 0, 0));
		
		// 4 columns by 3 rows, so tile indices run 0 to 11.
		mLeft = new TiledSprite(150, 75, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				TextureLoader.getTexture("portrait.png"),
				mContext, "portrait.png", 0, 0, 4, 3));
		
		// The opponent uses the same sheet; only the chosen tile differs.
		mRight = new TiledSprite(450, 75, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				TextureLoader.getTexture("portrait.png"),
				mContext, "portrait.png", 0, 0, 4, 3));
		
		// false makes the timer fire once, so it has to be reset before each reuse.
		mStarter = new TimerHandler(3.0f, false, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mSceneManager.setScene(SceneManager.PUZZLE_SCENE);
				mSceneManager.startScene();
			}
		});
		
		attachChild(mVs);
		
		attachChild(mLeft);
		attachChild(mRight);
	}

	@Override
	public void setupScene() {
		mGame.prematch();
		
		// Missing settings fall back to tile 0.
		mLeft.setCurrentTileIndex(settings.getInt("character", 0));
		mRight.setCurrentTileIndex(settings.getInt("opponent", 0));
		
		// Removing then resetting keeps the timer off the scene until startScene and restarts its
		// 3 s count, so every visit waits the full time.
		unregisterUpdateHandler(mStarter);
		mStarter.reset();
	}
	
	@Override
	public void startScene()
	{
		registerUpdateHandler(mStarter);
		SoundSystem.playSound("match.ogg");
		
		// The puzzle scene is prepared during the 3 s wait; the timer callback only switches to it
		// and starts it.
		mSceneManager.setupScene(SceneManager.PUZZLE_SCENE);
	}
}
