/*
 * Shows a looping three-page how-to-play slideshow. Each tap on next slides the current page out
 * to the left while the following page slides in from the right. One shared pair of MoveModifiers
 * is reset and re-registered on each change, and a flag set by the outgoing modifier blocks new
 * taps until the slide ends. The done and back actions return to the menu.
 */
package calvofen.games.PuzzleEngine.Scenes;

import android.content.Context;
import android.opengl.GLES10;

import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.TextureLoader;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class RageTutorial extends PuzzleScene{
	String[] files = {"how to play 1.png","how to play 2.png","how to play 3.png"};
	Sprite[] screens = new Sprite[files.length];
	Sprite done, next;
	MoveModifier in, out;
	/**
	 * Counts page changes without bound; pane % screens.length gives the page now on screen.
	 */
	int pane = 0;
	/**
	 * True while the outgoing slide runs, so taps during an animation are ignored.
	 */
	boolean animating = false;
	
	public RageTutorial(Engine pEngine, Context pContext, int pLayerCount){
		super(pEngine, pContext, pLayerCount);
		setup();
	}

	private void setup(){
		Sprite background = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				TextureLoader.getTexture("blank background.png"), mContext, "blank background.png",
				0, 0));
		// Uses additive blending (GL_SRC_ALPHA, GL_ONE), so the background adds light to what lies
		// beneath it instead of covering it.
		background.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);
		setBackground(new SpriteBackground(background));
		for(int i=0;i<screens.length;++i){
			// All pages start off-screen at x=-1000, and only the first is moved into view below.
			screens[i] = new Sprite(-1000,0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					TextureLoader.getTexture(files[i]), mContext, files[i], 0, 0));
			attachChild(screens[i]);
		}
		
		done = new Sprite(500,415, BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				TextureLoader.getTexture("done button.png"), mContext, "done button.png",
				0, 0)){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					mSceneManager.setScene(SceneManager.MENU_SCENE);
					mSceneManager.startScene();
				}
				return true;
			}	
		};
		next = new Sprite(368,410, BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				TextureLoader.getTexture("button right.png"), mContext, "button right.png",
				0, 0)){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					nextScreen();
				}
				return true;
			}
		};
		// The first page starts in view. in slides a page over 1 second from x=845 to 45 at y=50,
		// mirroring out, which goes from 45 to -755.
		screens[0].setPosition(45, 50);
		in = new MoveModifier(1f, 45+800, 45, 50, 50, EaseLinear.getInstance());
		// Only out has a listener. Both modifiers last 1 second, so its start and finish also mark
		// the span of the incoming slide.
		out = new MoveModifier(1f, 45, 45-800, 50, 50, new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				animating = true;
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				animating = false;
			}
		}, EaseLinear.getInstance());
		
		attachChild(done);
		attachChild(next);
		registerTouchArea(done);
		registerTouchArea(next);
	}
	
	private void nextScreen(){
		if(animating) return;
		// Wraps from the third pane back to the first.
		int i = pane % screens.length;
		// Both modifiers are reset before reuse, so each change replays them from the start.
		in.reset();
		out.reset();
		screens[i].registerEntityModifier(out);
		screens[(i+1)%screens.length].registerEntityModifier(in);
		++pane;
	}
	
	@Override
	public void onBackPressed(){
		mSceneManager.setScene(SceneManager.MENU_SCENE);
		mSceneManager.startScene();
	}
}
