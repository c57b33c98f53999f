package calvofen.games.PuzzleEngine;

public abstract class PuzzleSpell {
	protected PuzzleGrid mPuzzleGrid;
	protected SpellFactory.SpellDef mSpellDef;
	/**
	 * Starts true, so a spell that has not been cast counts as complete.
	 */
	protected boolean mComplete = true;
	/**
	 * Set the spell and target the grid
	 * @param pSpellDef
	 * @param pPuzzleGrid
	 */
	public void setSpell(SpellFactory.SpellDef pSpellDef, PuzzleGrid pPuzzleGrid) {
		mSpellDef = pSpellDef;
		mPuzzleGrid = pPuzzleGrid;
	}
	
	public SpellFactory.SpellDef getSpellDef() {
		return mSpellDef;
	}
	
	public abstract boolean cast();
	public boolean isComplete() {
		return mComplete;
	}
}
