/*
 * Adds spell-selection buttons, a drag marker, a continue button and gesture input to the
 * DirectionPad. Touches not consumed by the pad go to a GestureDetector, whose listener turns
 * taps, vertical flings and horizontal drags into mLastPressed values, gated by touch_enabled.
 * selected records which spell button is toggled, and setFrames mirrors it into the two buttons'
 * tiles. setGestureDetector must run before any touch reaches onSceneTouchEvent, and setButtons
 * must run before the methods that use the spell, marker or continue sprites, since those fields
 * stay null until then.
 */
package calvofen.games.PuzzleEngine;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class PuzzleController extends DirectionPad {
	/**
	 * When false, setButtonsEnabled has removed the six pad buttons from touch handling and hidden
	 * them.
	 */
	protected boolean buttons_enabled = true;
	/**
	 * Gates every gesture-driven change to mLastPressed; the on-screen buttons are unaffected.
	 */
	protected boolean touch_enabled = true;
    private GestureDetector mGestureDetector;
	
    TiledSprite mSpellA;
    TiledSprite mSpellB;
    Sprite mSliderBase;
    Sprite mNext;
    
    public final static int LEFT = 0;
    public final static int RIGHT = 1;
    public final static int NONE = -1;
    /**
     * One of LEFT, RIGHT or NONE; the spell-button touch handlers change it directly, and other
     * callers go through setSelection or clearSelection so the tiles follow.
     */
    public int selected = NONE;

	public PuzzleController(int pX, int pY, Engine pEngine, Camera pCamera, TextureRegion[] pRegions) {
		super(pX, pY, pEngine, pCamera,pRegions);
	}
	
	public void setGestureDetector() {
		mGestureDetector = new GestureDetector( new GestureDetectorListener());
	}
	
	public void setTouchEnabled(boolean pTouch) {
		touch_enabled = pTouch;
	}
	
	/**
	 * Registers and shows, or unregisters and hides, the up, down, left, right, A and B buttons
	 * inherited from DirectionPad.
	 */
	public void setButtonsEnabled(boolean pButtons) {
		buttons_enabled = pButtons;
		if (buttons_enabled) {
			enableButtons();
		}
		else {
			disableButtons();
		}
	}
	
	private void enableButtons() {
		super.registerTouchArea(this.mButtonUp);
		super.registerTouchArea(this.mButtonDown);
		super.registerTouchArea(this.mButtonLeft);
		super.registerTouchArea(this.mButtonRight);		
		super.registerTouchArea(this.mButtonA);
		super.registerTouchArea(this.mButtonB);

		this.mButtonUp.setVisible(true);
		this.mButtonDown.setVisible(true);
		this.mButtonLeft.setVisible(true);
		this.mButtonRight.setVisible(true);		
		this.mButtonA.setVisible(true);
		this.mButtonB.setVisible(true);
	}
	
	private void disableButtons() {
		super.unregisterTouchArea(this.mButtonUp);
		super.unregisterTouchArea(this.mButtonDown);
		super.unregisterTouchArea(this.mButtonLeft);
		super.unregisterTouchArea(this.mButtonRight);		
		super.unregisterTouchArea(this.mButtonA);
		super.unregisterTouchArea(this.mButtonB);

		this.mButtonUp.setVisible(false);
		this.mButtonDown.setVisible(false);
		this.mButtonLeft.setVisible(false);
		this.mButtonRight.setVisible(false);		
		this.mButtonA.setVisible(false);
		this.mButtonB.setVisible(false);
	}	
	
	
    /**
     * Tile 1 marks the selected spell button and tile 0 the other; with NONE both show tile 0.
     */
    public synchronized void setFrames() {
    	if (selected == LEFT) 
    		mSpellA.setCurrentTileIndex(1);
    	else 
    		mSpellA.setCurrentTileIndex(0);
    	
    	if (selected == RIGHT)
    		mSpellB.setCurrentTileIndex(1);
    	else
    		mSpellB.setCurrentTileIndex(0);
    }
    
    public int getSelection() {
    	return selected;
    }
    
    public synchronized void clearSelection() {
    	selected = NONE;
    	setFrames();
    }
    
    public synchronized void setSelection(int pSelection) {
    	selected = pSelection;
    	setFrames();
    }	

    /**
     * Builds the two spell buttons, each cut from its asset as 1 column by 4 rows, the target
     * marker and the continue button, then registers and attaches them; pContext must be a
     * PuzzleActivity because the continue handler casts it.
     */
    public void setButtons(final Context pContext, String pLeftFile, String pRightFile) {
		mSpellA = new TiledSprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture(pLeftFile), pContext, pLeftFile, 0, 0, 1, 4)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)   {
				// Toggles on ACTION_DOWN only: tapping the selected button clears the selection,
				// otherwise it selects LEFT, which also deselects RIGHT.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (selected == LEFT)
						selected = NONE;
					else
						selected = LEFT;
					
					setFrames();
					mEngine.vibrate(PuzzleScene.HAPTIC);
				}
				return true;
			}
		};

		// Placed at x 736; mirrors the left handler with RIGHT.
		mSpellB = new TiledSprite(736, 0, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(TextureLoader.getTexture(pRightFile), pContext, pRightFile, 0, 0, 1, 4)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)   {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (selected == RIGHT)
						selected = NONE;
					else
						selected = RIGHT;
					
					setFrames();
					mEngine.vibrate(PuzzleScene.HAPTIC);
				}
				return true;
			};
		};
    	
		// Parked off-screen at (-100, -100) until a drag moves it to the gesture start.
		mSliderBase = new Sprite(-100, -100, BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("target.png"), pContext, "target.png", 0, 0));
    	
    	super.registerTouchArea(mSpellA);
    	super.registerTouchArea(mSpellB);
    	
    	
    	super.attachChild(mSpellA);
    	super.attachChild(mSpellB);
    	super.attachChild(mSliderBase);
    	
    	TextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(TextureLoader.getTexture("continue button.png"), pContext, "continue button.png", 0, 0);
    	// Parked at (-500, -500) until showContinue slides it in.
    	this.mNext = new Sprite(-500,-500,textureRegion) {
    		@Override
    		public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    			boolean result = false;
    			// Acts on release: the puzzle scene is reset before the score scene is set up and
    			// shown.
    			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
    				mEngine.vibrate(PuzzleScene.HAPTIC);
    				SceneManager sceneManager = ((PuzzleActivity) pContext).getSceneManager();
                    sceneManager.resetScene(SceneManager.PUZZLE_SCENE);
                    sceneManager.setupScene(SceneManager.SCORE_SCENE);
                    sceneManager.setScene(SceneManager.SCORE_SCENE);
		            result = true;
    			}
				return result;
    		}
    	};
    	super.attachChild(mNext);
    	super.registerTouchArea(mNext);
    }
    
    /**
     * Undoes setButtons for all four sprites; the fields still reference them afterwards.
     */
    public void removeButtons() {
    	super.unregisterTouchArea(mSpellA);
    	super.unregisterTouchArea(mSpellB);

    	detachChild(mSpellA);
    	detachChild(mSpellB);
    	
    	detachChild(mSliderBase);
    	
    	detachChild(mNext);
    	unregisterTouchArea(mNext);
    }
    
    /**
     * Moves mNext over 0.7 s from (225, 500) to (225, 250); MoveModifier takes from-X, to-X,
     * from-Y, to-Y.
     */
    public void showContinue() {
    	MoveModifier mod = new MoveModifier(.7f, 225, 225, 500, 250);
    	mNext.registerEntityModifier(mod);
    }
    
    @Override
    public void setLastPressed(int pLastPressed) {
		this.mLastPressed = pLastPressed;
	}

	public void setCirclePosition(float pX, float pY) {
		mSliderBase.setPosition(pX, pY);
	}

	/**
	 * A single tap counts as pressing B; pX and pY are not used.
	 */
	public void onSingleTap(float pX, float pY) {
		System.out.println("single tap");
		if (touch_enabled) {
			mLastPressed = BUTTON_B;			
		}
	}
        
    public void onDoubleTap() {
    	
    }
    
    /**
     * Called for a vertical fling; see GestureDetectorListener.onFling.
     */
    public  void onUp() {
    	if (touch_enabled) {
	    	mLastPressed = BUTTON_UP;
	    	System.out.println("Swipe up");
    	}
    }

    public void onDown( ) {
    	if (touch_enabled) {
    	mLastPressed = BUTTON_DOWN;
    	}
    }
    
    public void onLeft() {
    	if (touch_enabled) {
    	mLastPressed = BUTTON_LEFT;
    	}
    }
    
    public void onRight( ) {
    	if (touch_enabled) {
    	mLastPressed = BUTTON_RIGHT;
    	}
    }
    
    /**
     * Only events that DirectionPad does not consume reach the gesture detector, and a release
     * also parks the marker off-screen; returning true claims every event.
     */
    @Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if(!super.onSceneTouchEvent(pSceneTouchEvent)) {
			if (pSceneTouchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_UP) {
				mSliderBase.setPosition(-100, -100);
			}
    		mGestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
		}
		return true; 
	}

    /**
     * Converts Android gesture callbacks into the controller's input calls; isScrolling marks a
     * drag that has already produced a step, and mScrollPos counts the net 80 px steps of the
     * current drag.
     */
    public class GestureDetectorListener implements GestureDetector.OnGestureListener {
    	final static int SWIPE_MIN_DISTANCE = 80;
    	boolean isScrolling = false;
    	int mScrollPos = 0;
    	
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
	    	onSingleTap(e.getX(), e.getY());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			// A fling that ends a scroll is ignored apart from clearing isScrolling. Otherwise,
			// only a vertical fling ending more than 80 px lower (greater Y) than it started
			// calls onUp.
			if (!isScrolling) {								
				// Horizontal flings of any length return false without setting a button; left and
				// right steps come from onScroll instead.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
						return false;
					}
					if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
						return false;
					}
				}
				// Vertical swipes
				else {
					if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE) {
						return false;
					}
					else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE) {
						onUp();
						return true;
					}
				}
			}
			else {
				isScrolling = false;
			}
			
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Each new gesture counts scroll steps from zero, and a drag that ended without a
			// fling does not leave the next gesture marked as scrolling.
			mScrollPos = 0;
			isScrolling = false;
			return false;
		}

		// handle horizontal scrolling, also used for slider movement
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			// With touch disabled the scroll is consumed, but neither the marker nor mLastPressed
			// changes.
			if (!touch_enabled) {
				return true;
			}
			
			// Until the first step, each scroll event puts the marker at the point where the drag
			// began.
			if (!isScrolling) {
				mSliderBase.setPosition(e1.getX(), e1.getY());
			}
			// delta is the total horizontal travel since the drag began, so the thresholds are
			// multiples of 80 px around mScrollPos. Example: at delta 90 with mScrollPos 0, 90 >=
			// 80 gives RIGHT and mScrollPos 1; at 170, 170 >= 160 gives RIGHT and mScrollPos 2;
			// dragging back to 70, 70 <= 80 gives LEFT and mScrollPos 1. Only one step is taken
			// per event, so a jump to 250 px yields one step now and the rest on later events.
			float delta = e2.getX() - e1.getX();
			if (delta > 0) {
				if (delta >= (mScrollPos + 1) * SWIPE_MIN_DISTANCE) {
					mScrollPos++;
					mLastPressed = BUTTON_RIGHT;
					isScrolling = true;
					return true;
				}
				if (delta <= (mScrollPos - 1) * SWIPE_MIN_DISTANCE) {
					mScrollPos--;
					mLastPressed = BUTTON_LEFT;
					isScrolling = true;
					return true;
				}
			}
			else {
				// The two tests can never both hold, so checking them in the opposite order here
				// gives the same result.
				if (delta <= (mScrollPos - 1) * SWIPE_MIN_DISTANCE) {
					mScrollPos--;
					mLastPressed = BUTTON_LEFT;
					isScrolling = true;
					return true;
				}
				if (delta >= ((mScrollPos + 1) * SWIPE_MIN_DISTANCE)) {
					mScrollPos++;
					mLastPressed = BUTTON_RIGHT;
					isScrolling = true;
					return true;
				}				
			}			
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {}

    }
	
}
