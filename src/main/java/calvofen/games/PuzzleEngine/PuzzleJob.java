/*
 * Declares board rules: piece definitions, random and dropped pieces, minimum match length,
 * diagonal matching and a pairwise match test; static getRandomPiece returns null.
 */
package calvofen.games.PuzzleEngine;

public abstract class PuzzleJob {

	public static PieceDef getRandomPiece() {
		return null;
	}

	public abstract int getRandomPieceIndex();

	public abstract boolean diagonal();

	public abstract PieceDef getDrop(int x);
	
	public abstract int minMatch();

	public abstract PieceDef randomPiece();
	
	public abstract boolean checkMatch(PuzzlePiece pPiece1, PuzzlePiece pPiece2);

	public abstract PieceDef[] getPieceDef();
}
