/*
 * Runs an options screen where the player steps through control type, touch sensitivity, sound,
 * music and haptic settings with left and right arrow sprites. The constructor builds the labels,
 * value texts and arrows once. setupScene then loads the stored preferences into the fields and
 * refreshes every value text, so it must run before the screen is shown. Each arrow's touch
 * handler changes one field and rewrites its text. Done and back both commit the fields to the
 * preferences, apply the sound and haptic settings, and return to the menu scene.
 */
package calvofen.games.PuzzleEngine.Scenes;

import android.content.Context;
import android.content.SharedPreferences;

import calvofen.games.PuzzleEngine.PuzzleActivity;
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

public class RageOptions extends PuzzleScene {
	
	/**
	 * buttons and touch are never read from the preferences; changeControl derives them from
	 * control. If control holds a value outside 1 to 3, both flags keep whatever they held before.
	 */
	boolean haptic, buttons, touch, musicmute, soundmute; 
	/**
	 * The arrows keep sense within 1 to 9 and control cycling through 1 to 3, but the values
	 * loaded in setupScene are not clamped.
	 */
	int sense, control;
	Sprite mBackground, controlleft, controlright, senseleft, 
	senseright, soundright, soundleft, musicright, musicleft, 
	hapticleft, hapticright, done;
	ChangeableText controlset, senseset, soundset, 
	musicset, hapticset;
	Text controltext, sensetext, soundtext, 
	musictext, haptictext;
	
	/**
	 * Only the layout is built here; the fields stay at their Java defaults until setupScene loads
	 * them.
	 */
	public RageOptions(Engine pEngine, Context pContext, int pLayers) {
		super(pEngine, pContext, pLayers);
		setup();
	}
	
