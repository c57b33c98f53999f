package calvofen.util.PuzzleCommand;

/**
 * A grid move received from the peer. execute() hands it to the one OnGridEventListener set with
 * setOnGridEventListener. Made by PuzzleCommandFactory.
 */
public class GridCommand {

	private static OnGridEventListener mListener;

	/** The letter after "G:", or null for a command that does nothing. */
	private final String mType;
	/** The numbers after the letter. */
	private final int[] mValues;

	/**
	 * Hears the peer's grid moves.
	 */
	public interface OnGridEventListener {
		/** "G:<letter>": a move of the peer's grid. */
		public void onGridEvent(String pType);
		/** "G:A:<n>": an attack from the peer. */
		public void onAttack(int pAttack);
		/** "G:P:<n>": an attack that reached the peer's grid. */
		public void onAttackProcessed(int pAttack);
		/** "G:N:<event>:<a>:<b>": the peer's grid got a new pair. */
		public void onNewPiece(int pEvent, int pPieceA, int pPieceB);
		/** "G:S:<id>": the peer cast a spell. */
		public void onSpellCast(int pSpellId);
		/** "G:Q:<id>": a buff from the peer. */
		public void onBuff(int pBuffId);
		/** "G:Z:<id>": a buff that reached the peer's grid. */
		public void onBuffProcessed(int pBuffId);
	}

	public static void setOnGridEventListener(OnGridEventListener pListener) {
		mListener = pListener;
	}

	GridCommand(String pType, int... pValues) {
		mType = pType;
		mValues = pValues;
	}

	/**
	 * Makes the listener call for this command. The factory has checked the count of values.
	 */
	public void execute() {
		OnGridEventListener listener = mListener;
		if (listener == null || mType == null) {
			return;
		}
		if (mValues.length == 0) {
			listener.onGridEvent(mType);
			return;
		}
		switch (mType.charAt(0)) {
		case 'N':
			listener.onNewPiece(mValues[0], mValues[1], mValues[2]);
			break;
		case 'A':
			listener.onAttack(mValues[0]);
			break;
		case 'P':
			listener.onAttackProcessed(mValues[0]);
			break;
		case 'S':
			listener.onSpellCast(mValues[0]);
			break;
		case 'Q':
			listener.onBuff(mValues[0]);
			break;
		case 'Z':
			listener.onBuffProcessed(mValues[0]);
			break;
		}
	}
}
