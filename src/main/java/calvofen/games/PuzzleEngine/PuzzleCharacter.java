/*
 * Provides a side-facing animated fighter sprite and a static registry of character definitions.
 * The sprite sheet is split into rows of FRAMES tiles, and each animation constant picks its row,
 * so animation n plays tiles n*FRAMES to n*FRAMES+FRAMES-1. Every attack and spell animation
 * except secondAttackAnimation takes animation_lock and runs with a loop count of 0. Their end
 * listeners release the lock and return to idle, and while the lock is held, idle, defend, match
 * and happy requests are ignored. current_animation records the row in play, so asking again for
 * the row already playing does not restart it.
 */
package calvofen.games.PuzzleEngine;

import android.content.Context;

import calvofen.games.PuzzleEngine.Characters.RageDude;

import java.util.HashMap;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class PuzzleCharacter extends AnimatedSprite {
	/**
	 * Row indexes into the sprite sheet; the value times FRAMES gives the first tile of that
	 * animation.
	 */
	public final static int IDLE = 0;
	public final static int MATCH = 1;
	public final static int HIT = 2;
	public final static int RAGE = 3;
	public final static int HAPPY = 4;
	public final static int ROCKET = 5;
	public final static int SHOOP = 6;
	public final static int LONGCAT = 7;
	
	/**
	 * Values for side; RIGHT makes the constructor mirror the texture horizontally.
	 */
	public final static int RIGHT = 1;
	public final static int LEFT = 0;
	
	/**
	 * Static description of a selectable character: asset file names for its sprite sheet, button,
	 * level background and music, the PuzzleCharacter subclass to build, and the unlock value.
	 * cost is not set by the constructor, so it stays 0.
	 */
	public static class CharDef {
		public int id;
		public Class<? extends PuzzleCharacter> character;
		public int cost;
		public String name;
		public String music;
		public String file;
		public String button;
		public String description;
		public String level;
		public int unlock;
		
		public CharDef(int pId, String pName, Class<? extends PuzzleCharacter> pChar, String pFile, 
				String pButton, String pLevel, String pMusic, String pDescription, int pUnlock) {
			this.id = pId;
			this.name = pName;
			this.character = pChar;
			this.file = pFile;
			this.button = pButton;
			this.level = pLevel;
			this.music = pMusic;
			this.description = pDescription;
			this.unlock = pUnlock;
		}
	}
	/**
	 * Keyed by CharDef.id and filled by the static initializer below.
	 */
	static HashMap<Integer, CharDef> charmap;
	static {
		charmap = new HashMap<Integer, CharDef>();
		setup();
	}
	
	/**
	 * Builds the fixed table and puts each entry under its id; calling it again overwrites the
	 * same six keys with fresh objects rather than adding duplicates.
	 */
	public static void setup() {
		CharDef list[] = {
				new CharDef(0, "Dude", RageDude.class, "dude_sprite.png", "dude button.png", "submitabackground.png", "regular.mp3", "Its like, a dude, man.", 0),
				new CharDef(1, "Chick", RageDude.class, "chick sprite.png", "chick button.png", "kitchen.png", "kitchen.mp3", "Mmmm.... tits.", 0),
				new CharDef(2, "Ent", RageDude.class, "ent sprite.png", "ent button.png", "stoner background.png", "stoner.mp3", "... and then I was bacon.", 1002),
				new CharDef(3, "Stick", RageDude.class, "stick sprite.png", "stick button.png", "background.png", "cereal.mp3", "Om nom nom cereal.", 1102),
				new CharDef(4, "Alone", RageDude.class, "forever alone sprite.png", "forever button.png", "forever background.png", "foreveralone.mp3", "My pokemon are my friends!", 1202),
				new CharDef(5, "Troll", RageDude.class, "troll sprite.png", "troll button.png", "troll background.png", "trololo.ogg", "Trolling is a art.", 1301)
		};
		
		for (int x = 0; x < list.length; x++) {
			charmap.put(list[x].id, list[x]);
		}
	}
	
	public static final int PARTYVAN = 4;
	public static final int POPTART  = 4;
	public static final int MUDKIP = 4;
	public static final int RICKROLL = 1;
	
	/**
	 * Returns null for an id not in the table, that is, any id outside 0 to 5.
	 */
	public static CharDef getCharacter(int pId) {
		return charmap.get(pId);
	}

	protected PuzzleCharacter mOpponent;
	protected final int side;
	/**
	 * -1 means no row is marked as playing, which lets startIdleAnimation start idle.
	 */
	protected int current_animation = -1;
	/**
	 * True while a one-shot attack or spell animation owns the sprite; cleared only in those
	 * animations' end listeners.
	 */
	protected boolean animation_lock = false;

	/**
	 * Milliseconds per frame, copied into times, so a new value takes effect only through
	 * setFrameTime.
	 */
	public long FRAME_TIME = 100;
	
	protected long times[];

	protected Context mContext;
	protected GameScene mScene;
	
	protected int mX;
	protected int mY;

	public void setXAnchor(int x_anchor) {
		mX = x_anchor;
	}
	
	public int getXAnchor() {
		return mX;
	}
	
	public void setYAnchor(int y_anchor) {
		mY = y_anchor;
	}
	
	public int getYAnchor() {
		return mY;
	}
	
	public int getSide() {
		return side;
	}
	
	/**
	 * Tiles per animation row, the sheet's tile count divided by 10 with integer division: an
	 * 80-tile sheet gives 8, and an 85-tile sheet also gives 8.
	 */
	public final int FRAMES;
	
	public PuzzleCharacter(int pX, int pY, TiledTextureRegion pTiledTextureRegion, GameScene pScene, Context pContext, int pSide) {
		super(pX, pY, pTiledTextureRegion);
		mScene = pScene;
		mContext = pContext;
		side = pSide;
		FRAMES = pTiledTextureRegion.getTileCount() / 10;	
	
		// One duration per tile in a row; FRAME_TIME is already 100 here because field
		// initializers run before this constructor body.
		times = new long[FRAMES];
		for (int x = 0; x < times.length; x++) {
			times[x] = FRAME_TIME;
		}
		setXAnchor(pX);
		setYAnchor(pY);
		
		// Right-side characters face the other way by mirroring the texture region.
		if (side == RIGHT) {
			getTextureRegion().setFlippedHorizontal(true);
		}
	}
	
	public void setOpponent(PuzzleCharacter pOpponent) {
		mOpponent = pOpponent;
	}
	
	public int getAnimationId() {
		return current_animation;
	}
	
	/**
	 * Rebuilds times with the new duration for animations started afterwards; matchAnimation and
	 * happyAnimation keep their fixed 100 ms frames.
	 */
	public void setFrameTime(int pFrameTime) {
		FRAME_TIME = pFrameTime;
		times = new long[FRAMES];
		for (int x = 0; x < times.length; x++) {
			times[x] = FRAME_TIME;
		}
	}
	
	public void loadSpellResource(int pSpellId) {
		
	}
	
	/**
	 * Only detaches this sprite from the scene's character layer; no textures are released here.
	 */
	public void unloadResources() {
		mScene.getLayer(GameScene.CHARACTER_LAYER).detachChild(this);
	}
	
	/**
	 * Skipped when locked or when idle already plays, so a repeated call does not restart the
	 * loop.
	 */
	public void startIdleAnimation() {
		if (!animation_lock && current_animation != IDLE) {
			this.animate(times, IDLE * FRAMES, (IDLE * FRAMES) + FRAMES - 1, true);
			current_animation = IDLE;
		}
	}
	
	/**
	 * Stops on tile 0, the first idle frame, and resets current_animation so the next
	 * startIdleAnimation runs; it does not clear animation_lock.
	 */
	public void stopIdleAnimation() {
		this.stopAnimation(0);
		current_animation = -1;
	}
	
	/**
	 * Plays the ROCKET row under the lock; the listener must clear the lock before calling
	 * startIdleAnimation, which would otherwise return without doing anything.
	 */
	public void mainAttackAnimation() {
		current_animation = ROCKET;
		animation_lock = true;
		this.animate(times, ROCKET * FRAMES, (ROCKET * FRAMES) + FRAMES - 1, 0,  
			new IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pSprite) {
					animation_lock = false;
					startIdleAnimation();
				}
			}
		);
	}
	
	/**
	 * Same row as mainAttackAnimation but without taking or checking the lock, so a later defend,
	 * match or happy request can replace it before it ends.
	 */
	public void secondAttackAnimation() {
		current_animation = ROCKET;
		this.animate(times, ROCKET * FRAMES, (ROCKET * FRAMES) + FRAMES - 1, 0,  
			new IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pSprite) {
					startIdleAnimation();
				}
			}
		);
	}
	
	/**
	 * Plays the SHOOP row under the lock and returns to idle when it ends.
	 */
	public void bigAttackAnimation() {
		current_animation = SHOOP;
		animation_lock = true;
		this.animate(times, SHOOP * FRAMES, (SHOOP * FRAMES) + FRAMES - 1, 0,  
			new IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					animation_lock = false;
					startIdleAnimation();
				}
			}
		);
	}
	
	/**
	 * With pLooped true the HIT row loops indefinitely, and with no listener nothing here returns
	 * the sprite to idle.
	 */
	public void mainDefendAnimation(boolean pLooped) {
		if (!animation_lock && current_animation != HIT) {
			current_animation = HIT;
			this.animate(times, HIT * FRAMES, (HIT * FRAMES) + FRAMES - 1, pLooped);
		}
	}
	
	/**
	 * Plays HIT for pLoops loops, then goes to idle; ignored while locked or while HIT already
	 * shows.
	 */
	public void mainDefendAnimation(int pLoops) {
		if (!animation_lock && current_animation != HIT) {
			current_animation = HIT;
			this.animate(times, HIT * FRAMES, (HIT * FRAMES) + FRAMES - 1, pLoops,
				new IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						startIdleAnimation();
					}
				}
				);
		}
	}
	
	/**
	 * RAGE counterpart of mainDefendAnimation(int): ignored when locked or already raging, idle
	 * again after the loops end.
	 */
	public void secondDefendAnimation(int pLoops) {
		if (!animation_lock && current_animation != RAGE) {
			current_animation = RAGE;
			this.animate(times, RAGE * FRAMES, (RAGE * FRAMES) + FRAMES - 1, pLoops,
				new IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						startIdleAnimation();
					}
				}
				);
		}
	}
	
	/**
	 * Like mainDefendAnimation(boolean) for the RAGE row; no listener brings it back to idle.
	 */
	public void secondDefendAnimation(boolean pRepeat) {
		if (!animation_lock && current_animation != RAGE) {
			current_animation = RAGE;
			this.animate(times, RAGE * FRAMES, (RAGE * FRAMES) + FRAMES - 1,
				pRepeat
				);
		}
	}
	
	/**
	 * Uses eight fixed 100 ms durations instead of times, so setFrameTime does not affect it.
	 */
	public void matchAnimation() {
		if (!animation_lock && current_animation != MATCH) {
			this.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100 }, MATCH * FRAMES, (MATCH * FRAMES) + FRAMES - 1, true);
			current_animation = MATCH;
		}		
	}
	
	/**
	 * Counted-loop variant of matchAnimation that returns to idle when done.
	 */
	public void matchAnimation(int pLoops) {
		if (!animation_lock && current_animation != MATCH) {
			this.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100 }, MATCH * FRAMES, (MATCH * FRAMES) + FRAMES - 1, pLoops,
					new IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
							startIdleAnimation();
						}
					}
			);
			current_animation = MATCH;
		}		
	}
	
	/**
	 * Plays the HAPPY row with fixed 100 ms frames for pLoops loops, then idle.
	 */
	public void happyAnimation(int pLoops) {
		if (!animation_lock && current_animation != HAPPY) {
			this.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100 }, HAPPY * FRAMES, (HAPPY * FRAMES) + FRAMES - 1, pLoops,
					new IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
							startIdleAnimation();
						}
					}
			);
			current_animation = HAPPY;
		}		
	}
	
	/**
	 * Row, preview and color spells share the HAPPY row under the lock; only the cover and debuff
	 * spells use other rows, MATCH and LONGCAT.
	 */
	public void rowSpellAnimation() {
		current_animation = HAPPY;
		animation_lock = true;
		this.animate(times, HAPPY * FRAMES, (HAPPY * FRAMES) + FRAMES - 1, 0,  
			new IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pSprite) {
					animation_lock = false;
					startIdleAnimation();
				}
			}
		);		
	}
	
	public void previewSpellAnimation() {
		current_animation = HAPPY;
		animation_lock = true;
		this.animate(times, HAPPY * FRAMES, (HAPPY * FRAMES) + FRAMES - 1, 0,  
			new IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pSprite) {
					animation_lock = false;
					startIdleAnimation();
				}
			}
		);		
	}
	
	public void colorSpellAnimation() {
		current_animation = HAPPY;
		animation_lock = true;
		this.animate(times, HAPPY * FRAMES, (HAPPY * FRAMES) + FRAMES - 1, 0,  
			new IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pSprite) {
					animation_lock = false;
					startIdleAnimation();
				}
			}
		);				
	}	
	
	/**
	 * Takes the lock, unlike matchAnimation, so idle, defend, match and happy requests cannot
	 * interrupt this MATCH row until it ends.
	 */
	public void coverSpellAnimation() {
		current_animation = MATCH;
		animation_lock = true;
		this.animate(times, MATCH * FRAMES, (MATCH * FRAMES) + FRAMES - 1, 0,   
				new IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pSprite) {
						animation_lock = false;
						startIdleAnimation();
					}
				}
			);		
	}
	
	/**
	 * The only method that plays the LONGCAT row.
	 */
	public void debuffSpellAnimation() {
		current_animation = LONGCAT;
		animation_lock = true;
		this.animate(times, LONGCAT * FRAMES, (LONGCAT * FRAMES) + FRAMES - 1, 0,  
				new IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pSprite) {
						animation_lock = false;
						startIdleAnimation();
					}
				}
			);				
	}
}
