package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calvofen.games.PuzzleEngine.PuzzleJobs.Puyo;

/** Incoming and outgoing attack cancel, whichever of them comes first. */
@RunWith(RobolectricTestRunner.class)
public class AttackRulesTest {

	@Test
	public void incomingAndOutgoingAttackCancel() {
		PuzzleActivity activity = GameHost.launch();
		GameScene scene = (GameScene) activity.getSceneManager().getScene(SceneManager.PUZZLE_SCENE);
		// Built as ArcadeGame builds the player's grid.
		PuzzleGrid grid = new PuzzleGrid(scene, scene.recycler, new Puyo(), new Puyo(), 1, 0, 1, 6, 13, 195, -28, 0);

		grid.addOutAttack(2);
		grid.addIncAttack(5);
		assertEquals(0, grid.getOutAttack());
		assertEquals(3, grid.getIncAttack());

		// A spell's attack (laser 12) against 3 incoming: 9 goes out, nothing stays incoming.
		grid.addOutAttack(12);
		assertEquals(0, grid.getIncAttack());
		assertEquals(9, grid.getOutAttack());
		activity.getEngine().stop();
	}
}
