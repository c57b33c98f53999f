/*
 * A shield worth 3 points that soaks up positive incoming attacks as a defend modifier. It keeps a
 * running total of the damage it absorbed and, on removal, sends that total back out through
 * addOutAttack.
 */
package calvofen.games.PuzzleEngine.Buffs;

import calvofen.games.PuzzleEngine.PuzzleBuff;
import calvofen.games.PuzzleEngine.PuzzleGrid;

public class Bubble extends PuzzleBuff implements PuzzleGrid.IDefendModifier
{
    int mBubble;
    int mBide = 0;

    public int onDefend(int pAttack)
    {
        int attack = pAttack;
        if(attack > 0)
        {
            // An attack of 5 against a shield of 3 lets 2 through, adds 3 to mBide, and removes
            // the bubble.
            if(attack >= mBubble)
            {
                attack -= mBubble;
                mBide += mBubble;
                mGrid.removeBuff(this);
            }
            else
            {
                // The bubble absorbs the whole attack and stores it for release on removal
                int temp = attack;
                attack -= mBubble;
                mBubble -= temp;
                mBide += temp;
            }

        }

        // This clamps the negative result of the partial-absorb branch, so an attack of 2 against
        // a shield of 3 returns 0.
        if(attack < 0)
            attack = 0;

        return attack;
    }

    public void onApply()
    {
        mBubble = 3;
        mGrid.addDefendModifier(this);
    }

    public void onRemove()
    {
        mGrid.removeDefendModifier(this);
        if(mBide > 0)
            mGrid.addOutAttack(mBide);
    }

    public void onTick()
    {

    }
}
