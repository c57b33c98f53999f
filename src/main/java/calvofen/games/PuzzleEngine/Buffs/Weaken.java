/*
 * Halves each attack that passes through it while it is registered as an attack modifier.
 */
package calvofen.games.PuzzleEngine.Buffs;

import calvofen.games.PuzzleEngine.PuzzleBuff;
import calvofen.games.PuzzleEngine.PuzzleGrid;

public class Weaken extends PuzzleBuff implements PuzzleGrid.IAttackModifier
{
	public void onApply()
	{
		mGrid.addAttackModifier(this);
	}

	public void onRemove()
	{
		mGrid.removeAttackModifier(this);
	}

	public void onTick()
	{
		
	}

	public int onAttack(int pAttack)
	{
		// The cast truncates toward zero, so 5 becomes 2 and -3 becomes -1.
		return (int)(pAttack * 0.5f);
	}

}