	private void setup()
	{
		mBackground = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("options background.png"), mContext, "options background.png", 0, 0));
		this.setBackground(new SpriteBackground(mBackground));
		
		// The font atlas is loaded into the texture manager and the font into the font manager;
		// the text sprites below need both before their glyphs can render.
		BitmapTextureAtlas fonttexture = new BitmapTextureAtlas(1024, 1024);
		mEngine.getTextureManager().loadTexture(fonttexture);	
		Font font = FontFactory.createFromAsset(fonttexture, mContext, "memefont.ttf", 24, true, android.graphics.Color.BLACK);
		mEngine.getFontManager().loadFont(font);
		
		// Labels sit at x 100, with rows 60 pixels apart; each row's arrows are placed 12 pixels
		// higher, at y 125, 185 and so on.
		controltext = new Text(100, 137, font, "Control Type: ");
		sensetext = new Text(100, 197, font, "Touch Sensitivity: ");
		soundtext = new Text(100, 257, font, "Sound Effects: ");
		musictext = new Text(100, 317, font, "Music: ");
		haptictext = new Text(100, 377, font, "Haptic Feedback: ");
		
		// Every arrow acts only on ACTION_UP, so a press fires once rather than on both down and
		// up. It returns true on every action, so the event is consumed. Direction 0 means step
		// left.
		controlleft = new Sprite(400, 125, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow left.png"), mContext, "arrow left.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeControl(0);
				}
				return true;
			}        	
		};
		
		// Direction 1 means step right.
		controlright = new Sprite(650, 125, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow right.png"), mContext, "arrow right.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeControl(1);
				}
				return true;
			}        	
		};
		
		senseleft = new Sprite(400, 185, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow left.png"), mContext, "arrow left.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeSensitivity(0);
				}
				return true;
			}        	
		};
		
		senseright = new Sprite(650, 185, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow right.png"), mContext, "arrow right.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeSensitivity(1);
				}
				return true;
			}        	
		};
		
		// changeSound toggles on any non-negative direction, so the left and right sound arrows do
		// the same thing; this holds for music and haptic as well.
		soundleft = new Sprite(400, 245, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow left.png"), mContext, "arrow left.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeSound(0);
				}
				return true;
			}        	
		};
		
		soundright = new Sprite(650, 245, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow right.png"), mContext, "arrow right.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeSound(1);
				}
				return true;
			}        	
		};
		
		musicleft = new Sprite(400, 305, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow left.png"), mContext, "arrow left.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeMusic(0);
				}
				return true;
			}        	
		};
		
		musicright = new Sprite(650, 305, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow right.png"), mContext, "arrow right.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeMusic(1);
				}
				return true;
			}        	
		};
		
		hapticleft = new Sprite(400, 365, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow left.png"), mContext, "arrow left.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeHaptic(0);
				}
				return true;
			}        	
		};
		
		hapticright = new Sprite(650, 365, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("arrow right.png"), mContext, "arrow right.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					changeHaptic(1);
				}
				return true;
			}        	
		};
		
		// Preferences are saved before the scene switch, so the menu scene starts with the
		// committed values.
		done = new Sprite(336, 420, BitmapTextureAtlasTextureRegionFactory.
				createFromAsset(
						TextureLoader.getTexture("done button.png"), mContext, "done button.png", 0, 0
				)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
					saveChanges();
					mSceneManager.setScene(SceneManager.MENU_SCENE);
					mSceneManager.startScene();
				}
				return true;
			}        	
		};
		
		// The last argument is the text's character capacity. "Buttons", at 7 characters, is the
		// longest value control can show, and the single digit, "ON" or "OFF" fit in 8. The
		// initial strings are placeholders that setupScene overwrites.
		controlset = new ChangeableText(520, 137, font, "Buttons", 16);
		senseset = new ChangeableText(550, 197, font, "5", 8);
		soundset = new ChangeableText(550, 257, font, "ON", 8);
		musicset = new ChangeableText(550, 317, font, "ON", 8);
		hapticset = new ChangeableText(550, 377, font, "ON", 8);
		
		this.attachChild(controltext);
		this.attachChild(sensetext);
		this.attachChild(soundtext);
		this.attachChild(musictext);
		this.attachChild(haptictext);
		
		this.attachChild(controlset);
		this.attachChild(senseset);
		this.attachChild(soundset);
		this.attachChild(musicset);
		this.attachChild(hapticset);
		
		this.attachChild(controlleft);
		this.attachChild(controlright);
		this.attachChild(senseleft);
		this.attachChild(senseright);
		this.attachChild(soundleft);
		this.attachChild(soundright);
		this.attachChild(musicleft);
		this.attachChild(musicright);
		this.attachChild(hapticleft);
		this.attachChild(hapticright);
		this.attachChild(done);
		
		// Without registration the scene never delivers touches to these sprites, and their
		// onAreaTouched handlers would not run.
		registerTouchArea(controlleft);
		registerTouchArea(controlright);
		registerTouchArea(senseleft);
		registerTouchArea(senseright);
		registerTouchArea(soundleft);
		registerTouchArea(soundright);
		registerTouchArea(musicleft);
		registerTouchArea(musicright);
		registerTouchArea(hapticleft);
		registerTouchArea(hapticright);
		registerTouchArea(done);
	}
	
	/**
	 * Direction 0 decrements and 1 increments, stopping at the bounds 1 and 9 without wrapping.
	 * Any other value, such as the -1 from setupScene, leaves sense unchanged and only redraws it.
	 * For example, sense 9 stepped right stays 9.
	 */
	private void changeSensitivity(int pDirection)
	{
		switch(pDirection)
		{
		case 0:
			if(sense > 1)
			{
				--sense;
			}
			break;
		case 1:
			if(sense < 9)
			{
				++sense;
			}
			break;
		}
		senseset.setText(Integer.toString(sense));
	}
	
	/**
	 * Unlike sensitivity, control wraps around: stepping left at 1 gives 3 and stepping right at 3
	 * gives 1. Any other direction only refreshes the text and flags.
	 */
	private void changeControl(int pDirection)
	{
		switch(pDirection)
		{
		case 0:
			if(control > 1)
			{
				--control;
			}
			else
			{
				control = 3;
			}
			break;
		case 1:
			if(control < 3)
			{
				++control;
			}
			else
			{
				control = 1;
			}
			break;
		}
		// Maps control to its label and flag pair: 1 is buttons only, 2 is touch only, 3 is both.
		// For example, control 2 stepped right becomes 3, shows "Both" and sets both flags true.
		switch(control)
		{
		case 1:
			controlset.setText("Buttons");
			buttons = true;
			touch = false;
			break;
		case 2:
			controlset.setText("Touch");
			buttons = false;
			touch = true;
			break;
		case 3:
			controlset.setText("Both");
			buttons = true;
			touch = true;
			break;
		}
	}
	
	/**
	 * The -1 from setupScene skips the toggle and only syncs the text with the loaded flag. The
	 * text reads "OFF" when soundmute is true.
	 */
	private void changeSound(int pDirection)
	{
		if(pDirection >= 0)
		{
			soundmute = !soundmute;
		}
		if(soundmute)
		{
			soundset.setText("OFF");
		}
		else
		{
			soundset.setText("ON");
		}
	}
	
	/**
	 * Same toggle-and-refresh pattern as changeSound, driven by musicmute.
	 */
	private void changeMusic(int pDirection)
	{
		if(pDirection >= 0)
		{
			musicmute = !musicmute;
		}
		if(musicmute)
		{
			musicset.setText("OFF");
		}
		else
		{
			musicset.setText("ON");
		}
	}
	
	private void changeHaptic(int pDirection)
	{
		if(pDirection >= 0)
		{
			haptic = !haptic;
		}
		// The haptic flag means enabled rather than muted, so the text shows "ON" when the flag is
		// true, the inverse of the sound and music rows.
		if(!haptic)
		{
			hapticset.setText("OFF");
		}
		else
		{
			hapticset.setText("ON");
		}
	}

	/**
	 * Writes every field, including the derived buttons and touch flags, and commits
	 * synchronously. The commit must come before applyOptions, because applyOptions reads back
	 * from the preferences rather than from the fields.
	 */
	private void saveChanges()
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("sensitivity", sense);
		editor.putInt("control", control);
		editor.putBoolean("mutesound", soundmute);
		editor.putBoolean("buttons", buttons);
		editor.putBoolean("touch", touch);
		editor.putBoolean("mutemusic", musicmute);
		editor.putBoolean("haptic", haptic);
		editor.commit();
		// When music is now muted, playback is stopped here on top of the mute flag set in
		// applyOptions.
		if(musicmute)
		{
			SoundSystem.stopBackgroundMusic();
		}
		applyOptions();
	}
	
	/**
	 * Reads the stored preferences, not the fields, so it reflects only what has been committed.
	 * Its defaults match those used in setupScene.
	 */
	public void applyOptions()
	{
		SoundSystem.setSoundMuted(settings.getBoolean("mutesound", false));
		SoundSystem.setMusicMuted(settings.getBoolean("mutemusic", false));
		((PuzzleActivity)mContext).setHaptic(settings.getBoolean("haptic", true));
	}

	@Override
	public void setupScene() {
		// settings.getInt returns the given default only when no value is stored under that key.
		control = settings.getInt("control", 3); //default to both
		sense = settings.getInt("sensitivity", 5); //default to 5
		soundmute = settings.getBoolean("mutesound", false); //default false
		musicmute = settings.getBoolean("mutemusic", false); //default false
		haptic = settings.getBoolean("haptic", true); //default true
		// Passing -1 matches no step case in changeControl or changeSensitivity and fails the
		// non-negative test in the toggles, so these calls only redraw the value texts and derive
		// the buttons and touch flags from the loaded values.
		changeControl(-1);
		changeSensitivity(-1);
		changeSound(-1);
		changeMusic(-1);
		changeHaptic(-1);
		// Applies the stored settings as soon as the screen opens, before any change is made.
		applyOptions();
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves exactly like the done button: it saves, applies the settings and returns to
		// the menu.
		saveChanges();
		mSceneManager.setScene(SceneManager.MENU_SCENE);
		mSceneManager.startScene();
	}

}
