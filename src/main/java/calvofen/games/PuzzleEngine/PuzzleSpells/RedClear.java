/*
 * Spell that calls matchColor(0), adds the value it returns as outgoing attack, then plays the
 * colour spell animation.
 */
package calvofen.games.PuzzleEngine.PuzzleSpells;

import calvofen.games.PuzzleEngine.PuzzleSpell;

public class RedClear extends PuzzleSpell {

	@Override
	public boolean cast() {
		int attack = mPuzzleGrid.matchColor(0);
		mPuzzleGrid.addOutAttack(attack);
		mPuzzleGrid.getChar().colorSpellAnimation();
		return true;
	}

}
