/* Stand-in for the game engine's Rectangle, used so the project's code runs: a sized, coloured
 * entity; nothing is drawn. */
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Rectangle extends Entity {
    private final float mRectangleWidth;
    private float mRectangleHeight;
    private float mRed = 1, mGreen = 1, mBlue = 1;

    public Rectangle(float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY);
        mRectangleWidth = pWidth;
        mRectangleHeight = pHeight;
    }

    public void setHeight(float pHeight) {
        mRectangleHeight = pHeight;
    }

    public void setColor(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }
}
