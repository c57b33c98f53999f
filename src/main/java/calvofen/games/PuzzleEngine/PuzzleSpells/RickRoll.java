package calvofen.games.PuzzleEngine.PuzzleSpells;

import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.PuzzleScene;
import calvofen.games.PuzzleEngine.PuzzleSpell;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;

public class RickRoll extends PuzzleSpell {

	PuzzleGrid mOpponent;
	/** The timer of the latest cast; only it ends the confusion. */
	static TimerHandler sTimer;
	
	@Override
	public boolean cast() {
		mPuzzleGrid.getChar().coverSpellAnimation();
		// Always targets the right grid, whichever side cast the spell.
		mOpponent = PuzzleScene.getGame().getRightGrid();
		mOpponent.setAIConfused(true);
		// A new one-shot 8.5 s timer per cast; on a recast within that window, the earlier timer
		// leaves the confusion to the later one.
		mOpponent.getScene().registerUpdateHandler(sTimer = new TimerHandler(8.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
            	if (pTimerHandler == sTimer) mOpponent.setAIConfused(false);
            }
        }));
		return true;
	}

}
