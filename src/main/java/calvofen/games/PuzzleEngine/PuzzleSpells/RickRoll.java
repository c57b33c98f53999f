package calvofen.games.PuzzleEngine.PuzzleSpells;

import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.PuzzleSpell;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;

public class RickRoll extends PuzzleSpell {

	PuzzleGrid mOpponent;
	
	@Override
	public boolean cast() {
		mPuzzleGrid.getChar().coverSpellAnimation();
		// Always targets the right grid, whichever side cast the spell.
		mOpponent = PuzzleScene.getGame().getRightGrid();
		mOpponent.setAIConfused(true);
		// A new one-shot 8.5 s timer per cast; on a recast within that window, the earlier timer
		// still clears confusion first.
		mOpponent.getScene().registerUpdateHandler(new TimerHandler(8.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
            	mOpponent.setAIConfused(false);
            }
        }));
		return true;
	}

}
