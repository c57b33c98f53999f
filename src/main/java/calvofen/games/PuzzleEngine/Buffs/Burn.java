/*
 * On each tick, passes 3 to the grid's addIncAttack; applying and removing do nothing.
 */
package calvofen.games.PuzzleEngine.Buffs;

import calvofen.games.PuzzleEngine.PuzzleBuff;

public class Burn extends PuzzleBuff
{
	public void onApply()
	{
		
	}

	public void onRemove()
	{
		
	}

	public void onTick()
	{
		mGrid.addIncAttack(3);
	}

}
