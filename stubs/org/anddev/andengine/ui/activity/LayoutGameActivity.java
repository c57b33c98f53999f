/* Stand-in for the game engine's LayoutGameActivity, used so the project's code runs: the content
 * view comes from a layout, and the view with the render surface id gets the engine's touches. */
package org.anddev.andengine.ui.activity;

public abstract class LayoutGameActivity extends BaseGameActivity {
    protected abstract int getLayoutID();

    protected abstract int getRenderSurfaceViewID();

    @Override
    protected void onSetContentView() {
        setContentView(getLayoutID());
        findViewById(getRenderSurfaceViewID()).setOnTouchListener(getEngine());
    }
}
