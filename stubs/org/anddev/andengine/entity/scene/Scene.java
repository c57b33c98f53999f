/* Stand-in for the game engine's Scene, used so the project's code runs: an entity that also ticks
 * its child scene and hands touches to its child scene, then to its touch areas. */
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private final List<Sprite> mTouchAreas = new CopyOnWriteArrayList<Sprite>();
    private volatile Scene mChildScene;
    private SpriteBackground mBackground;
    private boolean mTouchAreaBindingEnabled;
    private Sprite mBoundTouchArea;

    public void setBackground(SpriteBackground pBackground) {
        mBackground = pBackground;
    }

    public void setChildScene(Scene pChildScene) {
        mChildScene = pChildScene;
    }

    public void clearChildScene() {
        mChildScene = null;
    }

    public void registerTouchArea(Sprite pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public void unregisterTouchArea(Sprite pTouchArea) {
        mTouchAreas.remove(pTouchArea);
    }

    /** When enabled, the area that took an ACTION_DOWN gets the rest of that touch, even outside it. */
    public void setTouchAreaBindingEnabled(boolean pTouchAreaBindingEnabled) {
        mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
        mBoundTouchArea = null;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        Scene childScene = mChildScene;
        if (childScene != null) {
            childScene.onUpdate(pSecondsElapsed);
        }
    }

    /** The child scene first, then the touch areas holding the point, last registered first. */
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        Scene childScene = mChildScene;
        if (childScene != null && childScene.onSceneTouchEvent(pSceneTouchEvent)) {
            return true;
        }
        float x = pSceneTouchEvent.getX();
        float y = pSceneTouchEvent.getY();
        int action = pSceneTouchEvent.getAction();
        if (action == TouchEvent.ACTION_DOWN) {
            mBoundTouchArea = null;
        } else if (mBoundTouchArea != null) {
            Sprite bound = mBoundTouchArea;
            if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
                mBoundTouchArea = null;
            }
            return bound.onAreaTouched(pSceneTouchEvent, x - bound.getX(), y - bound.getY());
        }
        List<Sprite> areas = new ArrayList<Sprite>(mTouchAreas);
        for (int i = areas.size() - 1; i >= 0; i--) {
            Sprite area = areas.get(i);
            if (area.isVisible() && x >= area.getX() && x <= area.getX() + area.getWidth()
                    && y >= area.getY() && y <= area.getY() + area.getHeight()
                    && area.onAreaTouched(pSceneTouchEvent, x - area.getX(), y - area.getY())) {
                if (mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) {
                    mBoundTouchArea = area;
                }
                return true;
            }
        }
        return false;
    }
}
