/*
 * Base for the game modes. Engine objects used by every mode sit in static fields set through
 * setScene, next to an achievement table keyed by a summed id. Each mode object owns a player grid
 * and two Puyo jobs, and subclasses replace prematch, getRightGrid, onGameEnd and stop. setScene
 * must run before any mode touches the scene, recycler, thread, scene manager or preferences.
 */
package calvofen.games.PuzzleEngine.Game;

import android.content.Context;
import android.content.SharedPreferences;

import calvofen.games.PuzzleEngine.GameScene;
import calvofen.games.PuzzleEngine.PuzzleActivity;
import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.PuzzleJob;
import calvofen.games.PuzzleEngine.PuzzleJobs.Puyo;
import calvofen.games.PuzzleEngine.PuzzleThread;
import calvofen.games.PuzzleEngine.Recycler;
import calvofen.games.PuzzleEngine.SceneManager;

import java.util.HashMap;
import java.util.Random;

public abstract class Game {
	public static final int UNLOCKED = 0;
	public static final int TROPHY_COMPLETE = 1;
	public static final int TROPHY_SCORE = 2;
	public static final int TROPHY_HIGHSCORE = 3;
	public static final String UNLOCK_SPELL = "spell";
	public static final String UNLOCK_CHAR = "char";

	/**
	 * Modes, difficulties and trophies sit in separate decimal places, so their sum gives a
	 * distinct achievement id.
	 */
	public static final int DIFF_ANY = 500;
	public static final int DIFF_EASY = 0;
	public static final int DIFF_MEDIUM = 100;
	public static final int DIFF_HARD = 200;
	public static final int DIFF_VHARD = 300;

	public static final int MODE_ANY = 5000;
	public static final int MODE_PUZZLE = 4000;
	public static final int MODE_WIFI = 3000;
	public static final int MODE_ADVENTURE = 1000;
	public static final int MODE_ARCADE = 2000;

	public static final int GRID_LEFT_X = 195;
	public static final int GRID_RIGHT_X = 413;
	public static final int GRID_Y = -28;

	static Context mContext;
	static GameScene mScene;
	static Recycler mRecycler;
	static PuzzleThread mPuzzleThread;
	static SceneManager mSceneManager;
	static SharedPreferences settings;

	/**
	 * Filled by the static block, which comes after both declarations, so the array already exists
	 * when it runs.
	 */
	protected static HashMap<Integer,Achievement> mAchieveMap = new HashMap<Integer, Achievement>();
	/**
	 * Example id: adventure, medium, score is 1000+100+2 = 1102, stored under the preference
	 * achievement1102; the default entry has id 0.
	 */
	protected static Achievement[] mAchieves = {
		new Achievement(0            , 0          , UNLOCKED       , "Unlocked"            , ""      , "Unlocked by default"),
		new Achievement(MODE_ADVENTURE,DIFF_EASY  ,TROPHY_COMPLETE, "Easy adv complete"  , UNLOCK_SPELL , "Complete Adventure mode on Easy."),
		new Achievement(MODE_ADVENTURE,DIFF_MEDIUM,TROPHY_COMPLETE, "Medium adv complete", UNLOCK_SPELL , "Complete Adventure mode on Medium."),
		new Achievement(MODE_ADVENTURE,DIFF_HARD  ,TROPHY_COMPLETE, "Hard adv complete"  , UNLOCK_SPELL , "Complete Adventure mode on Hard."),
		new Achievement(MODE_ADVENTURE,DIFF_VHARD ,TROPHY_COMPLETE, "Insane adv complete", UNLOCK_CHAR  , "Complete Adventure mode on Insane."),
		
		new Achievement(MODE_ADVENTURE,DIFF_EASY  ,TROPHY_SCORE, "Easy adv score"  , UNLOCK_CHAR  , "Score 40,000 points in Adventure mode on Easy."),
		new Achievement(MODE_ADVENTURE,DIFF_MEDIUM,TROPHY_SCORE, "Medium adv score", UNLOCK_CHAR  , "Score 40,000 points in Adventure mode on Medium."),
		new Achievement(MODE_ADVENTURE,DIFF_HARD  ,TROPHY_SCORE, "Hard adv score"  , UNLOCK_CHAR  , "Score 40,000 points in Adventure mode on Hard."),
		new Achievement(MODE_ADVENTURE,DIFF_VHARD ,TROPHY_SCORE, "Insane adv score", UNLOCK_SPELL , "Score 40,000 points in Adventure mode on Insane."),
	};

	/**
	 * Returns null for an id that is not in the table.
	 */
	public static Achievement getAchievement(int pId){
		return mAchieveMap.get(pId);
	}

	/**
	 * A non-null result means the achievement was newly unlocked; if it was already recorded the
	 * method returns null. Example: MODE_ADVENTURE, DIFF_EASY and TROPHY_COMPLETE set
	 * achievement1001.
	 */
	public static Achievement unlockAchievement(int pMode, int pDiff, int pTrophy){
		int id = pMode+pDiff+pTrophy;
		if(!settings.getBoolean(getAchievement(id).pref, false)){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(getAchievement(id).pref, true);
			// commit writes synchronously, so the flag is stored before the method returns.
			editor.commit();
			return getAchievement(id);
		}
		return null;
	}

	static{
		for(int i = 0; i < mAchieves.length; i++){
			mAchieveMap.put(mAchieves[i].id, mAchieves[i]);
		}
	}

	int mMode;
	PuzzleGrid playergrid;
	PuzzleJob enemy;
	PuzzleJob job;
	Random mRandom = new Random();

	/**
	 * Both sides start with Puyo jobs; if creating one throws, the trace is printed and the field
	 * stays null.
	 */
	public Game(){
		try{
			mMode = MODE_ARCADE;
			job = new Puyo();
			enemy = new Puyo();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public int getMode(){
		return mMode;
	}
	public static void setScene(Context pContext, GameScene pScene, Recycler pRecycler, PuzzleThread pPuzzleThread){
		// Every mode reads and writes the same preferences file as the activity.
		// pContext must be a PuzzleActivity, or the cast below throws.
		settings = pContext.getSharedPreferences(PuzzleActivity.PREF_NAME, Context.MODE_PRIVATE);
		mContext = pContext;
		mScene = pScene;
		mRecycler = pRecycler;
		mPuzzleThread = pPuzzleThread;
		mSceneManager = ((PuzzleActivity)mContext).getSceneManager();
	}
	public PuzzleGrid getLeftGrid(){
		return playergrid;
	}

	public PuzzleGrid getRightGrid(){
		return null;
	}

	/**
	 * Base version registers only the player grid; the two-grid modes replace it.
	 */
	public void prematch(){
		mPuzzleThread.registerGrid(playergrid);
	}

	public void onGameEnd(boolean pWin){
		mSceneManager.setScene(SceneManager.MENU_SCENE);
		mSceneManager.startScene();
	}

	/**
	 * Stops the thread loop first, then clears the grid and drops it from the thread.
	 */
	public void stop(){
		mPuzzleThread.setRunning(false);
		playergrid.clearGrid();
		mPuzzleThread.resetGrids();
	}

	public static class Achievement{
		public final String name;
		public final String description;
		public final String icon;
		public final int id;
		public final String pref;

		/**
		 * Mode, difficulty and trophy are summed into id, and that id also forms the preference
		 * key.
		 */
		public Achievement(int pMode, int pDiff, int pTrophy, String pName, String pIcon, String pDescription){
			name = pName;
			description = pDescription;
			icon = pIcon;
			id = pMode + pDiff + pTrophy;
			pref = "achievement"+id;
		}
	}
}
