/*
 * Spell that plays the preview animation, passes the definition at index 2 of Puyo.pieces twice to
 * replacePreview, then applies buff 3 and returns true.
 */
package calvofen.games.PuzzleEngine.PuzzleSpells;

import calvofen.games.PuzzleEngine.PuzzleJobs.Puyo;
import calvofen.games.PuzzleEngine.PuzzleSpell;

public class BluePiece extends PuzzleSpell {

	@Override
	public boolean cast() {
		mPuzzleGrid.getChar().previewSpellAnimation();
		mPuzzleGrid.replacePreview(Puyo.pieces[2], 
				Puyo.pieces[2]);
		mPuzzleGrid.applyBuff(3);
		return true;
	}

}
