package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.time.Duration;

import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The controls in a running arcade match, with the control type and haptics chosen on the
 * options screen as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchControlsTest {

	private PuzzleActivity mActivity;

	@After
	public void pause() {
		// As the activity's pause does: the match thread and the engine stop after the test.
		mActivity.getSceneManager().onPause();
		mActivity.getEngine().stop();
	}

	/** Menu Arcade -> select Start -> intro -> a running match; returns the player's grid. */
	static PuzzleGrid startArcadeMatch(final PuzzleActivity pActivity) {
		// The menu starts 0.5 s of engine time after it is set; a player's tap comes after that.
		engineTime(pActivity, 0.6f);
		GameHost.tap(pActivity, 250, 320);
		GameHost.idleUntil(() -> pActivity.getSceneManager().getCurrentScene() == SceneManager.CHOICE_SCENE, 10000);
		GameHost.tap(pActivity, 690, 30);
		GameHost.idleUntil(() -> pActivity.getSceneManager().getCurrentScene() == SceneManager.PUZZLE_SCENE, 20000);
		final GameScene scene = (GameScene) pActivity.getSceneManager().getScene(SceneManager.PUZZLE_SCENE);
		GameHost.idleUntil(() -> scene.mPlaying, 20000);
		final PuzzleGrid grid = PuzzleScene.getGame().getLeftGrid();
		nextPair(grid, null);
		return grid;
	}

	/** Waits for the pair after the given piece's to be placed and returns it (anchor, partner). */
	static PuzzlePiece[] nextPair(final PuzzleGrid pGrid, final PuzzlePiece pPrevious) {
		final PuzzlePiece[] pair = new PuzzlePiece[2];
		GameHost.idleUntil(() -> {
			synchronized (pGrid) {
				if (pGrid.isSettled() || pGrid.getActivePiece() == null || pGrid.getActivePiece() == pPrevious) {
					return false;
				}
				pair[0] = pGrid.getActivePiece();
				pair[1] = pGrid.getPartnerPiece();
				return pair[1] != null;
			}
		}, 10000);
		return pair;
	}

	/** Column and row of the grid cell holding the given piece, or null. */
	static int[] cell(PuzzleGrid pGrid, PuzzlePiece pPiece) {
		PuzzleGrid.PuzzleSpace[][] cells = pGrid.getGrid();
		for (int x = 0; x < cells.length; x++) {
			for (int y = 0; y < cells[x].length; y++) {
				if (cells[x][y].getPiece() == pPiece) {
					return new int[] {x, y};
				}
			}
		}
		return null;
	}

	static int column(PuzzleGrid pGrid, PuzzlePiece pPiece) {
		return cell(pGrid, pPiece)[0];
	}

	static int row(PuzzleGrid pGrid, PuzzlePiece pPiece) {
		return cell(pGrid, pPiece)[1];
	}

	/** Idles until the engine's clock has run the given seconds. */
	static void engineTime(PuzzleActivity pActivity, float pSeconds) {
		final boolean[] passed = {false};
		pActivity.getEngine().registerUpdateHandler(new TimerHandler(pSeconds, pTimer -> passed[0] = true));
		GameHost.idleUntil(() -> passed[0], 20000);
	}

	private static void waitColumn(final PuzzleGrid pGrid, final PuzzlePiece pPiece, final int pColumn) {
		GameHost.idleUntil(() -> column(pGrid, pPiece) == pColumn, 10000);
	}

	/** Waits until the partner sits left (-1), above (0) or right (1) of the anchor piece. */
	private static void waitPartner(final PuzzleGrid pGrid, final PuzzlePiece pA, final PuzzlePiece pB, final int pSide) {
		GameHost.idleUntil(() -> column(pGrid, pB) - column(pGrid, pA) == pSide, 10000);
	}

	/** Lets the test clock run on, as time passes between the steps of a gesture. */
	private static void pass(long pMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
	}

	/** Menu -> Options, tap the given arrows, Done -> menu. */
	private void options(float... pArrows) {
		GameHost.tap(mActivity, 460, 340);
		GameHost.idleUntil(() -> mActivity.getSceneManager().getCurrentScene() == SceneManager.OPTIONS_SCENE, 10000);
		for (int i = 0; i < pArrows.length; i += 2) {
			GameHost.tap(mActivity, pArrows[i], pArrows[i + 1]);
		}
		GameHost.tap(mActivity, 380, 440);
		GameHost.idleUntil(() -> mActivity.getSceneManager().getCurrentScene() == SceneManager.MENU_SCENE, 10000);
		// Done starts the menu after 0.5 s of engine time; a player's next tap comes after that.
		engineTime(mActivity, 0.6f);
	}

	private boolean vibratesOnTap(float pX, float pY) {
		Vibrator vibrator = (Vibrator) mActivity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		pass(200);
		assertFalse(shadowOf(vibrator).isVibrating());
		GameHost.touch(mActivity, MotionEvent.ACTION_DOWN, pX, pY);
		boolean vibrating = shadowOf(vibrator).isVibrating();
		GameHost.touch(mActivity, MotionEvent.ACTION_UP, pX, pY);
		return vibrating;
	}

	@Test
	public void padAndGesturesMoveThePairAsTheControlOptionAllows() {
		mActivity = GameHost.launch();

		// Control type "Buttons": gestures do nothing, the pad moves, rotates and drops the pair.
		options(682, 157);
		PuzzleGrid grid = startArcadeMatch(mActivity);
		PuzzlePiece[] pair = nextPair(grid, null);
		PuzzlePiece a = pair[0], b = pair[1];
		drag(300, 200, 470, 200, 30, 30);
		GameHost.tap(mActivity, 400, 200);
		engineTime(mActivity, 0.5f);
		assertEquals(2, column(grid, a));
		assertEquals(2, column(grid, b));
		assertTrue(vibratesOnTap(47, 376));
		waitColumn(grid, a, 1);
		GameHost.tap(mActivity, 175, 376);
		waitColumn(grid, a, 2);
		GameHost.tap(mActivity, 742, 376);
		waitPartner(grid, a, b, 1);
		GameHost.tap(mActivity, 642, 376);
		waitPartner(grid, a, b, 0);
		assertDrops(grid, a, 111, 440, 111, 440);

		// Back, Quit; control type "Touch" and haptics off: the pad's place takes a tap that
		// rotates, a drag steps a column per 80 px, a fling down drops, nothing vibrates.
		mActivity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.idleUntil(() -> mActivity.getSceneManager().getCurrentScene() == SceneManager.MENU_SCENE, 10000);
		engineTime(mActivity, 0.6f);
		options(682, 157, 682, 397);
		grid = startArcadeMatch(mActivity);
		pair = nextPair(grid, null);
		a = pair[0];
		b = pair[1];
		assertFalse(vibratesOnTap(47, 376));
		waitPartner(grid, a, b, 1);
		assertEquals(2, column(grid, a));
		assertFalse(vibratesOnTap(32, 32));
		GameHost.tap(mActivity, 32, 32);
		// A drag that comes to rest before the finger lifts (no fling), then a fling down.
		drag(300, 200, 390, 200, 45, 30);
		waitColumn(grid, a, 3);
		assertDrops(grid, a, 300, 150, 300, 300);
	}

	/** A drag from one point to another in steps of pStep px, pMillis apart, then held still. */
	private void drag(float pFromX, float pFromY, float pToX, float pToY, float pStep, long pMillis) {
		GameHost.touch(mActivity, MotionEvent.ACTION_DOWN, pFromX, pFromY);
		float length = Math.max(Math.abs(pToX - pFromX), Math.abs(pToY - pFromY));
		for (float d = pStep; d <= length; d += pStep) {
			pass(pMillis);
			GameHost.touch(mActivity, MotionEvent.ACTION_MOVE, pFromX + (pToX - pFromX) * d / length,
					pFromY + (pToY - pFromY) * d / length);
		}
		for (int i = 0; i < 6; i++) {
			pass(pMillis);
			GameHost.touch(mActivity, MotionEvent.ACTION_MOVE, pToX, pToY);
		}
		GameHost.touch(mActivity, MotionEvent.ACTION_UP, pToX, pToY);
	}

	private void fling(float pFromX, float pFromY, float pToX, float pToY) {
		GameHost.touch(mActivity, MotionEvent.ACTION_DOWN, pFromX, pFromY);
		for (int i = 1; i <= 3; i++) {
			pass(20);
			GameHost.touch(mActivity, MotionEvent.ACTION_MOVE, pFromX + (pToX - pFromX) * i / 3, pFromY + (pToY - pFromY) * i / 3);
		}
		GameHost.touch(mActivity, MotionEvent.ACTION_UP, pToX, pToY);
	}

	/**
	 * Drops the pair by a tap (same points) or a fling, and checks that it lands at the bottom
	 * sooner than falling by itself could take it there (two 250 ms steps per row).
	 */
	private void assertDrops(final PuzzleGrid pGrid, final PuzzlePiece pPiece, float pX1, float pY1, float pX2, float pY2) {
		int rows = pGrid.getGrid()[0].length - 1 - row(pGrid, pPiece);
		assertTrue(rows >= 6);
		long start = System.currentTimeMillis();
		if (pX1 == pX2 && pY1 == pY2) {
			GameHost.tap(mActivity, pX1, pY1);
		} else {
			fling(pX1, pY1, pX2, pY2);
		}
		GameHost.idleUntil(() -> row(pGrid, pPiece) == pGrid.getGrid()[0].length - 1, 10000);
		assertTrue(System.currentTimeMillis() - start < rows * 500L);
	}
}
