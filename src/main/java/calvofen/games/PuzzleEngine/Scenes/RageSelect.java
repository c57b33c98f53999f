/*
 * Builds the pre-match setup screen where the player picks a character (or a random one), a
 * difficulty and two spells, then starts a match. setup creates every sprite and touch handler
 * once. setupScene resets the selection state, reloads unlock flags through checkProgress, and
 * replays the choices saved in SharedPreferences through the same onXSelected handlers that
 * touches use. Each handler writes its choice to settings right away. The start button opens the
 * match scene only when checkSelections finds the chosen character and both spells unlocked.
 */
package calvofen.games.PuzzleEngine.Scenes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import calvofen.games.PuzzleEngine.Game.Game;
import calvofen.games.PuzzleEngine.PuzzleCharacter;
import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.SceneManager;
import calvofen.games.PuzzleEngine.SoundSystem;
import calvofen.games.PuzzleEngine.SpellFactory;
import calvofen.games.PuzzleEngine.TextureLoader;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class RageSelect extends PuzzleScene{
	//layout
	Sprite mBackground;
	
	//selection menu
	TiledSprite[] mDiffButton;
	/**
	 * Index into mDiffFiles and mDiffButton, or -1 before the first choice; the same index is
	 * stored under "difficulty".
	 */
	int mDiffSelected;
	String[] mDiffFiles;
	
	//portrait menu
	TiledSprite[] mCharButton;
	TiledSprite mPortrait, mRandButton;
	/**
	 * Has one slot more than mCharIds; the last slot stands for the random button and
	 * checkProgress sets it to true.
	 */
	boolean[] mCharUnlock;
	/**
	 * Index into mCharButton, mCharIds.length when the random button is chosen, or -1 after a
	 * reset.
	 */
	private int mCharSelected;
	int[] mCharIds;
	
	//spell menu
	TiledSprite[] mSpellButton;
	/**
	 * Two highlight sprites, one for each spell slot, so both chosen spells are marked at once.
	 */
	Sprite[] mSpellHighlight;
	/**
	 * mSpellSelected holds button indices for the two slots (-1 when empty); onSpellSelected never
	 * lets both slots hold the same spell.
	 */
	int[] mSpellSelected,
		  mSpellIds;
	/**
	 * The slot (0 or 1) that the next spell choice overwrites; it flips after every accepted
	 * choice, so taps fill the slots in turn.
	 */
	int mNextHighlight;
	boolean[] mSpellUnlock;
	
	/**
	 * Text areas for the chosen spell's name and details, and its mana cost, with room for 255 and
	 * 10 characters.
	 */
	ChangeableText description, cost;
	
	//play button
	TiledSprite mStartButton;
	
	public RageSelect(Engine pEngine, Context pContext, int pLayerCount){
		super(pEngine, pContext, pLayerCount);
		
		mSpellIds = new int[]{0,1,2,3,4,5,6};
		mCharIds = new int[]{0,1,2,3,4,5};
		
		mDiffFiles = new String[]{"easy button.png","medium button.png","hard button.png","vhard button.png"};
		
		mSpellUnlock = new boolean[mSpellIds.length];
		// The extra final slot backs the random button, so mCharUnlock[mCharIds.length] can be
		// read when random is chosen.
		mCharUnlock = new boolean[mCharIds.length+1]; 
		mSpellButton = new TiledSprite[mSpellIds.length];
		mCharButton = new TiledSprite[mCharIds.length];
		mDiffButton = new TiledSprite[mDiffFiles.length];
		mSpellHighlight = new Sprite[2];
		mSpellSelected = new int[]{-1,-1};
		mNextHighlight = 0;
		mCharSelected = -1;
		mDiffSelected = -1;
		
		// setup must run first, because setupScene's handlers set tiles on the sprites that setup
		// creates.
		setup();
		setupScene();
	}

	private void setup(){
		final TextureRegion background = 
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
			TextureLoader.getTexture("character select.png"), mContext, 
			"character select.png", 0, 0);
		mBackground = new Sprite(0,0, background);
		setBackground(new SpriteBackground(mBackground));
		
		final BitmapTextureAtlas fonttexture = new BitmapTextureAtlas(1024,1024);
		mEngine.getTextureManager().loadTexture(fonttexture);
		final Font font = FontFactory.createFromAsset(fonttexture, mContext, "memefont.ttf", 24, true, Color.BLACK);
		mEngine.getFontManager().loadFont(font);
		
		// Each spell texture is cut into 4 stacked tiles: tile 0 is idle, 1 is selected, and 2 is
		// added for the locked versions.
		for(int i=0; i < mSpellIds.length; ++i){ //spell buttons
			final int id = i;
			final TiledTextureRegion spellButton = 
			BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				TextureLoader.getTexture(SpellFactory.getSpellDef(mSpellIds[i]).file), mContext, 
				SpellFactory.getSpellDef(mSpellIds[i]).file, 0, 0, 1, 4);
			// Buttons sit 96 px apart, so spell 0 is at x=90 and spell 6 at x=666.
			mSpellButton[i] = new TiledSprite(90+i*96, 305, spellButton){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						mEngine.vibrate(HAPTIC);
						SoundSystem.playSound("button.ogg");
					}
					// This runs for every touch action, not only ACTION_DOWN, so one tap calls the
					// handler more than once; the handler's duplicate guard absorbs the repeat
					// calls.
					onSpellSelected(id);
					return true;
				}
			};
			attachChild(mSpellButton[i]);
			registerTouchArea(mSpellButton[i]);
		}
	
		//get all the characters on the screen
		boolean even = mCharIds.length % 2 == 0 ? true : false;
		// count rounds an odd character total up to even. The first count/2 characters form a row
		// at y=56, and the rest form a second row at y=120, shifted 36 px right. With 6
		// characters: top row x=380,452,524, bottom row x=416,488,560.
		int count = mCharIds.length + (even ? 0:1);
		
		for(int i=0; i < mCharIds.length; ++i){ //portrait menu
			final int id = i;
			mCharButton[i] = new TiledSprite(380+72*(i-(i<count/2 ? 0 : count/2))
					+(i<count/2 ? 0 : 36), 56+(i<count/2 ? 0 : 64), 
					BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					TextureLoader.getTexture(PuzzleCharacter.getCharacter(mCharIds[i]).button),
					this.mContext, PuzzleCharacter.getCharacter(mCharIds[i]).button, 0, 0, 1, 4)){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						mEngine.vibrate(HAPTIC);
						SoundSystem.playSound("button.ogg");
					}
					onCharacterSelected(id);
					return true;
				}
			};
			attachChild(mCharButton[i]);
			registerTouchArea(mCharButton[i]);
		}
		
		//add the random button
		mRandButton = new TiledSprite(380+72*(mCharIds.length/2) + (even ? 0 : 36),
								  56+(even ? 0 : 64),
								  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
								  TextureLoader.getTexture("random button.png"), mContext, 
								  "random button.png", 0, 0, 1, 2)){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					mEngine.vibrate(HAPTIC);
					SoundSystem.playSound("button.ogg");
				}
				// Passing mCharIds.length, one past the last character index, selects the random
				// option.
				onCharacterSelected(mCharIds.length);
				return true;
			}
		};
		attachChild(mRandButton);
		registerTouchArea(mRandButton);
		
		for(int i=0; i < mDiffFiles.length; ++i){ //difficulty menu
			final int id = i;
			// Difficulty textures have 2 tiles, idle and selected; there is no locked state.
			mDiffButton[i] = new TiledSprite(333+i*96, 214,
								BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
								TextureLoader.getTexture(mDiffFiles[i]), mContext, mDiffFiles[i], 0, 0, 1, 2)){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						mEngine.vibrate(HAPTIC);
						SoundSystem.playSound("button.ogg");
					}
					onDifficultySelected(id);
					return true;
				}
			};
			attachChild(mDiffButton[i]);
			registerTouchArea(mDiffButton[i]);
		}
		
		// Kept off-screen at -100,-100 until onSpellSelected moves them over a chosen button.
		mSpellHighlight[0] = new Sprite(-100, -100, BitmapTextureAtlasTextureRegionFactory.createFromAsset(
								TextureLoader.getTexture("spell highlight 1.png"), mContext,
								"spell highlight 1.png", 0, 0)); //spell highlight
		mSpellHighlight[1] = new Sprite(-100, -100, BitmapTextureAtlasTextureRegionFactory.createFromAsset(
								TextureLoader.getTexture("spell highlight 2.png"), mContext,
								"spell highlight 2.png", 0, 0));
		// The portrait sheet is 4 columns by 3 rows, and onCharacterSelected picks its tile.
		mPortrait = new TiledSprite(24,58,BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
						TextureLoader.getTexture("portrait.png"),mContext, "portrait.png", 
						0, 0, 4, 3)); //portrait
		mStartButton = new TiledSprite(592, -9, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				TextureLoader.getTexture("play_button.png"), mContext, "play_button.png", 
				0, 0, 1, 2)){ //start button
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// A press shows tile 1. On release the match starts only if checkSelections
				// passes; otherwise, or on cancel, the button goes back to tile 0.
				switch(pSceneTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						mStartButton.setCurrentTileIndex(1);
						break;
					case TouchEvent.ACTION_UP:
						mEngine.vibrate(HAPTIC);
						SoundSystem.playSound("button.ogg");
						if(checkSelections()){
							SoundSystem.stopBackgroundMusic();
							// Music is stopped and the match scene is set up before it becomes
							// current, so the match reads the choices already committed to
							// settings.
							mSceneManager.setupScene(SceneManager.MATCH_SCENE);
							mStartButton.setCurrentTileIndex(0);
							mSceneManager.setScene(SceneManager.MATCH_SCENE);
							mSceneManager.startScene();
						} else {
							mStartButton.setCurrentTileIndex(0);
						}
						break;
					case TouchEvent.ACTION_CANCEL:
						mStartButton.setCurrentTileIndex(0);
						break;
				}
				return true;
			}
		};
		description = new ChangeableText(20,390, font, "", 255); //description
		cost = new ChangeableText(392,390,font,"", 10);
		
		attachChild(mSpellHighlight[0]);
		attachChild(mSpellHighlight[1]);
		attachChild(mPortrait);
		attachChild(mStartButton);
		attachChild(description);
		attachChild(cost);
		registerTouchArea(mStartButton);
	}
	
	@Override
	public void setupScene(){
		// Clearing the selections first keeps the early-return guards from skipping the saved
		// choices about to be replayed.
		mSpellSelected = new int[]{-1,-1};
		mNextHighlight = 0;
		mCharSelected = -1;
		mDiffSelected = -1;
		
		// Runs before the replay, so the unlock flags and tile offsets used by the handlers are
		// current.
		checkProgress();
		
		//set characters to already selected
		onCharacterSelected(settings.getInt("character", 0));
		onDifficultySelected(settings.getInt("difficulty", 0));
		// The first call fills slot 0 and the second fills slot 1, which leaves mNextHighlight
		// back at 0. If both saved values are equal, the second call is rejected by the guard.
		onSpellSelected(settings.getInt("spell1", 0));
		onSpellSelected(settings.getInt("spell2", 1));
	}
	
	private void onSpellSelected(int pButton){
		// Rejects the spell that is already in the other slot. Example: with next slot 0, tapping
		// spell 3 fills slot 0 and sets next to 1. A second event from the same tap then checks
		// slot 0, finds 3, and returns.
		if(pButton == mSpellSelected[(mNextHighlight+1)%2]) return;
		mSpellSelected[mNextHighlight] = pButton;
		
		SharedPreferences.Editor e = settings.edit();
		// The key comes from the slot being written: slot 0 writes "spell1" and slot 1 writes
		// "spell2".
		e.putInt("spell"+(mNextHighlight+1),mSpellIds[pButton]);
		e.commit();
		
		for(int i=0;i<mSpellButton.length;++i){
			if(mSpellSelected[0] == i){
				// Highlights are drawn 10 px left of and above the button (button at 90+i*96,305,
				// highlight at 80+i*96,295).
				mSpellHighlight[0].setPosition(80+i*96, 295);
				}
			else if(mSpellSelected[1] == i){
				mSpellHighlight[1].setPosition(80+i*96, 295);
				}
			// Only the button in the slot just written shows the selected tile; the other chosen
			// spell is marked only by its highlight.
			if(mSpellSelected[mNextHighlight] == i)
				mSpellButton[i].setCurrentTileIndex(1 + (mSpellUnlock[i] ? 0 : 2));
			else
				mSpellButton[i].setCurrentTileIndex((0) + (mSpellUnlock[i] ? 0 : 2));
		}
		
		// A locked spell shows its unlock text instead of its stats, and the cost field is
		// cleared.
		if(mSpellUnlock[pButton]){
			description.setText(SpellFactory.getSpellDef(mSpellIds[pButton]).name+"\n"+
			SpellFactory.getSpellDef(mSpellIds[pButton]).description);
			cost.setText("Mana: "+SpellFactory.getSpellDef(mSpellIds[pButton]).cost);
		} else {
			description.setText("LOCKED\n"+SpellFactory.getSpellDef(mSpellIds[pButton]).unlock_text);
			cost.setText("");
		}
		
		mNextHighlight++;
		mNextHighlight %= 2;
	}
	
	private void onCharacterSelected(int pButton){
		if(pButton == mCharSelected) return;
		mCharSelected = pButton;
		
		SharedPreferences.Editor e = settings.edit();
		// The random branch lights the random button and saves a drawn character, leaving
		// mCharSelected at the random index.
		if(mCharSelected == mCharIds.length){
			mRandButton.setCurrentTileIndex(1);
			int r;
			// Draws again until it lands on an unlocked character, so a locked one is never saved.
			do{
				r = mRandom.nextInt(mCharIds.length);
			} while(!mCharUnlock[r]);
			e.putInt("character", mCharIds[r]);
		} else {
			mRandButton.setCurrentTileIndex(0);
			e.putInt("character", mCharSelected);
		}
		e.commit();
		
		for(int i=0;i<mCharButton.length;++i){
			if(mCharSelected == i){
				mCharButton[i].setCurrentTileIndex(1 + (mCharUnlock[i] ? 0 : 2));
			} else {
				mCharButton[i].setCurrentTileIndex((0) + (mCharUnlock[i] ? 0 : 2));
			}
		}
		
		// The portrait tile is the selection index, offset by 5 when that entry is locked. The
		// random option uses tile 6, because its unlock slot is always true.
		mPortrait.setCurrentTileIndex(mCharSelected+(mCharUnlock[mCharSelected] ? 0 : 5));
	}
	
	private void onDifficultySelected(int pButton){
		if(pButton == mDiffSelected) return;
		mDiffSelected = pButton;
		
		SharedPreferences.Editor e = settings.edit();
		e.putInt("difficulty", mDiffSelected);
		e.commit();
		
		for(int i=0;i<mDiffButton.length;++i){
			if(mDiffSelected == i){
				mDiffButton[i].setCurrentTileIndex(1);
			} else {
				mDiffButton[i].setCurrentTileIndex(0);
			}
		}
	}
	
	private void checkProgress(){
		// Sets the "true" preference to true on first run and leaves it alone after that.
		if(!settings.getBoolean("true", false)){
			SharedPreferences.Editor e = settings.edit();
			e.putBoolean("true", true);
			e.commit();
		}
		
		Game.unlockAchievement(0,0,Game.UNLOCKED);
		for(int i=0;i<mCharIds.length;++i){
			// Each character's unlock flag is the boolean stored under the pref key of the
			// achievement named by that character's unlock field, and it defaults to locked.
			mCharUnlock[i] = settings.getBoolean(Game.getAchievement(PuzzleCharacter.getCharacter(
											mCharIds[i]).unlock).pref,false);
			mCharButton[i].setCurrentTileIndex(mCharUnlock[i] ? 0 : 2);
		}
		// The random option is always available, whatever the unlock state of the characters.
		mCharUnlock[mCharUnlock.length-1] = true;
		for(int i=0;i<mSpellIds.length;++i){
			mSpellUnlock[i] = settings.getBoolean(Game.getAchievement(SpellFactory.getSpellDef(
							  mSpellIds[i]).unlock).pref,false);
			mSpellButton[i].setCurrentTileIndex(mSpellUnlock[i] ? 0 : 2);
		}
	}
	
	private boolean checkSelections(){
		// Difficulty is not checked; only the character and both spell slots must be unlocked to
		// start.
		return mCharUnlock[mCharSelected] && mSpellUnlock[mSpellSelected[0]] && 
			   mSpellUnlock[mSpellSelected[1]];
	}
	
	@Override
	public void onBackPressed(){
		// Back returns to the main menu without clearing the selections; setupScene resets them
		// the next time the scene is set up.
		mSceneManager.setScene(SceneManager.MENU_SCENE);
		mSceneManager.startScene();
	}
	
	
}
