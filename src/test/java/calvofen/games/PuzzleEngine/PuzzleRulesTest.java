package calvofen.games.PuzzleEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calvofen.games.PuzzleEngine.PuzzleJobs.Puyo;

/**
 * The rules of PuzzleGrid, the buffs and the spells, driven through the grid's own methods in
 * the order PuzzleThread calls them, on grids built as ArcadeGame builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

	private static final int R = 0, G = 1, B = 2, GREY = 4;

	private PuzzleActivity mActivity;
	private GameScene mScene;
	/** The last event a grid sent to its opponent (ADDATTACK or DEBUFF and its value). */
	private final int[] mSent = new int[2];

	@After
	public void pause() {
		mActivity.getSceneManager().onPause();
		mActivity.getEngine().stop();
	}

	private PuzzleGrid grid(int pMode, int pSpell1, int pSpell2) {
		PuzzleGrid grid = new PuzzleGrid(mScene, mScene.recycler, new Puyo(), new Puyo(), pMode, pSpell1, pSpell2, 6, 13, 195, -28, 0);
		grid.setEventTrigger(new PuzzleGrid.IEventTrigger() {
			public void sendEvent(PuzzleGrid pGrid, int[] pEvent) {
				System.arraycopy(pEvent, 0, mSent, 0, 2);
			}

			public void onEventTrigger(int[] pEvent) {
			}
		});
		return grid;
	}

	private void launch() {
		mActivity = GameHost.launch();
		mScene = (GameScene) mActivity.getSceneManager().getScene(SceneManager.PUZZLE_SCENE);
	}

	/** Puts pieces of one colour at the given column, row pairs (row 12 is the bottom). */
	private static void put(PuzzleGrid pGrid, int pColor, int... pCells) {
		for (int i = 0; i < pCells.length; i += 2) {
			pGrid.getGrid()[pCells[i]][pCells[i + 1]].setPiece(Puyo.pieces[pColor]);
		}
	}

	private static int color(PuzzleGrid pGrid, int pX, int pY) {
		PuzzlePiece piece = pGrid.getGrid()[pX][pY].getPiece();
		return piece == null ? -1 : piece.getColor();
	}

	private static void fall(PuzzleGrid pGrid) {
		while (pGrid.applyGravity()) {
		}
	}

	/** One pass of the thread's clear phase: find matches, then remove them and let pieces fall. */
	private static boolean clear(PuzzleGrid pGrid) {
		boolean cleared = pGrid.checkMatches();
		pGrid.processMatches();
		fall(pGrid);
		return cleared;
	}

	@Test
	public void matchesChainsGarbageAndLoss() {
		launch();
		// Three touching reds and a fourth only diagonal to them do not clear; a fourth that
		// touches orthogonally clears all five reds and leaves the greens.
		PuzzleGrid grid = grid(1, 0, 1);
		put(grid, R, 0, 12, 0, 11, 0, 10, 1, 9);
		put(grid, G, 1, 12, 1, 11, 1, 10);
		assertFalse(clear(grid));
		assertEquals(0, grid.getScore());
		put(grid, R, 0, 9);
		assertTrue(clear(grid));
		for (int y = 9; y <= 12; y++) {
			assertEquals(-1, color(grid, 0, y));
		}
		assertEquals(G, color(grid, 1, 10));
		assertEquals(10, grid.getMana());

		// A chain: four reds clear (300, attack 3), the green above falls onto three greens and
		// those four clear in the same chain for more (400, attack 4).
		grid = grid(1, 0, 1);
		put(grid, G, 0, 12, 0, 11, 0, 10, 0, 5);
		put(grid, R, 0, 9, 0, 8, 0, 7, 0, 6);
		assertTrue(clear(grid));
		assertEquals(300, grid.getScore());
		assertEquals(3, grid.getOutAttack());
		assertTrue(clear(grid));
		assertEquals(700, grid.getScore());
		assertEquals(7, grid.getOutAttack());
		assertEquals(-1, color(grid, 0, 12));

		// Leftover incoming attack drops grey pieces across the top row, the rest on the next
		// pass; greys never match each other, but those next to a match clear with it.
		grid = grid(1, 0, 1);
		grid.addIncAttack(8);
		grid.addAttack();
		fall(grid);
		assertEquals(2, grid.getIncAttack());
		grid.addAttack();
		fall(grid);
		assertEquals(0, grid.getIncAttack());
		for (int x = 0; x < 6; x++) {
			assertEquals(GREY, color(grid, x, 12));
		}
		assertEquals(GREY, color(grid, 1, 11));
		assertFalse(clear(grid));
		put(grid, R, 2, 11, 3, 11, 4, 11, 5, 11);
		assertTrue(clear(grid));
		assertEquals(GREY, color(grid, 0, 12));
		assertEquals(GREY, color(grid, 0, 11));
		assertEquals(GREY, color(grid, 1, 12));
		assertEquals(-1, color(grid, 1, 11));
		assertEquals(-1, color(grid, 2, 12));
		assertEquals(8, grid.getMana());

		// A new pair spawns in column 2 while row 1 there is free; once it is taken the grid
		// cannot place the next pair, which loses the match.
		grid = grid(1, 0, 1);
		grid.setPreview();
		grid.setPreview();
		for (int y = 2; y <= 12; y++) {
			put(grid, B, 2, y);
		}
		assertTrue(grid.addActivePiece());
		assertFalse(grid.addActivePiece());

		// Clearing a grid while its pair falls pools each piece once, the pair's included.
		grid = grid(1, 0, 1);
		grid.setPreview();
		grid.setPreview();
		grid.addActivePiece();
		PuzzlePiece active = grid.getActivePiece();
		grid.clearGrid();
		Object pool = SinglePlayerTest.field(mScene.recycler.mPieceMap.get(active.getDefinition()), "stack");
		assertEquals(1, Collections.frequency((Collection<?>) pool, active));
	}

	@Test
	public void buffsChangeAttacksUntilTheyExpire() {
		launch();
		PuzzleGrid grid = grid(1, 0, 1);

		// Clear (after a full clear): an empty attack keeps it, the next attack is doubled once.
		grid.applyBuff(0);
		grid.sendAttack();
		assertEquals(0, mSent[1]);
		grid.addOutAttack(3);
		grid.sendAttack();
		assertArrayEquals(new int[] {PuzzleGrid.ADDATTACK, 6}, mSent);
		grid.unload();
		grid.addOutAttack(3);
		grid.sendAttack();
		assertEquals(3, mSent[1]);
		assertTrue(grid.getBuffs().isEmpty());

		// Scratch halves the attacks of the grid it is on for 5 pieces (a tick per settled piece).
		grid.applyBuff(2);
		for (int i = 0; i < 5; i++) {
			grid.addOutAttack(5);
			grid.sendAttack();
			assertEquals(2, mSent[1]);
			grid.tickBuffs();
			grid.unload();
		}
		grid.addOutAttack(5);
		grid.sendAttack();
		assertEquals(5, mSent[1]);

		// Bide absorbs up to 3 incoming and sends what it took back when it expires (2 pieces)...
		grid.applyBuff(3);
		grid.addIncAttack(2);
		assertEquals(0, grid.getIncAttack());
		grid.tickBuffs();
		grid.tickBuffs();
		grid.unload();
		assertTrue(grid.getBuffs().isEmpty());
		assertEquals(2, grid.getOutAttack());
		grid.sendAttack();
		// ...or at once when it is full: of 2 + 5 incoming it takes 3 and returns them.
		grid.applyBuff(3);
		grid.addIncAttack(2);
		grid.addIncAttack(5);
		grid.unload();
		assertEquals(1, grid.getIncAttack());
		assertEquals(0, grid.getOutAttack());
		assertTrue(grid.getBuffs().isEmpty());
		grid.addIncAttack(1);
		assertEquals(2, grid.getIncAttack());

		// Burn adds 3 incoming each piece for its 4 pieces, then is gone.
		grid = grid(1, 0, 1);
		grid.applyBuff(1);
		for (int i = 1; i <= 5; i++) {
			grid.tickBuffs();
			assertEquals(3 * Math.min(i, 4), grid.getIncAttack());
		}
		assertTrue(grid.getBuffs().isEmpty());
	}

	/**
	 * Loads the spell's art as setupScene does for the chosen spells, then casts it as the thread
	 * does on settle, with full mana; checks the cost was taken.
	 */
	private static void cast(PuzzleGrid pGrid, int pSpell) {
		pGrid.getChar().loadSpellResource(pSpell);
		pGrid.addMana(100);
		int score = pGrid.getScore();
		pGrid.castSpell(pSpell);
		pGrid.processSpells();
		int cost = SpellFactory.getSpellDef(pSpell).cost;
		assertEquals(100 - cost, pGrid.getMana());
		assertEquals(score + cost * 20, pGrid.getScore());
	}

	@Test
	public void eachSpellHasItsEffectAndTheComputerChoosesItsMoves() throws Exception {
		launch();
		// The spells animate the match's characters: start a match and pause it with Back.
		MatchControlsTest.startArcadeMatch(mActivity);
		mActivity.onBackPressed();
		PuzzleGrid grid = grid(1, 0, 1);
		grid.setChar(mScene.getLeftChar());

		// Laser: 12 attack. Longcat: 6 attack and Scratch on the opponent. Rocket: 3 and Burn.
		cast(grid, 0);
		assertEquals(12, grid.getOutAttack());
		cast(grid, 2);
		assertEquals(18, grid.getOutAttack());
		assertArrayEquals(new int[] {PuzzleGrid.DEBUFF, 2}, mSent);
		cast(grid, 5);
		assertEquals(21, grid.getOutAttack());
		assertArrayEquals(new int[] {PuzzleGrid.DEBUFF, 1}, mSent);
		grid.sendAttack();

		// Party van: clears every red piece (colour 0), an attack for each; the clear pass that
		// removes them takes none of it back.
		put(grid, R, 0, 12, 1, 12, 3, 12);
		put(grid, G, 2, 12, 0, 11);
		cast(grid, 4);
		assertEquals(3, grid.getOutAttack());
		assertTrue(clear(grid));
		assertEquals(3, grid.getOutAttack());
		assertEquals(-1, color(grid, 3, 12));
		assertEquals(G, color(grid, 0, 12));
		assertEquals(G, color(grid, 2, 12));
		int score = grid.getScore();

		// Poptart: the bottom two rows go when its rainbow has passed; the rest falls.
		put(grid, B, 2, 11, 2, 10, 4, 12);
		final PuzzleGrid poptart = grid;
		cast(grid, 3);
		assertFalse(grid.spellsComplete());
		GameHost.idleUntil(() -> poptart.spellsComplete() && !poptart.getGrid()[4][12].getPiece().isVisible(), 10000);
		assertTrue(clear(grid));
		assertEquals(score + 40 * 20, grid.getScore());
		assertEquals(B, color(grid, 2, 12));
		assertEquals(-1, color(grid, 2, 11));
		assertEquals(-1, color(grid, 4, 12));

		// Rickroll: the computer's grid plays confused for 8.5 s.
		PuzzleGrid computer = PuzzleScene.getGame().getRightGrid();
		// The computer was dealt two different spells among those unlocked on a new game (0-2).
		assertTrue(computer.getSpellId(0) != computer.getSpellId(1));
		assertTrue(computer.getSpellId(0) < 3 && computer.getSpellId(1) < 3);
		cast(grid, 6);
		assertTrue((Boolean) SinglePlayerTest.field(computer, "mAIConfused"));
		MatchControlsTest.engineTime(mActivity, 8.6f);
		assertFalse((Boolean) SinglePlayerTest.field(computer, "mAIConfused"));

		// The computer casts its chosen spell once its mana covers the cost.
		PuzzleGrid ai = grid(2, 0, 2);
		ai.addMana(39);
		assertFalse(ai.isAICastable());
		ai.addMana(1);
		assertTrue(ai.isAICastable());
		ai.setAISpell(1);
		assertFalse(ai.isAICastable());

		// It steers a green pair to the greens, not to the reds.
		put(ai, G, 0, 12, 0, 11);
		put(ai, R, 4, 12, 4, 11);
		ai.addEvent(new int[] {G, G, R, R});
		ai.setPreview();
		ai.setPreview();
		ai.addActivePiece();
		ai.setAITarget();
		ai.moveAI();
		assertEquals(PuzzleGrid.LEFT, ai.getEvent());
	}
}
