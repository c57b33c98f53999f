/* Stand-in for the game engine's Line, used so the project's code runs: two end points and a
 * colour; nothing is drawn. */
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {
    private final float mLineWidth;
    private float mX2, mY2;
    private float mRed = 1, mGreen = 1, mBlue = 1;

    public Line(float pX1, float pY1, float pX2, float pY2, float pLineWidth) {
        super(pX1, pY1);
        mX2 = pX2;
        mY2 = pY2;
        mLineWidth = pLineWidth;
    }

    public void setPosition(float pX1, float pY1, float pX2, float pY2) {
        setPosition(pX1, pY1);
        mX2 = pX2;
        mY2 = pY2;
    }

    public void setColor(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }
}
