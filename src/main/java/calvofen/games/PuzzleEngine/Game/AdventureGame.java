/*
 * Runs an adventure ladder: each prematch builds a player grid and a computer grid for the next
 * fixed Level of the chosen difficulty, and onGameEnd either sets up the next match or returns to
 * the menu. The match counter and running score live on this object across matches, so prematch
 * must run once per match before play. Grid events from one side are handed to the other through
 * sendEvent.
 */
package calvofen.games.PuzzleEngine.Game;

import android.content.SharedPreferences;

import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.SceneManager;

public class AdventureGame extends Game  implements PuzzleGrid.IEventTrigger{
	PuzzleGrid compgrid;
	int difficulty;
	

	/**
	 * Each Level holds the opponent character and the computer's two spells, and each difficulty
	 * row holds four matches.
	 */
	Level[] easy = {
		new Level(1,1,2),
		new Level(2,0,1),
		new Level(0,0,2),
		new Level(3,0,3),
	};
	Level[] medium = {
		new Level(2,1,2),
		new Level(0,0,3),
		new Level(1,2,3),
		new Level(3,1,4),
	};
	Level[] hard = {
		new Level(3,3,4),
		new Level(2,2,4),
		new Level(4,0,1),
		new Level(5,3,5),
	};
	Level[] vhard = {
		new Level(0,0,3),
		new Level(3,1,4),
		new Level(5,3,5),
		new Level(4,0,5)
	};
	
	/**
	 * Rows are indexed by the stored difficulty setting, so that setting must be 0 to 3.
	 */
	Level[][]levels = { 
		easy, medium, hard, vhard
	}; 
	int match;
	int score;
	
	
	
	public AdventureGame(){
		mMode = Game.MODE_ADVENTURE;
		match = 0;
		score = 0;
	}
	
	@Override
	public void prematch(){
		// match is 1-based, so match-1 picks the Level; onGameEnd only continues while match is
		// below 4, which keeps the index within 0 to 3.
		match += 1;
		difficulty = settings.getInt("difficulty", 0);
		playergrid = new PuzzleGrid(mScene, mRecycler, job, enemy, PuzzleGrid.MODE_PLAYER,settings.getInt("spell1", 0), settings.getInt("spell2", 1), 6, 13, Game.GRID_LEFT_X, Game.GRID_Y,PuzzleGrid.LEFT_SIDE);		
		compgrid = new PuzzleGrid(mScene, mRecycler, enemy, job, PuzzleGrid.MODE_COMP,levels[difficulty][match-1].spell1,levels[difficulty][match-1].spell2, 6, 13, Game.GRID_RIGHT_X, Game.GRID_Y,PuzzleGrid.RIGHT_SIDE);

		playergrid.setEventTrigger(this);
		compgrid.setEventTrigger(this);
		// AI level rises by two per difficulty step and one per match: difficulty 1 at match 3
		// gives 1*2+2 = 4.
		compgrid.setDifficulty(difficulty*2+(match-1));
		// Hands the score from earlier wins to the fresh player grid as both its current and total
		// score.
		playergrid.setScore(score);
		playergrid.setTotalScore(score);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("opponent", levels[difficulty][match-1].character);
		editor.commit();
		mPuzzleThread.registerGrid(playergrid);
		mPuzzleThread.registerGrid(compgrid);  
	}
	
	@Override
	public void onGameEnd(boolean pWin) {
		if(pWin && match < levels[difficulty].length){
			// Saved before the scene changes so the next prematch can pass it on.
			score = playergrid.getTotalScore();
			mSceneManager.setupScene(SceneManager.MATCH_SCENE);
			mSceneManager.setScene(SceneManager.MATCH_SCENE);
		    mSceneManager.startScene();
		}else{
			mSceneManager.setScene(SceneManager.MENU_SCENE);
		    mSceneManager.startScene();
		}
	} 
	
	public int getMatchNumber(){
		return match;
	}

	public PuzzleGrid getRightGrid() {
		return compgrid;
	}

	public void stop() {
		mPuzzleThread.setRunning(false);
		playergrid.clearGrid();
		compgrid.clearGrid();
		mPuzzleThread.resetGrids();
	} 
	 
	
	@Override
	public void onEventTrigger(int[] pEvent) {
		
	}
 
	@Override
	public void sendEvent(PuzzleGrid pGrid, int[] event) {
		if(pGrid.getMode()==PuzzleGrid.MODE_PLAYER){
			compgrid.addEvent(event);
		}else{
			playergrid.addEvent(event);
		}
	}
	private class Level{
		public int character;
		public int spell1,spell2;
		public Level(int pChar, int pSpell1, int pSpell2){
			character = pChar;
			spell1 = pSpell1;
			spell2 = pSpell2;
		}
	}
}
