/*
 * Records each listener call as text while twelve lines go through PuzzleCommandFactory.create and
 * execute, then checks the calls and their order.
 */
package calvofen.util.PuzzleCommand;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Each "G:" message form reaches its listener call; other lines reach none. */
public class PuzzleCommandFactoryTest {

	@Test
	public void eachMessageFormReachesItsListenerCall() {
		final List<String> calls = new ArrayList<String>();
		GridCommand.setOnGridEventListener(new GridCommand.OnGridEventListener() {
			public void onGridEvent(String pType) { calls.add("event " + pType); }
			public void onAttack(int pAttack) { calls.add("attack " + pAttack); }
			public void onAttackProcessed(int pAttack) { calls.add("processed " + pAttack); }
			public void onNewPiece(int pEvent, int pPieceA, int pPieceB) { calls.add("piece " + pEvent + " " + pPieceA + " " + pPieceB); }
			public void onSpellCast(int pSpellId) { calls.add("spell " + pSpellId); }
			public void onBuff(int pBuffId) { calls.add("buff " + pBuffId); }
			public void onBuffProcessed(int pBuffId) { calls.add("buffprocessed " + pBuffId); }
		});
		// The last three lines, "loaded", a bare "G:" and "G:A:x", must each give a command that
		// executes without calling the listener.
		for (String message : new String[] { "G:F", "G:D", "G:N:10:3:1", "G:N:11:0:4", "G:A:12", "G:P:6",
				"G:S:5", "G:Q:2", "G:Z:1", "loaded", "G:", "G:A:x" }) {
			PuzzleCommandFactory.create(message).execute();
		}
		// Letters map as follows: F and D go to onGridEvent, N to onNewPiece in field order, A to
		// attack, P to processed, S to spell, Q to buff and Z to buff processed.
		assertEquals(Arrays.asList("event F", "event D", "piece 10 3 1", "piece 11 0 4", "attack 12",
				"processed 6", "spell 5", "buff 2", "buffprocessed 1"), calls);
	}
}
