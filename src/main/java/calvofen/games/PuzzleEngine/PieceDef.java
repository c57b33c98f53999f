/*
 * Immutable description of a puzzle piece kind: colour, state, attack and mana values with near
 * variants, image source and the PuzzlePiece subclass to create. Each new instance takes the next
 * id from a shared counter.
 */
package calvofen.games.PuzzleEngine;

public class PieceDef {
	public final int color;
	public final int state;
	public final double attackValue;
	public final double mana;
	public final double nearAttack;
	public final double nearMana;
	public final String source;
	public final Class<? extends PuzzlePiece> pieceType;
	public final int id;
	/**
	 * Shared by every instance, so ids run 0, 1, 2 in construction order.
	 */
	private static int count = 0;

	public PieceDef(Class<? extends PuzzlePiece> pClass,int pColor, int pState, double pAttack, double pNearAttack, double pMana, double pNearMana,
			String pSource) {
		color = pColor;
		state = pState;
		source = pSource;
		pieceType = pClass;
		attackValue = pAttack;
		nearAttack = pNearAttack;
		mana = pMana;
		nearMana = pNearMana;
		id = count;
		count++;
	}
}
