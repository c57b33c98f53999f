/* Stand-in for the game engine's Engine, used so the project's code runs: an update thread ticking
 * about 60 times a second, the current scene, touches from the render view, managers, vibration. */
package org.anddev.andengine.engine;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/** Ticks and touch dispatch both hold this engine's monitor, so they never run at once. */
public class Engine implements View.OnTouchListener {
    private static final long TICK_MILLIS = 1000 / 60;

    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final SoundManager mSoundManager = new SoundManager();
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private final Queue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
    private volatile Scene mScene;
    private volatile Thread mUpdateThread;
    private Vibrator mVibrator;

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    /** Starts the update thread (does nothing if it runs already). */
    public void start() {
        if (mUpdateThread != null) {
            return;
        }
        Thread thread = new Thread("UpdateThread") {
            @Override
            public void run() {
                runUpdateLoop(this);
            }
        };
        thread.setDaemon(true);
        mUpdateThread = thread;
        thread.start();
    }

    /** Stops the update thread; a tick in progress still finishes. */
    public void stop() {
        mUpdateThread = null;
    }

    private void runUpdateLoop(Thread pThread) {
        long last = System.nanoTime();
        while (mUpdateThread == pThread) {
            try {
                Thread.sleep(TICK_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.nanoTime();
            float secondsElapsed = (now - last) / 1e9f;
            last = now;
            synchronized (this) {
                if (mUpdateThread == pThread) {
                    onTick(secondsElapsed);
                }
            }
        }
    }

    private void onTick(float pSecondsElapsed) {
        Runnable runnable;
        while ((runnable = mUpdateThreadRunnables.poll()) != null) {
            runnable.run();
        }
        for (IUpdateHandler handler : mUpdateHandlers) {
            handler.onUpdate(pSecondsElapsed);
        }
        Scene scene = mScene;
        if (scene != null) {
            scene.onUpdate(pSecondsElapsed);
        }
    }

    /** Runs the runnable at the start of the next tick, on the update thread. */
    public void runOnUpdateThread(Runnable pRunnable) {
        mUpdateThreadRunnables.add(pRunnable);
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.remove(pUpdateHandler);
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public Scene getScene() {
        return mScene;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    public void enableVibrator(Context pContext) {
        mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(long pMilliseconds) throws IllegalStateException {
        if (mVibrator == null) {
            throw new IllegalStateException("enableVibrator was not called");
        }
        mVibrator.vibrate(pMilliseconds);
    }

    /** Touches on the render view: view pixels are scaled to the camera, then go to the scene. */
    @Override
    public boolean onTouch(View pView, MotionEvent pMotionEvent) {
        float x = pMotionEvent.getX();
        float y = pMotionEvent.getY();
        if (pView.getWidth() > 0 && pView.getHeight() > 0) {
            Camera camera = mEngineOptions.getCamera();
            x = x * camera.getWidth() / pView.getWidth();
            y = y * camera.getHeight() / pView.getHeight();
        }
        synchronized (this) {
            Scene scene = mScene;
            if (scene != null) {
                scene.onSceneTouchEvent(new TouchEvent(x, y, pMotionEvent.getAction(), pMotionEvent));
            }
        }
        return true;
    }
}
