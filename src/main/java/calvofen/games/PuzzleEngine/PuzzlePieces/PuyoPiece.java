package calvofen.games.PuzzleEngine.PuzzlePieces;

import calvofen.games.PuzzleEngine.PieceDef;
import calvofen.games.PuzzleEngine.PuzzleGrid;
import calvofen.games.PuzzleEngine.PuzzlePiece;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class PuyoPiece extends PuzzlePiece {
	
	public PuyoPiece(PieceDef definition, int letter_num, int layer, TiledTextureRegion image) {
		super(definition, letter_num, layer, image);
		// Colored pieces act on their own match and set triggerNearMatch, while PuyoGrey only
		// takes the near-match action.
		matchAction = true;
		nearMatchAction = false;
		settleAction = false;
		finishAction = false;
		// There is probably an easier way to do this
		triggerNearMatch = true;
	}
	
	public static final float ATTACK = 1.0f;
	public static final float MANA = 1.0f;
	
	// A matched piece is removed from its space
	@Override
	public boolean onMatch(PuzzleGrid.PuzzleSpace parent) {
		// Returns true, where PuyoGrey.onNearMatch returns false.
		parent.removePiece();
		return true;
	}
	
}
