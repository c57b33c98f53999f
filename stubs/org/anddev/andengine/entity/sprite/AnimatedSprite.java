/* Stand-in for the game engine's AnimatedSprite, used so the project's code runs: steps through a
 * tile range by the given frame durations (ms), a loop count of 0 plays once, -1 loops forever;
 * the listener is told at the end, on the update thread. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * animate here checks neither its tile range nor its durations, unlike the engine, which throws
 * IllegalArgumentException for fewer than two tiles or for a durations count other than the frame
 * count; here a shorter durations array fails only during an update, with
 * ArrayIndexOutOfBoundsException.
 */
public class AnimatedSprite extends TiledSprite {
    public interface IAnimationListener {
        void onAnimationEnd(AnimatedSprite pAnimatedSprite);
    }

    private static final int LOOP_FOREVER = -1;

    private long[] mFrameDurations;
    private int mFirstTileIndex;
    private int mFrameCount;
    private int mCurrentFrame;
    private int mLoopsLeft;
    private float mFrameMillisElapsed;
    private boolean mAnimationRunning;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion);
    }

    public void animate(long[] pFrameDurations, boolean pLoop) {
        animate(pFrameDurations, pLoop, null);
    }

    public void animate(long[] pFrameDurations, boolean pLoop, IAnimationListener pAnimationListener) {
        animate(pFrameDurations, pLoop ? LOOP_FOREVER : 0, pAnimationListener);
    }

    public void animate(long[] pFrameDurations, int pLoopCount, IAnimationListener pAnimationListener) {
        animate(pFrameDurations, 0, getTextureRegion().getTileCount() - 1, pLoopCount, pAnimationListener);
    }

    public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
        animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_FOREVER : 0, null);
    }

    public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, int pLoopCount) {
        animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, null);
    }

    public synchronized void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex,
            int pLoopCount, IAnimationListener pAnimationListener) {
        mFrameDurations = pFrameDurations;
        mFirstTileIndex = pFirstTileIndex;
        mFrameCount = pLastTileIndex - pFirstTileIndex + 1;
        mLoopsLeft = pLoopCount;
        mAnimationListener = pAnimationListener;
        mCurrentFrame = 0;
        mFrameMillisElapsed = 0;
        mAnimationRunning = true;
        setCurrentTileIndex(pFirstTileIndex);
    }

    public synchronized void stopAnimation() {
        mAnimationRunning = false;
    }

    public synchronized void stopAnimation(int pTileIndex) {
        mAnimationRunning = false;
        setCurrentTileIndex(pTileIndex);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        IAnimationListener endedListener = null;
        synchronized (this) {
            if (mAnimationRunning) {
                mFrameMillisElapsed += pSecondsElapsed * 1000;
                while (mAnimationRunning && mFrameMillisElapsed >= mFrameDurations[mCurrentFrame]) {
                    mFrameMillisElapsed -= mFrameDurations[mCurrentFrame];
                    if (mCurrentFrame + 1 < mFrameCount) {
                        mCurrentFrame++;
                    } else if (mLoopsLeft != 0) {
                        if (mLoopsLeft > 0) {
                            mLoopsLeft--;
                        }
                        mCurrentFrame = 0;
                    } else {
                        mAnimationRunning = false;
                        endedListener = mAnimationListener;
                        break;
                    }
                    setCurrentTileIndex(mFirstTileIndex + mCurrentFrame);
                }
            }
        }
        if (endedListener != null) {
            endedListener.onAnimationEnd(this);
        }
        super.onManagedUpdate(pSecondsElapsed);
    }
}
