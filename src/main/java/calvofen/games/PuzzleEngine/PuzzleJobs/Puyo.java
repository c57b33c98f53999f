/*
 * Sets the rules for a four-colour falling-piece mode: pieces match on equal colour in orthogonal
 * groups of at least four, random pieces come only from the four coloured definitions, and every
 * drop sent as an attack is the grey definition at index 4.
 */
package calvofen.games.PuzzleEngine.PuzzleJobs;

import calvofen.games.PuzzleEngine.PieceDef;
import calvofen.games.PuzzleEngine.PuzzleJob;
import calvofen.games.PuzzleEngine.PuzzlePiece;
import calvofen.games.PuzzleEngine.PuzzlePieces.PuyoGrey;
import calvofen.games.PuzzleEngine.PuzzlePieces.PuyoPiece;

import java.util.Random;

public class Puyo extends PuzzleJob {
	
	// Four colored pieces followed by the grey garbage piece
	public static final PieceDef[] pieces = {
		new PieceDef(PuyoPiece.class, 0, 0, 1, 0, 2, 0, "pedobear sprite.png"),
		new PieceDef(PuyoPiece.class, 1, 0, 1, 0, 2, 0, "foul bachelor frog sprite.png"),
		new PieceDef(PuyoPiece.class, 2, 0, 1, 0, 2, 0, "mudkip sprite.png"),
		new PieceDef(PuyoPiece.class, 3, 0, 1, 0, 2, 0, "4chan face sprite.png"),
		new PieceDef(PuyoGrey.class, 4, 1, 1, 0, 2, 0, "successful troll sprite.png"),
		};
	
	/**
	 * Only entry 0 is read, so getDrop returns the grey definition whatever drop count it is
	 * given.
	 */
	private static final int attack_pattern[] = {4};
	
	/**
	 * Shared by all instances and by both random methods below.
	 */
	static Random rand = new Random();
	
	// Pieces match when they share a color
	@Override
	public boolean checkMatch(PuzzlePiece piece_one, PuzzlePiece piece_two) {
		if(piece_one.getColor() == piece_two.getColor())
			return true;
		return false;
	}
	
	@Override
	public int minMatch() {
		return 4;
	}
	
	// Only orthogonal neighbours count for a match
	@Override
	public boolean diagonal() {
		return false;
	}
	
	@Override
	public PieceDef[] getPieceDef() {
		return pieces;
	}
	
	public static PieceDef getRandomPiece() {
		// nextInt(4) yields 0 to 3, so the grey piece at index 4 is never chosen here.
		return pieces[rand.nextInt(4)];
	}
	
	@Override
	public PieceDef getDrop(int drops) {
		return pieces[attack_pattern[0]];
	}
	
	// Drop any random piece
	@Override
	public PieceDef randomPiece() {
		return getRandomPiece();
	}
	
	public static PieceDef getPiece(int num) {
		// num must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
		return pieces[num];
	}
	
	@Override
	public int getRandomPieceIndex()
	{
		// Same 0 to 3 draw as getRandomPiece, returned as an index rather than a definition.
		return rand.nextInt(4);
	}
	
}
