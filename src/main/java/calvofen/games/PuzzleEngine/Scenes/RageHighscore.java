/*
 * Shows stored high scores as a table with one column per mode image (two) and one row per
 * difficulty label (four). The constructor builds the background, font, images, labels and score
 * texts once. setupScene refills every score text from settings each time it runs. Both the done
 * button and the back key switch to the menu scene and start it.
 */
package calvofen.games.PuzzleEngine.Scenes;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.TextureLoader;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;

public class RageHighscore extends PuzzleScene {

	private Sprite mBackground;
	
	Font mFont;
	
	String[] difftext = { "Easy", "Medium", "Hard", "Insane" };
	String[] modefiles = { "button adventure.png", "button arcade.png" };
	Sprite[] mode = new Sprite[modefiles.length];
	Text[] difficulty = new Text[difftext.length];
	/**
	 * Indexed [mode][difficulty] and sized from the arrays above, so the 2 by 4 table follows
	 * their lengths.
	 */
	ChangeableText[][] scores = new ChangeableText[mode.length][difficulty.length];
	
	Sprite done;
	
	public RageHighscore(Engine pEngine, Context pContext, int pLayerCount) {
		super(pEngine, pContext, pLayerCount);

		setup();
	}

	private void setup() {
		mBackground = new Sprite(0, 0, 
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("highscore background.png"),
						mContext, "highscore background.png", 0, 0));
		setBackground(new SpriteBackground(mBackground));
		
		// Create Texturing for the Game
		BitmapTextureAtlas fonttexture;
		// The font's glyphs are drawn into this 1024 by 1024 atlas, which is handed to the texture
		// manager before the font is created and loaded.
		fonttexture = new BitmapTextureAtlas(1024, 1024);
		mEngine.getTextureManager().loadTexture(fonttexture);
		mFont = FontFactory.createFromAsset(	fonttexture,
												mContext, "memefont.ttf",
												36, true, Color.BLACK);
		mEngine.getFontManager().loadFont(mFont);
		
		for(int i = 0; i < mode.length; i++) {
			// Mode images sit 250 px apart starting at x = 200, all at y = 150.
			mode[i] = new Sprite(
					200 + i * 250, 150, 
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							TextureLoader.getTexture(modefiles[i]),
							mContext, modefiles[i], 0, 0));
			attachChild(mode[i]);
			
			for(int j = 0; j < difficulty.length; j++) {
				
				// Difficulty labels are shared by both columns, so they are built only on the
				// first pass; rows step 50 px down from y = 200.
				if(i == 0) {
					difficulty[j] = new Text(125, 200 + j * 50, mFont, difftext[j]);
					attachChild(difficulty[j]);
				}
				
				// Score columns start at x = 300 and sit 200 px apart; the 8 sets the text's
				// maximum length up front, with "0" shown until setupScene runs.
				scores[i][j] = new ChangeableText(300 + i * 200, 200 + j * 50, mFont, "0", 8);
				attachChild(scores[i][j]);
			}
		}
		
		done = new Sprite(336, 375, 
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						TextureLoader.getTexture("done button.png"),
						mContext, "done button.png", 0, 0)) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the ACTION_UP event vibrates, plays the click and goes to the menu;
				// returning true marks every touch on the button as handled.
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					mSceneManager.setScene(SceneManager.MENU_SCENE);
					mSceneManager.startScene();
				}
				return true;
			}
		};
		
		attachChild(done);
		// Registering the touch area is what lets onAreaTouched fire for this sprite.
		registerTouchArea(done);
	}
	
	@Override
	public void setupScene() {
		for(int i = 0; i < mode.length; i++) {
			for(int j = 0; j < difficulty.length; j++) {
				// Stored key encodes mode (thousands) and difficulty (hundreds)
				int s = (i+1)*1000 + j*100;
				// For example i = 1, j = 2 gives s = 2000 + 200 = 2200 and the key
				// "highscore2200"; a key that is absent shows 0.
				scores[i][j].setText("" + settings.getInt("highscore" + s, 0));
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Same route as the done button, without vibration or sound.
		mSceneManager.setScene(SceneManager.MENU_SCENE);
		mSceneManager.startScene();
	}
}
