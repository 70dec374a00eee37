/*
 * Drives a Robolectric MainActivity as its user and the system would. Each frame idles the main
 * looper for 16 ms and draws the decor view into a screen-sized bitmap, which runs
 * SceneView.onDraw and so advances the scene one step. The helpers build on each other: menu waits
 * for the intro scene, talkie taps play there, and lobby answers the microphone, allows overlays,
 * starts the requested service and waits for the lobby. stop drains the looper and destroys the
 * service if one was started.
 */
package com.game.wifitalkie2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.window.TalkieService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.audio.IntroScene;
import app.audio.TalkieScene;
import app.resources.Dimens;
import app.sprite.CanvasWidget;
import app.sprite.Sprite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its user and the system do: frames, taps, and the system's answers.
 */
public class App {
    /**
     * setup runs the activity through resume, so onCreate has set Dimens before the bitmap on the
     * next line is sized.
     */
    public MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public Bitmap screen = Bitmap.createBitmap(Dimens.screenWidth, Dimens.screenHeight, Bitmap.Config.ARGB_8888);
    public ServiceController<TalkieService> service;

    public Sprite scene() {
        return activity.sceneView.scene;
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Runs the messages due within the next 16 ms, including the activity's handler
            // messages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(screen));
        }
    }

    public void until(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Fails after 1000 frames.
            assertTrue("never reached", i < 1000);
            frames(1);
        }
    }

    /** A touch-down at the middle of a widget's bounds, in layout units. */
    public void tap(CanvasWidget widget) {
        // bounds holds left, top, right and bottom relative to x,y: x 100 with bounds 0 to 200
        // taps at 200.
        tap(widget.x + (widget.bounds[0] + widget.bounds[2]) / 2, widget.y + (widget.bounds[1] + widget.bounds[3]) / 2);
    }

    public void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Scaled up here because SceneView.onTouchEvent divides by the scale again.
        activity.sceneView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                x * Dimens.scaleX, y * Dimens.scaleY, 0));
    }

    public IntroScene menu() {
        // Waits for the intro scene at slot 1 with its status icon at state 0.
        until(() -> scene() instanceof IntroScene && scene().slot == 1 && ((IntroScene) scene()).statusIcon.state == 0);
        return (IntroScene) scene();
    }

    /** Play, up to the microphone question. */
    public TalkieScene talkie() {
        tap(menu().playButton);
        until(() -> scene() instanceof TalkieScene && scene().slot == 1);
        return (TalkieScene) scene();
    }

    public void answerMicrophone(boolean granted) {
        if (granted) {
            // Granted first so that later permission checks see it; MainActivity sends key 15
            // whatever the arrays say.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        activity.onRequestPermissionsResult(15, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Starts the service that the app asked for, as the system would. */
    public TalkieService startService() {
        // Robolectric records the activity's startService instead of running it; this builds the
        // service from that intent.
        Intent intent = shadowOf(activity).getNextStartedService();
        // create, then startCommand with flags 0 and start id 1.
        service = Robolectric.buildService(TalkieService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /** Play, with the microphone and drawing over apps allowed, to the lobby. */
    public TalkieScene lobby() {
        TalkieScene talkie = talkie();
        answerMicrophone(true);
        ShadowSettings.setCanDrawOverlays(true);
        // The service is started once the scene reaches slot 3, and slot 6 is the lobby.
        until(() -> talkie.slot == 3);
        startService();
        until(() -> talkie.slot == 6);
        return talkie;
    }

    public void stop() {
        // Runs pending main-looper messages before the service is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Calls onTouchEvent directly, skipping dispatch, with raw pixel coordinates rather than
     * layout units.
     */
    public static void tapView(View view, int action, int rawX, int rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.onTouchEvent(event);
    }
}
