/*
 * A buff whose apply, remove and tick hooks all do nothing.
 */
package calvofen.games.PuzzleEngine.Buffs;

import calvofen.games.PuzzleEngine.PuzzleBuff;

public class TestBuff extends PuzzleBuff
{
	public void onApply()
	{
		
	}

	public void onRemove()
	{
		
	}

	public void onTick()
	{
		
	}

}
