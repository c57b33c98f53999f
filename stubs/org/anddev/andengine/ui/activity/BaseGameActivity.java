/* Stand-in for the game engine's BaseGameActivity, used so the project's code runs: builds the
 * engine, view, resources and scene in onCreate; the engine runs between onResume and onPause. */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

public abstract class BaseGameActivity extends Activity {
    private Engine mGameEngine;

    public abstract Engine onLoadEngine();

    public abstract void onLoadResources();

    public abstract Scene onLoadScene();

    public abstract void onLoadComplete();

    /** Sets the content view and hands the render view's touches to the engine. */
    protected abstract void onSetContentView();

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mGameEngine = onLoadEngine();
        onSetContentView();
        onLoadResources();
        mGameEngine.setScene(onLoadScene());
        onLoadComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameEngine.stop();
    }

    public Engine getEngine() {
        return mGameEngine;
    }

    public void runOnUpdateThread(Runnable pRunnable) {
        mGameEngine.runOnUpdateThread(pRunnable);
    }
}
