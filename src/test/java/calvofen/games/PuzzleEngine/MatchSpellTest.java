package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A spell selected with its button and cast when the pair settles, in a running match. */
@RunWith(RobolectricTestRunner.class)
public class MatchSpellTest {

	private PuzzleActivity mActivity;

	@After
	public void pause() {
		mActivity.getSceneManager().onPause();
		mActivity.getEngine().stop();
	}

	private static PuzzleBuff bide(PuzzleGrid pGrid) {
		for (PuzzleBuff buff : pGrid.getBuffs()) {
			if (buff.getBuffDef().id == 3) {
				return buff;
			}
		}
		return null;
	}

	@Test
	public void selectedSpellIsCastOnSettleOnlyWhenManaCoversItsCost() {
		mActivity = GameHost.launch();
		final PuzzleGrid grid = MatchControlsTest.startArcadeMatch(mActivity);
		final PuzzleController pad = ((GameScene) mActivity.getSceneManager().getScene(SceneManager.PUZZLE_SCENE)).getControls();
		// The right spell button holds the select screen's default second spell, mudkip (cost 15).
		assertEquals(1, grid.getSpellId(1));
		GameHost.tap(mActivity, 768, 32);
		assertEquals(PuzzleController.RIGHT, pad.getSelection());
		GameHost.tap(mActivity, 768, 32);
		assertEquals(PuzzleController.NONE, pad.getSelection());

		// Too little mana: the selection is used up on settling and nothing is cast.
		int mana = grid.getMana();
		assertTrue(mana < 15);
		GameHost.tap(mActivity, 768, 32);
		PuzzlePiece a = MatchControlsTest.nextPair(grid, null)[0];
		GameHost.tap(mActivity, 111, 440);
		GameHost.idleUntil(() -> pad.getSelection() == PuzzleController.NONE, 10000);
		PuzzlePiece b = MatchControlsTest.nextPair(grid, a)[0];
		assertEquals(mana, grid.getMana());
		assertEquals(null, bide(grid));

		// Two clears of four give 16 mana; now the cast takes 15, swaps the next pair for two
		// mudkips and puts Bide with its count-down on the scoreboard until it expires.
		grid.addMana(16 - grid.getMana());
		GameHost.tap(mActivity, 768, 32);
		GameHost.tap(mActivity, 111, 440);
		GameHost.idleUntil(() -> bide(grid) != null, 10000);
		assertEquals(1, grid.getMana());
		PuzzleBuff buff = bide(grid);
		GameHost.idleUntil(() -> buff.getIcon().getY() == 96, 10000);
		assertEquals("2", buff.mText.getText());
		PuzzlePiece[] mudkips = MatchControlsTest.nextPair(grid, b);
		assertEquals(2, mudkips[0].getColor());
		assertEquals(2, mudkips[1].getColor());
		GameHost.tap(mActivity, 111, 440);
		MatchControlsTest.nextPair(grid, mudkips[0]);
		assertEquals("1", buff.mText.getText());
		GameHost.tap(mActivity, 111, 440);
		GameHost.idleUntil(() -> bide(grid) == null, 10000);
		assertTrue(buff.getIcon().getY() < 0);
	}
}
