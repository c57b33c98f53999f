/*
 * Base sprite for a grid piece. It copies color and state from its PieceDef when built, plays one
 * of three six-frame animation rows, and offers hook methods and action flags that subclasses
 * override to react to matches, near matches, settling and finishing. Attack and mana values are
 * read from the definition on each call. Color and state are copies, so setColor and setState
 * never change the definition.
 */
package calvofen.games.PuzzleEngine;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class PuzzlePiece extends AnimatedSprite {

	/** COLORS **/
	public static final int RED = 0;
	public static final int GREEN = 1;
	public static final int BLUE = 2;
	public static final int YELLOW = 3;
	public static final int GREY = 4;
	
	/** ANIMATION **/
	public static final int FRAME_IDLE_START = 0;
	public static final int FRAME_IDLE_END = 5;
	public static final int FRAME_MATCH_START = 6;
	public static final int FRAME_MATCH_END = 11;
	public static final int FRAME_NEAR_START = 12;
	public static final int FRAME_NEAR_END = 17;
	/**
	 * There is one 100 ms duration per frame. The array length of six must equal the frame count
	 * of every animate call here, since each call spans six frames.
	 */
	public static final long [] mSpriteTimes = {100, 100, 100, 100, 100, 100};
	
	protected int color;
	protected int state;
	
	/**
	 * All flags start false. Subclasses set them, and the matching accessors below report them.
	 */
	protected boolean matchAction = false;
	protected boolean nearMatchAction = false;
	protected boolean settleAction = false;
	protected boolean finishAction = false;
	protected boolean triggerNearMatch = false;
	
	protected PuzzlePiece nearpiece;
	
	private PieceDef def;
	
	public PuzzlePiece(PieceDef pDefinition, int pX, int pY,
			TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		def = pDefinition;
		color = def.color;
		state = def.state;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int pColor) {
		this.color = pColor;
	}
	
	public int getState() {
		return this.state;
	}
	
	public void setState(int pState) {
		this.state = pState;
	}
	
	/**
	 * Maps an animation id to its row. For example, id 2 gives frames 12 to 17, the same range
	 * nearMatchAnimation uses.
	 */
	public void playAnimation(int pAnimationId) {
		this.animate(mSpriteTimes, (pAnimationId * 6), (pAnimationId * 6) + 5, 0);
	}
	
	public void matchAnimation() {
		this.animate(mSpriteTimes, PuzzlePiece.FRAME_MATCH_START, PuzzlePiece.FRAME_MATCH_END, 0);
	}
	
	public void nearMatchAnimation() {
		this.animate(mSpriteTimes, PuzzlePiece.FRAME_NEAR_START, PuzzlePiece.FRAME_NEAR_END, 0);
	}
	
	public void idleAnimation() {
		this.animate(mSpriteTimes, PuzzlePiece.FRAME_IDLE_START, PuzzlePiece.FRAME_IDLE_END, 0, this.idleListener);
	}

	/**
	 * When the idle row ends, the sprite is set back to tile 0, the first idle frame, instead of
	 * resting on the row's last frame.
	 */
	private final IAnimationListener idleListener = new IAnimationListener() {

		@Override
		public void onAnimationEnd(
				AnimatedSprite pAnimatedSprite) {
			PuzzlePiece.this.setCurrentTileIndex(0, 0);
		}
	};
	
	public void setNearMatchPiece(PuzzlePiece pPiece) {
		nearpiece = pPiece;
	}
	
	public PuzzlePiece getNearMatchPiece() {
		return nearpiece;
	}
	
	public PieceDef getDefinition() {
		return def;
	}
	
	/**
	 * What happens to the tile when a match occurs
	 * @param pSpace
	 * @return true if more action is to occur
	 */
	public boolean onMatch(PuzzleGrid.PuzzleSpace pSpace) { return false; }
	
	/**
	 * What happens to the tile when a near match occurs
	 * @param pSpace
	 * @return true if more action is to occur
	 */
	public boolean onNearMatch(PuzzleGrid.PuzzleSpace pSpace, PuzzlePiece pNearMatch) { return false; }
	
	/**
	 * The default hooks do nothing and return false, meaning no more action follows. Subclasses
	 * override the ones they need.
	 */
	public boolean onSettle(PuzzleGrid.PuzzleSpace pSpace) { return false; }

	public boolean onFinish(PuzzleGrid.PuzzleSpace pSpace) { return false; }
	
	public boolean matchAction() { return matchAction; }
	public boolean nearMatchAction() { return nearMatchAction; }
	public boolean settleAction() { return settleAction; }
	public boolean finishAction() {return finishAction; }
	
	public boolean triggerNearMatch() { return triggerNearMatch; }
	
	/**
	 * These values are read through the shared PieceDef, so every piece built from one definition
	 * reports the same numbers.
	 */
	public double getAttackValue() { return def.attackValue; }
	public double getNearAttack() { return def.nearAttack; } 
	public double getMana() { return def.mana; }
	public double getNearMana() { return def.nearMana; }
	
}
