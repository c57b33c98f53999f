/*
 * Draws six touch buttons on a HUD and reports the most recently touched one to a listener on a
 * fixed repeating timer rather than on each touch event. Each button's touch handler writes its
 * constant into the shared mLastPressed and vibrates on press. The timer callback passes that
 * value to the listener and then sets reset. A release clears the selection only once a tick has
 * reported it, so a tap shorter than the interval is still seen once. No reports are made until
 * setControlListener has been called.
 */
package calvofen.games.PuzzleEngine;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class DirectionPad extends HUD {
	
	/**
	 * Repeating timer created by setControlListener; null until that is first called.
	 */
	TimerHandler mTimer;
	/**
	 * Button constant that the next tick will report; written on every touch event, moves
	 * included, by whichever button received it.
	 */
	protected int mLastPressed = INVALID_BUTTON;
	/**
	 * True once a tick has fired since the last ACTION_DOWN, which is what allows a release to
	 * clear mLastPressed.
	 */
	boolean reset = false;
	Engine mEngine;

	/**
	 * Used to identify the type of button in protected and private members
	 */
	protected static final int INVALID_BUTTON = -1,
		BUTTON_UP = 0,
		BUTTON_DOWN = 1,
		BUTTON_LEFT = 2,
		BUTTON_RIGHT = 3,
		BUTTON_A = 4,
		BUTTON_B = 5;
	
	// ===========================================================
	// Fields
	// ===========================================================

	// =============================================================
	// Buttons
	// Each button uses the TextureRegion at its own index
	// in the array passed into the controller
	// ==============================================================
	protected final Sprite mButtonUp;
	protected final Sprite mButtonDown;
	protected final Sprite mButtonLeft;
	protected final Sprite mButtonRight;
	protected final Sprite mButtonA;
	protected final Sprite mButtonB;
	

	private IOnScreenControlListener mOnScreenControlListener;

	// ===========================================================
	// Constructors
	// ===========================================================

	public DirectionPad(final int pX, final int pY, final Engine pEngine, final Camera pCamera, TextureRegion[] pRegions) {

		// pRegions needs at least six entries, indexed by the BUTTON_ constants. The direction
		// buttons sit at 64-pixel offsets from pX,pY. A and B are placed from the camera's right
		// edge: with a width of 800 they land at x 610 and 710.
		this.setCamera(pCamera);
		this.mEngine = pEngine;

		this.mButtonUp = new Sprite(pX + 64, pY + 128, pRegions[BUTTON_UP]) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Set on every action, not just on press, so sliding within the button keeps it
				// selected.
				mLastPressed = BUTTON_UP;
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					// Vibrates once per press only, not on moves or on release.
					mEngine.vibrate(PuzzleScene.HAPTIC);
					reset = false;
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_CANCEL:
					// A release before any tick leaves the button set, so the next tick still
					// reports a short tap. After a tick it becomes INVALID_BUTTON. The other five
					// buttons repeat this handler with their own constant.
					if (reset) mLastPressed = INVALID_BUTTON;
					break;
				}
				return true;
			}
		};

		// Unlike the other buttons, this one ignores pX,pY and uses a fixed position.
		this.mButtonDown = new Sprite(-100, -100, pRegions[BUTTON_DOWN]) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				mLastPressed = BUTTON_DOWN;
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					mEngine.vibrate(PuzzleScene.HAPTIC);
					reset = false;
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_CANCEL:
					if (reset) mLastPressed = INVALID_BUTTON;
					break;
				}
				return true;
			}
		};

		this.mButtonLeft = new Sprite(pX, pY + 64, pRegions[BUTTON_LEFT]) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				mLastPressed = BUTTON_LEFT;
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					mEngine.vibrate(PuzzleScene.HAPTIC);
					reset = false;
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_CANCEL:
					if (reset) mLastPressed = INVALID_BUTTON;
					break;
				}
				return true;
			}
		};

		this.mButtonRight = new Sprite(pX + 128, pY + 64, pRegions[BUTTON_RIGHT]) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				mLastPressed = BUTTON_RIGHT;
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					mEngine.vibrate(PuzzleScene.HAPTIC);
					reset = false;
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_CANCEL:
					if (reset) mLastPressed = INVALID_BUTTON;
					break;
				}
				return true;
			}
		};
		
		this.mButtonA = new Sprite(pCamera.getWidth() - 190, pY + 64, pRegions[BUTTON_A]) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				mLastPressed = BUTTON_A;
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					mEngine.vibrate(PuzzleScene.HAPTIC);
					reset = false;
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_CANCEL:
					if (reset) mLastPressed = INVALID_BUTTON;
					break;
				}
				return true;
			}
		};
		
		this.mButtonB = new Sprite(pCamera.getWidth() - 90, pY + 64, pRegions[BUTTON_B]) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				mLastPressed = BUTTON_B;
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					mEngine.vibrate(PuzzleScene.HAPTIC);
					reset = false;
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_CANCEL:
					if (reset) mLastPressed = INVALID_BUTTON;
					break;
				}
				return true;
			}
		};

		// Registration is what makes onAreaTouched receive events; attaching the buttons below
		// makes them drawn.
		this.registerTouchArea(this.mButtonUp);
		this.registerTouchArea(this.mButtonDown);
		this.registerTouchArea(this.mButtonLeft);
		this.registerTouchArea(this.mButtonRight);
		this.registerTouchArea(this.mButtonA);
		this.registerTouchArea(this.mButtonB);

		this.attachChild(this.mButtonUp);
		this.attachChild(this.mButtonDown);
		this.attachChild(this.mButtonLeft);
		this.attachChild(this.mButtonRight);
		this.attachChild(this.mButtonA);
		this.attachChild(this.mButtonB);

		// Binding sends the later moves and the release of a touch to the area where it began, so
		// the button that saw ACTION_DOWN also sees ACTION_UP.
		this.setTouchAreaBindingEnabled(true);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setLastPressed(int pPressed) {
		// Replaces the pending value without touching reset; passing INVALID_BUTTON stops further
		// reports of the last button.
		this.mLastPressed = pPressed;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	public interface IOnScreenControlListener {
		/**
		 * Receives the pad, the value of mLastPressed (INVALID_BUTTON when none is selected) and
		 * the interval in seconds.
		 */
		public void onControlChange(final DirectionPad pDigitalOnScreenControl, final int pLastPressed, final float timeBetweenUpdates);
	}
	
	/**
	 * Sets the listener that will monitor which buttons are being held
	 * down, and how often.
	 * 
	 * @param pListener The listener notified of the last pressed button
	 * @param pTimeBetweenUpdates Seconds between notifications
	 */
	public void setControlListener(IOnScreenControlListener pListener, final float pTimeBetweenUpdates) {
		this.mOnScreenControlListener = pListener;
		// Removing the previous timer first means that replacing the listener leaves only one
		// timer running.
		this.unregisterUpdateHandler(this.mTimer);
		this.mTimer = new TimerHandler(pTimeBetweenUpdates, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Called on every tick, even when mLastPressed is INVALID_BUTTON.
				DirectionPad.this.mOnScreenControlListener.onControlChange(DirectionPad.this, mLastPressed, pTimeBetweenUpdates);
				// Set after reporting, so a release from now on clears the button instead of
				// dropping an unreported tap.
				reset = true;
			}
		});
		this.registerUpdateHandler(mTimer);
	}
}
