/*
 * Checks the single-player rules on the static Game and AdventureGame calls, not by playing a
 * match. The first test maps each character's and spell's unlock id to an achievement whose pref
 * is "achievement" plus that id. It then checks that unlocking writes the pref and returns the
 * achievement only the first time. The second test stops engine ticks, so scenes change only
 * through the calls made here. It then walks all four difficulties of adventure: fixed opponents
 * per match, the computer's move delay shrinking with the level, and the score carried between
 * matches.
 */
package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calvofen.games.PuzzleEngine.Game.AdventureGame;
import calvofen.games.PuzzleEngine.Game.Game;

/** The rules that single-player play rests on: achievements and their prefs, adventure's levels. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerRulesTest {

	PuzzleActivity mActivity;

	@After
	public void stopEngine() {
		mActivity.getEngine().stop();
	}

	@Test
	public void everyUnlockIsAnAchievementWonOnceUnderItsPref() {
		mActivity = GameHost.launch();
		SharedPreferences prefs = mActivity.getSharedPreferences(PuzzleActivity.PREF_NAME, 0);
		for (int i = 0; i < 6; i++) {
			Game.Achievement a = Game.getAchievement(PuzzleCharacter.getCharacter(i).unlock);
			assertEquals("achievement" + PuzzleCharacter.getCharacter(i).unlock, a.pref);
			// An achievement with id 0 is exempt from the icon check; any other must carry the
			// unlock icon.
			assertTrue(a.id == 0 || a.icon.equals(Game.UNLOCK_CHAR));
		}
		for (int i = 0; i < 7; i++) {
			Game.Achievement a = Game.getAchievement(SpellFactory.getSpellDef(i).unlock);
			assertEquals("achievement" + SpellFactory.getSpellDef(i).unlock, a.pref);
			assertTrue(a.id == 0 || a.icon.equals(Game.UNLOCK_SPELL));
		}
		// Adventure on Hard: completing it gives Rocket (1201), its score mark gives Alone (1202).
		assertFalse(prefs.getBoolean("achievement1201", false));
		// The first unlock returns the achievement and sets its pref. The second call returns null
		// because the pref is now set.
		Game.Achievement rocket = Game.unlockAchievement(Game.MODE_ADVENTURE, Game.DIFF_HARD, Game.TROPHY_COMPLETE);
		assertSame(Game.getAchievement(SpellFactory.getSpellDef(5).unlock), rocket);
		assertTrue(prefs.getBoolean("achievement1201", false));
		assertNull(Game.unlockAchievement(Game.MODE_ADVENTURE, Game.DIFF_HARD, Game.TROPHY_COMPLETE));
		assertFalse(prefs.getBoolean("achievement1202", false));
		assertSame(Game.getAchievement(PuzzleCharacter.getCharacter(4).unlock),
				Game.unlockAchievement(Game.MODE_ADVENTURE, Game.DIFF_HARD, Game.TROPHY_SCORE));
	}

	@Test
	public void adventureWalksFourLevelsPerDifficultyCarryingTheScore() {
		mActivity = GameHost.launch();
		SceneManager scenes = mActivity.getSceneManager();
		SharedPreferences prefs = mActivity.getSharedPreferences(PuzzleActivity.PREF_NAME, 0);
		// Ticks stopped: the scenes change only through the calls below.
		mActivity.getEngine().stop();
		// One row per difficulty, giving the stored opponent index for matches 1 to 4.
		int[][] opponents = {{1, 2, 0, 3}, {2, 0, 1, 3}, {3, 2, 4, 5}, {0, 3, 5, 4}};
		for (int difficulty = 0; difficulty < 4; difficulty++) {
			GameHost.tap(mActivity, 250, 260);
			assertEquals(SceneManager.CHOICE_SCENE, scenes.getCurrentScene());
			// Difficulty buttons sit 96 apart from x 365, and a tap stores its index as
			// "difficulty".
			GameHost.tap(mActivity, 365 + 96 * difficulty, 246);
			assertEquals(difficulty, prefs.getInt("difficulty", -1));
			// What Start does, less its music stop (the menu music never started without ticks).
			scenes.setupScene(SceneManager.MATCH_SCENE);
			AdventureGame game = (AdventureGame) PuzzleScene.getGame();
			for (int match = 1; match <= 4; match++) {
				// Match 1 is set up straight from the choice scene, so the manager still reports
				// CHOICE_SCENE. After each onGameEnd(true) it reports MATCH_SCENE.
				assertEquals(match == 1 ? SceneManager.CHOICE_SCENE : SceneManager.MATCH_SCENE, scenes.getCurrentScene());
				assertEquals(match, game.getMatchNumber());
				assertEquals(opponents[difficulty][match - 1], prefs.getInt("opponent", -1));
				// The level runs from 0 to 9. For example, level 0 gives 2000 / 2^1 = 1000, level
				// 1 gives 2000 / 2.52 = 793 after the int cast, and level 9 gives 2000 / 2^4 =
				// 125.
				int level = difficulty * 2 + match - 1;
				assertEquals((int) (2000 / Math.pow(2, (level + 3) / 3.0)), game.getRightGrid().getAIMoveCheck());
				assertEquals(1000 * (match - 1), game.getLeftGrid().getScore());
				assertEquals(1000 * (match - 1), game.getLeftGrid().getTotalScore());
				// Setting the total to 1000 times the match number is what the next match must
				// start from: 0, 1000, 2000, 3000.
				game.getLeftGrid().setTotalScore(1000 * match);
				game.onGameEnd(true);
			}
			// The fourth win ends the run and returns to the menu.
			assertEquals(SceneManager.MENU_SCENE, scenes.getCurrentScene());
		}
		// A loss returns to the menu at once.
		GameHost.tap(mActivity, 250, 260);
		// This game starts on the difficulty stored last, 3.
		scenes.setupScene(SceneManager.MATCH_SCENE);
		PuzzleScene.getGame().onGameEnd(false);
		assertEquals(SceneManager.MENU_SCENE, scenes.getCurrentScene());
	}
}
