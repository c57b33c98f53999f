/*
 * Spell that adds an outgoing attack of 3, sends debuff 1, plays the main attack animation and
 * returns true.
 */
package calvofen.games.PuzzleEngine.PuzzleSpells;

import calvofen.games.PuzzleEngine.PuzzleSpell;

public class Rocket extends PuzzleSpell {

	@Override
	public boolean cast() {
		mPuzzleGrid.addOutAttack(3);
		mPuzzleGrid.sendDebuff(1);
		mPuzzleGrid.getChar().mainAttackAnimation();
		return true;
	}

}
