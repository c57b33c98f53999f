/*
 * Sets up one arcade match against a random computer opponent. prematch draws a character and two
 * different spells, each from six indices and each only if its unlock achievement is recorded in
 * preferences. It then builds and registers both grids, and sendEvent forwards one grid's events
 * to the other.
 */
package calvofen.games.PuzzleEngine.Game;

import android.content.SharedPreferences;

import calvofen.games.PuzzleEngine.PuzzleCharacter;
import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.SpellFactory;

public class ArcadeGame extends Game implements PuzzleGrid.IEventTrigger{
	PuzzleGrid compgrid;
	int difficulty;
	
	public ArcadeGame(){
		mMode = Game.MODE_ARCADE; 
	}	
	
	public PuzzleGrid getRightGrid(){
		return compgrid;
	}

	@Override
	public void prematch() {
		difficulty = settings.getInt("difficulty", 0);
		int op; 
		// Keeps drawing until the character's unlock preference is true.
		do{
			op = mRandom.nextInt(6);
		}while(!settings.getBoolean(getAchievement(PuzzleCharacter.getCharacter(op).unlock).pref, false));
		int s1; 
		do{
			s1  = mRandom.nextInt(6);
		}while(!settings.getBoolean(getAchievement(SpellFactory.getSpellDef(s1).unlock).pref, false));
		int s2; 
		// Also rejects a draw equal to s1, so the computer gets two different spells.
		do{
			s2 = mRandom.nextInt(6); 
		}while(s2 == s1 || !settings.getBoolean(getAchievement(SpellFactory.getSpellDef(s2).unlock).pref, false));
		playergrid = new PuzzleGrid(mScene, mRecycler, job, enemy, PuzzleGrid.MODE_PLAYER,settings.getInt("spell1", 0), settings.getInt("spell2", 1), 6, 13, GRID_LEFT_X, GRID_Y,PuzzleGrid.LEFT_SIDE); 
		compgrid = new PuzzleGrid(mScene, mRecycler, enemy, job, PuzzleGrid.MODE_COMP,s1,s2, 6, 13, Game.GRID_RIGHT_X, Game.GRID_Y,PuzzleGrid.RIGHT_SIDE);
		playergrid.setEventTrigger(this);
		compgrid.setEventTrigger(this);
		// Maps difficulty 0, 1, 2 and 3 to AI levels 1, 3, 5 and 7.
		compgrid.setDifficulty((difficulty+1)*2-1);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("opponent", op);
		editor.commit();
		mPuzzleThread.registerGrid(playergrid);
		mPuzzleThread.registerGrid(compgrid);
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
		

}
