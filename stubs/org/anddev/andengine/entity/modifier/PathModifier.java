/* Stand-in for the game engine's PathModifier, used so the project's code runs: moves an entity
 * through the points of a path over the duration, each leg taking the same time. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class PathModifier extends DurationEntityModifier {
    public static class Path {
        private final float[] mCoordinatesX;
        private final float[] mCoordinatesY;
        private int mSize;

        public Path(int pLength) {
            mCoordinatesX = new float[pLength];
            mCoordinatesY = new float[pLength];
        }

        public Path to(float pX, float pY) {
            mCoordinatesX[mSize] = pX;
            mCoordinatesY[mSize] = pY;
            mSize++;
            return this;
        }
    }

    private final Path mPath;

    public PathModifier(float pDuration, Path pPath, IEaseFunction pEaseFunction) {
        super(pDuration, null, pEaseFunction);
        mPath = pPath;
    }

    @Override
    protected void onSetValue(Entity pEntity, float pPercentage) {
        int legs = mPath.mSize - 1;
        float position = pPercentage * legs;
        int leg = Math.min((int) position, legs - 1);
        float t = position - leg;
        float[] xs = mPath.mCoordinatesX;
        float[] ys = mPath.mCoordinatesY;
        pEntity.setPosition(xs[leg] + (xs[leg + 1] - xs[leg]) * t, ys[leg] + (ys[leg + 1] - ys[leg]) * t);
    }
}
