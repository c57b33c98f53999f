package calvofen.games.PuzzleEngine.PuzzlePieces;

import calvofen.games.PuzzleEngine.PieceDef;
import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.PuzzlePiece;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class PuyoGrey extends PuzzlePiece {
	
	public PuyoGrey(PieceDef definition, int letter_num, int layer, TiledTextureRegion image) {
		super(definition, letter_num, layer, image);

		// These flags are the inverse of PuyoPiece's: grey takes only the near-match action and
		// does not set triggerNearMatch.
		matchAction = false;
		nearMatchAction = true;
		settleAction = false;
		finishAction = false;
		// There is probably an easier way to do this
		triggerNearMatch = false;
	}
	
	public static final float ATTACK = 1.0f;
	public static final float MANA = 1.0f;
	
	// Grey pieces are cleared when a neighbouring piece matches
	@Override
	public boolean onNearMatch(PuzzleGrid.PuzzleSpace parent, PuzzlePiece next_piece) {
		parent.removePiece();
		return false;
	}
	
}
