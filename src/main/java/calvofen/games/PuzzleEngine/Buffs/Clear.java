/*
 * An attack modifier that doubles the first positive attack it sees and then removes itself from
 * the grid. Zero or negative attacks pass through unchanged and leave it in place.
 */
package calvofen.games.PuzzleEngine.Buffs;

import calvofen.games.PuzzleEngine.PuzzleBuff;
import calvofen.games.PuzzleEngine.PuzzleGrid;

public class Clear extends PuzzleBuff implements PuzzleGrid.IAttackModifier
{

	public int onAttack(int pAttack)
	{
		int attack = pAttack;
		if(attack > 0)
		{
			attack *= 2;
			mGrid.removeBuff(this);
		}
		return attack;
	}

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

}
