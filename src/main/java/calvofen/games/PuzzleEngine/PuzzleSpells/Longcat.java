/*
 * Spell that plays the debuff animation, sends debuff 2, adds an outgoing attack of 6 and returns
 * true.
 */
package calvofen.games.PuzzleEngine.PuzzleSpells;

import calvofen.games.PuzzleEngine.PuzzleSpell;

public class Longcat extends PuzzleSpell {

	@Override
	public boolean cast() {
		mPuzzleGrid.getChar().debuffSpellAnimation();
		mPuzzleGrid.sendDebuff(2);
		mPuzzleGrid.addOutAttack(6);
		return true;
	}

}
