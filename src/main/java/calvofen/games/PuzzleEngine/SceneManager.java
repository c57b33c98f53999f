package calvofen.games.PuzzleEngine;

import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;

public class SceneManager {
	
	public static final int MENU_SCENE = 0;
	public static final int CHOICE_SCENE = 1;
	public static final int PUZZLE_SCENE = 2;
	public static final int WIFI_SCENE = 3;
	public static final int OPTIONS_SCENE = 4;
	public static final int MATCH_SCENE = 5;
	public static final int SCORE_SCENE = 6;
	public static final int HIGHSCORE_SCENE = 7;
	public static final int TUTORIAL_SCENE = 8;

	/** Map of all the linked scenes */
	private HashMap<Integer, PuzzleScene> mSceneMap;
	
	/** What the ID of the current active scene is */
	private int mCurrentScene;
	
	/** Reference to the current engine */
	Engine mEngine;
	
	public SceneManager(Engine pEngine) {
		mSceneMap = new HashMap<Integer, PuzzleScene>();
		
		mEngine = pEngine;
	}
	
	/**
	 * Set the scenes for the three main scenes
	 * @param pMenu Main menu scene
	 * @param pChoice Choice scene
	 * @param pPuzzle Puzzle scene
	 */
	public void setScenes(PuzzleScene pMenu, PuzzleScene pChoice, GameScene pPuzzle) {
		// These use the same keys as loadScene, so a later loadScene with one of these IDs
		// replaces the scene set here.
		mSceneMap.put(MENU_SCENE, pMenu);
		mSceneMap.put(CHOICE_SCENE, pChoice);
		mSceneMap.put(PUZZLE_SCENE, pPuzzle);
	}
	
	/**
	 * Add a new scene to the map.
	 * @param pSceneId Predefined scene ID
	 * @param pScene Scene extending from PuzzleScene
	 */
	public void loadScene(int pSceneId, PuzzleScene pScene) {
		mSceneMap.put(pSceneId, pScene);
	}
	
	/**
	 * Sets the current active scene through
	 * the engine's setScene method. Also updates
	 * the current scene so we can remember what the 
	 * last active scene was.
	 * @param pScene
	 */
	public void setScene(int pScene) {
		// Reload the fonts before switching scenes
		mEngine.getFontManager().reloadFonts();
		
		// An unknown ID is ignored and the current ID stays as it was, but the fonts above are
		// still reloaded. The current ID therefore always names a loaded scene, or is the default
		// 0 (MENU_SCENE).
		if(mSceneMap.get(pScene) != null) {
			mCurrentScene = pScene;
			
			mEngine.setScene(mSceneMap.get(pScene));
		}
	}
	
	/**
	 * Get anyone of the loaded scenes by its id
	 * @param pSceneId
	 * @return
	 */
	public PuzzleScene getScene(int pSceneId) {
		return mSceneMap.get(pSceneId);
	}
	
	/** Returns the ID of the current active scene */
	public int getCurrentScene() {
		return mCurrentScene;
	}
	
	/**
	 * The no-argument variants act on the current scene. They throw NullPointerException if no
	 * scene is loaded under that ID, except onBackPressed and onPause, which then do nothing.
	 */
	public void setupScene() {
		mSceneMap.get(mCurrentScene).setupScene();
	}
	
	/**
	 * The ID variants act on any loaded scene without changing the current one.
	 */
	public void setupScene(int pSceneId) {
		mSceneMap.get(pSceneId).setupScene();
	}
	
	/** Starts the current scene after a short delay */
	public void startScene() {
		// The scene is looked up when the 0.5 s timer fires, not when it is registered. A setScene
		// made within that half second starts the new scene instead.
		mEngine.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				mSceneMap.get(mCurrentScene).startScene();
			}
		}));
	}
	
	public void startScene(int pSceneId) {
		mSceneMap.get(pSceneId).startScene();
	}
	
	public void resetScene() {
		mSceneMap.get(mCurrentScene).resetScene();
	}

	public void resetScene(int pSceneId) {
		mSceneMap.get(pSceneId).resetScene();
	}
	
	public void onBackPressed() {
		// While the assets still load, no scene is loaded under the current ID yet.
		if(mSceneMap.get(mCurrentScene) != null)
			mSceneMap.get(mCurrentScene).onBackPressed();
	}
	
	public void onPause() {
		if(mSceneMap.get(mCurrentScene) != null)
			mSceneMap.get(mCurrentScene).onPause();
	}

}
