/*
 * Spell that adds a fixed outgoing attack of 12 to mPuzzleGrid, plays the big attack animation and
 * returns true.
 */
package calvofen.games.PuzzleEngine.PuzzleSpells;

import calvofen.games.PuzzleEngine.PuzzleSpell;

public class AttackSpell extends PuzzleSpell {

	@Override
	public boolean cast() {
		mPuzzleGrid.addOutAttack(12);
		mPuzzleGrid.getChar().bigAttackAnimation();
		return true;
	}

}
