package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import calvofen.games.PuzzleEngine.Game.AdventureGame;
import calvofen.games.memefighter.R;

/**
 * Arcade and adventure from the menu to the score and back, the select screen and the back
 * dialog, each run as a player does: taps on the touch areas, the pad's buttons, Back.
 *
 * Winning needs the computer's grid to fail. The test does it as a player can: it looks at its own
 * grid, places each pair where it joins its colour (rotate, left/right, drop on the pad) and casts
 * its laser (first spell button) when the mana covers it. Clears and the laser send grey garbage
 * that fills the computer's grid; the computer drops far slower on easy, so it fails first.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

	static final long MATCH_MS = 300000;
	PuzzleActivity mActivity;
	SceneManager mScenes;
	GameScene mMatch;
	SharedPreferences mPrefs;

	@After
	public void stopEngine() {
		if (mActivity != null) {
			mActivity.getEngine().stop();
		}
	}

	@Test
	public void arcadeRunsFromTheMenuToTheScoreAndBack() {
		launch();
		tapMenuAndStart(320);
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.MATCH_SCENE, 5000);
		int opponent = mPrefs.getInt("opponent", -1);
		assertTrue(mPrefs.getBoolean(achievementOf(PuzzleCharacter.getCharacter(opponent).unlock), false));
		waitForPlay();
		PuzzleGrid player = PuzzleScene.getGame().getLeftGrid();
		playToWin();
		assertTrue(mMatch.won());
		GameHost.idleUntil(() -> mMatch.mWin.getY() >= 40 && mMatch.mLose.getY() >= 40, 10000);
		assertTrue(mMatch.mWin.getX() < mMatch.mLose.getX());
		tapUntil(400, 300, () -> mScenes.getCurrentScene() == SceneManager.SCORE_SCENE, 10000);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.game_ad).getVisibility());

		int total = 100 * player.getPiecesCleared() + 75 * Math.max(0, 180 - player.getTime())
				+ 20 * player.getManaUsed();
		assertEquals(total, player.getTotalScore());
		leaveScoreScene(total, 75 * Math.max(0, 180 - player.getTime()));
		assertEquals(total, mPrefs.getInt("highscore2000", 0));
		assertTrue(((Entity) field(mScenes.getScene(SceneManager.SCORE_SCENE), "mHighScore")).getX() > 0);
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.MENU_SCENE, 5000);
		assertEquals(View.GONE, mActivity.findViewById(R.id.game_ad).getVisibility());
		GameHost.idleUntil(SoundSystem::isBackgroundPlaying, 5000);

		GameHost.tap(mActivity, 528, 387);
		assertTrue(mActivity.isFinishing());
		assertFalse(SoundSystem.isBackgroundPlaying());
	}

	@Test
	public void adventureCarriesTheScoreAndUnlocksAfterMatchFour() {
		launch();
		// A best of 20000 reached before: it stays until an adventure total beats it.
		mPrefs.edit().putInt("highscore1000", 20000).commit();
		// The quickest pad (0.1 s between presses), as the options set it: match 4's computer
		// moves every 0.5 s.
		mPrefs.edit().putInt("sensitivity", 9).commit();
		tapMenuAndStart(260);
		AdventureGame game = (AdventureGame) PuzzleScene.getGame();
		int[] opponents = {1, 2, 0, 3};
		int carried = 0;
		for (int match = 1; match <= 4; match++) {
			waitForPlay();
			PuzzleGrid player = game.getLeftGrid();
			assertEquals(match, game.getMatchNumber());
			assertEquals(opponents[match - 1], mPrefs.getInt("opponent", -1));
			assertEquals(carried, player.getScore());
			assertEquals(carried, player.getTotalScore());
			int best = mPrefs.getInt("highscore1000", 0);
			playToWin();
			tapUntil(400, 300, () -> mScenes.getCurrentScene() == SceneManager.SCORE_SCENE, 10000);
			int time = 75 * Math.max(0, 180 - player.getTime());
			carried += 100 * player.getPiecesCleared() + time + 20 * player.getManaUsed();
			leaveScoreScene(carried, time);
			assertEquals(Math.max(best, carried), mPrefs.getInt("highscore1000", 0));
			assertEquals(carried > best, ((Entity) field(mScenes.getScene(SceneManager.SCORE_SCENE), "mHighScore")).getX() > 0);
			assertEquals(match == 4, mPrefs.getBoolean("achievement1001", false));
		}
		boolean scoreMark = carried >= 40000;
		assertEquals(scoreMark, mPrefs.getBoolean("achievement1002", false));
		// The spell banner takes the first slot, or the second after the character banner.
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.MENU_SCENE, 5000);
		assertEquals(scoreMark ? 150 : -500, ((Entity) field(mScenes.getScene(SceneManager.SCORE_SCENE), "mCharUnlock")).getY(), 0);
		assertEquals(scoreMark ? 250 : 150, ((Entity) field(mScenes.getScene(SceneManager.SCORE_SCENE), "mSpellUnlock")).getY(), 0);

		// Next time the select screen takes the spell won (Poptart, button 3) and starts with it.
		GameHost.tap(mActivity, 250, 260);
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.CHOICE_SCENE, 5000);
		GameHost.tap(mActivity, 410, 337);
		assertTrue(description().startsWith("Poptart Cat"));
		GameHost.tap(mActivity, 688, 30);
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.MATCH_SCENE, 5000);
	}

	@Test
	public void selectScreenRefusesALockedPick() {
		launch();
		GameHost.tap(mActivity, 250, 320);
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.CHOICE_SCENE, 5000);
		// Ent (the third character) is locked: Start does nothing.
		GameHost.tap(mActivity, 556, 88);
		assertEquals(2, mPrefs.getInt("character", -1));
		GameHost.tap(mActivity, 688, 30);
		assertEquals(SceneManager.CHOICE_SCENE, mScenes.getCurrentScene());
		// Random draws only the unlocked Dude and Chick.
		for (int i = 0; i < 12; i++) {
			GameHost.tap(mActivity, 556, 88);
			GameHost.tap(mActivity, 628, 88);
			assertTrue(mPrefs.getInt("character", -1) <= 1);
		}
		// Poptart (spell button 3) is locked: LOCKED and its unlock text, Start does nothing.
		GameHost.tap(mActivity, 410, 337);
		assertEquals("LOCKED\nComplete Adventure mode on Easy to unlock!", description());
		assertEquals(3, mPrefs.getInt("spell1", -1));
		GameHost.tap(mActivity, 688, 30);
		assertEquals(SceneManager.CHOICE_SCENE, mScenes.getCurrentScene());
		// Back returns to the menu.
		mActivity.onBackPressed();
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.MENU_SCENE, 5000);
	}

	@Test
	public void backDialogQuitsOrResumesTheMatch() {
		launch();
		tapMenuAndStart(320);
		// Back during the Ready/Go intro: the intro ends behind the dialog, play stays paused
		// until Cancel.
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.PUZZLE_SCENE, 30000);
		assertFalse(mMatch.mPlaying);
		mActivity.onBackPressed();
		GameHost.idleUntil(() -> mMatch.mPlaying, 10000);
		PuzzleGrid player = PuzzleScene.getGame().getLeftGrid();
		assertPaused(player, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertPaused(player, false);
		// The activity pausing shows the dialog with play paused; Cancel resumes.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(mActivity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		instrumentation.callActivityOnResume(mActivity);
		assertPaused(player, true);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertPaused(player, false);
		GameHost.idleUntil(() -> filled(player) > 0, 10000);

		// Back, then Quit: grids cleared, the match music stopped, the menu.
		MediaPlayer music = SoundSystem.bgMusic;
		mActivity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.MENU_SCENE
				&& SoundSystem.isBackgroundPlaying(), 5000);
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
		assertEquals(0, filled(player));
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
		assertFalse(SoundSystem.isBackgroundPlaying());
	}

	@Test
	public void lostAdventureMatchReturnsToTheMenu() {
		launch();
		tapMenuAndStart(260);
		waitForPlay();
		PuzzleGrid player = PuzzleScene.getGame().getLeftGrid();
		long end = System.currentTimeMillis() + MATCH_MS;
		while (mMatch.mPlaying && System.currentTimeMillis() < end) {
			tapPad(111, 440);
		}
		assertFalse(mMatch.won());
		// Cancel after the end leaves play stopped.
		mActivity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertPaused(player, true);
		tapUntil(400, 300, () -> mScenes.getCurrentScene() == SceneManager.SCORE_SCENE, 10000);
		// A loss earns no time bonus and stores no high score.
		leaveScoreScene(100 * player.getPiecesCleared() + 20 * player.getManaUsed(), 0);
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.MENU_SCENE, 5000);
		assertEquals(0, mPrefs.getInt("highscore1000", 0));
	}

	void launch() {
		mActivity = GameHost.launch();
		mScenes = mActivity.getSceneManager();
		mMatch = (GameScene) mScenes.getScene(SceneManager.PUZZLE_SCENE);
		mPrefs = mActivity.getSharedPreferences(PuzzleActivity.PREF_NAME, 0);
	}

	/** Taps the menu button at the given height (Adventure 260, Arcade 320), then Start. */
	void tapMenuAndStart(float pY) {
		GameHost.tap(mActivity, 250, pY);
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.CHOICE_SCENE, 5000);
		GameHost.tap(mActivity, 688, 30);
	}

	void waitForPlay() {
		GameHost.idleUntil(() -> mScenes.getCurrentScene() == SceneManager.PUZZLE_SCENE && mMatch.mPlaying, 30000);
	}

	/** The time shown by the grid stands still over a second and a half while play is paused. */
	void assertPaused(PuzzleGrid pGrid, boolean pPaused) {
		int before = pGrid.getTime();
		long until = System.currentTimeMillis() + 2500;
		GameHost.idleUntil(() -> pGrid.getTime() != before || System.currentTimeMillis() > until, 5000);
		assertEquals(pPaused, pGrid.getTime() == before);
	}

	/**
	 * Taps Continue as soon as it answers (it slides in once the count-up is over), then checks the
	 * time row and the total that were shown.
	 */
	void leaveScoreScene(int pTotal, int pTimeBonus) {
		Object score = mScenes.getScene(SceneManager.SCORE_SCENE);
		tapUntil(400, 380, () -> mScenes.getCurrentScene() != SceneManager.SCORE_SCENE, 60000);
		assertEquals(pTimeBonus + "", ((Text) field(score, "mTimeScore")).getText());
		assertEquals(pTotal + "", ((Text) field(score, "mTotalScore")).getText());
	}

	String description() {
		return ((Text) field(mScenes.getScene(SceneManager.CHOICE_SCENE), "description")).getText();
	}

	static String achievementOf(int pId) {
		return calvofen.games.PuzzleEngine.Game.Game.getAchievement(pId).pref;
	}

	void tapUntil(float pX, float pY, BooleanSupplier pCondition, long pMillis) {
		long end = System.currentTimeMillis() + pMillis;
		while (!pCondition.getAsBoolean()) {
			assertTrue("not reached in " + pMillis + " ms", System.currentTimeMillis() < end);
			GameHost.tap(mActivity, pX, pY);
			idle(200);
		}
	}

	static void idle(long pMillis) {
		long until = System.currentTimeMillis() + pMillis;
		GameHost.idleUntil(() -> System.currentTimeMillis() >= until, pMillis + 5000);
	}

	/** A tap on the pad, then a wait until the pad's timer has handed it to the match. */
	void tapPad(float pX, float pY) {
		GameHost.tap(mActivity, pX, pY);
		GameHost.idleUntil(() -> mMatch.mDirectionPad.mLastPressed == -1 || !mMatch.mPlaying, 5000);
	}

	/** Plays the left grid until the match ends, as described at the top. */
	void playToWin() {
		long end = System.currentTimeMillis() + MATCH_MS;
		PuzzlePiece last = null;
		while (mMatch.mPlaying) {
			assertTrue("match not over in time", System.currentTimeMillis() < end);
			PuzzleGrid grid = PuzzleScene.getGame().getLeftGrid();
			PuzzlePiece a = grid.getActivePiece();
			PuzzlePiece b = a == null || grid.isSettled() || a == last ? null : grid.getPartnerPiece();
			if (b == null) {
				idle(20);
				continue;
			}
			last = a;
			PuzzleGrid.PuzzleSpace[][] cells = grid.getGrid();
			int column = 2, swap = 0;
			double best = -1e9;
			for (int x = 0; x < cells.length; x++) {
				int row = cells[x].length - 1;
				for (int y = 0; y < cells[x].length; y++) {
					if (cells[x][y].isFilled() && cells[x][y].getPiece() != a && cells[x][y].getPiece() != b) {
						row = y - 1;
						break;
					}
				}
				for (int s = 0; s < 2; s++) {
					int low = (s == 0 ? a : b).getColor(), high = (s == 0 ? b : a).getColor();
					double score = same(cells, x - 1, row, low, a, b) + same(cells, x + 1, row, low, a, b)
							+ same(cells, x, row + 1, low, a, b) + same(cells, x - 1, row - 1, high, a, b)
							+ same(cells, x + 1, row - 1, high, a, b) + (low == high ? 1 : 0)
							+ 0.05 * row - (row < 5 ? 10 : 0) - s * 0.01;
					if (score > best) {
						best = score;
						column = x;
						swap = s;
					}
				}
			}
			if (grid.getMana() >= 40) {
				GameHost.tap(mActivity, 32, 32);
			}
			for (int i = 0; i < 2 * swap; i++) {
				tapPad(742, 376);
			}
			for (int x = 2; x != column; x += column > 2 ? 1 : -1) {
				tapPad(column > 2 ? 175 : 47, 376);
			}
			final int target = column;
			long until = System.currentTimeMillis() + 1500;
			GameHost.idleUntil(() -> {
				int[] at = MatchControlsTest.cell(grid, a);
				return at != null && at[0] == target || !mMatch.mPlaying || System.currentTimeMillis() > until;
			}, 5000);
			tapPad(111, 440);
		}
	}

	static int filled(PuzzleGrid pGrid) {
		int count = 0;
		for (PuzzleGrid.PuzzleSpace[] column : pGrid.getGrid()) {
			for (PuzzleGrid.PuzzleSpace space : column) {
				count += space.isFilled() ? 1 : 0;
			}
		}
		return count;
	}

	static int same(PuzzleGrid.PuzzleSpace[][] pCells, int pX, int pY, int pColor, PuzzlePiece pA, PuzzlePiece pB) {
		if (pX < 0 || pX >= pCells.length || pY < 0 || pY >= pCells[pX].length || !pCells[pX][pY].isFilled()) {
			return 0;
		}
		PuzzlePiece piece = pCells[pX][pY].getPiece();
		return piece != pA && piece != pB && piece.getColor() == pColor ? 1 : 0;
	}

	static Object field(Object pObject, String pName) {
		for (Class<?> c = pObject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(pName);
				f.setAccessible(true);
				return f.get(pObject);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + pName);
	}
}
