/*
 * Base scene for the game's screens. The constructor loads the app's private preferences and gets
 * the scene manager from the activity. Subclasses override the empty lifecycle hooks.
 */
package calvofen.games.PuzzleEngine;

import android.content.Context;
import android.content.SharedPreferences;

import calvofen.games.PuzzleEngine.Game.Game;

import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

public class PuzzleScene extends Scene {
	
	protected SharedPreferences settings;
	
	protected Engine mEngine;
	protected Context mContext;
	protected SceneManager mSceneManager;
	
	protected Random mRandom = new Random();
	
	/**
	 * This field is static, so every scene shares one Game through getGame().
	 */
	protected static Game mGame;
	
	public static int HAPTIC = 50;
	
	public PuzzleScene(Engine pEngine, Context pContext, int pLayerCount) {
		settings = pContext.getSharedPreferences(PuzzleActivity.PREF_NAME, Context.MODE_PRIVATE);
		mEngine = pEngine;
		mContext = pContext;
		// The context must be a PuzzleActivity, or this cast throws ClassCastException.
		mSceneManager = ((PuzzleActivity)mContext).getSceneManager();
	}
	
	public void setupScene() {
		
	}
	
	public void startScene() {
		
	}
	
	public void resetScene() {
		
	}
	
	public void onBackPressed() {
		
	}
	
	public void onPause() {
		
	}
	
	public static Game getGame() {
		return mGame;
	}
}
