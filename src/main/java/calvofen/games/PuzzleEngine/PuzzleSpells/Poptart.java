/*
 * One-shot spell that calls matchRow on rows 1 and 2, then uses two timers on the grid's scene to
 * call poptartLeft after 1.0 s and poptartRight after 1.4 s. The first cast returns false and
 * leaves mComplete false until timer1 fires; since was_cast is only ever set to true, later calls
 * return true and do nothing.
 */
package calvofen.games.PuzzleEngine.PuzzleSpells;

import calvofen.games.PuzzleEngine.PuzzleSpell;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;

public class Poptart extends PuzzleSpell {
	TimerHandler timer1 = new TimerHandler(1.0f, new ITimerCallback() {
        @Override
        public void onTimePassed(final TimerHandler pTimerHandler) {
        	mPuzzleGrid.poptartLeft();
        	// Completion is flagged here, 0.4 s before timer2 calls poptartRight.
        	mComplete = true;
        }
	});
	
	TimerHandler timer2 = new TimerHandler(1.4f, new ITimerCallback() {
        @Override
        public void onTimePassed(final TimerHandler pTimerHandler) {
        	mPuzzleGrid.poptartRight();
        }
	});

	private boolean was_cast = false;
	
	@Override
	public boolean cast() {
		if(was_cast)
			return true;
		
		mComplete = false;
		mPuzzleGrid.matchRow(1);
		mPuzzleGrid.matchRow(2);
		// Unregistering and resetting before registering keeps each timer from being added twice
		// and restarts its elapsed time from zero.
		mPuzzleGrid.getScene().unregisterUpdateHandler(timer1);
		mPuzzleGrid.getScene().unregisterUpdateHandler(timer2);
		timer1.reset();
		timer2.reset();
		mPuzzleGrid.getScene().registerUpdateHandler(timer1);
		mPuzzleGrid.getScene().registerUpdateHandler(timer2);
		mPuzzleGrid.getChar().rowSpellAnimation();
		was_cast = true;
		
		return false;
	}

}
