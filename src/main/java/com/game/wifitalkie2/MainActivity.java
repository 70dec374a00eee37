/*
 * Runs the app's scenes full screen and turns numbered handler messages into Android actions.
 * onCreate sets the Dimens scale from the display, installs this activity as the callback of a
 * main-looper handler kept on GameBean, and sets previousState to 1 so that the first draw takes
 * scene 1. SceneView reads previousState on every draw: a positive value swaps in that cached
 * scene, -2 finishes, and each frame ticks and draws the current scene before invalidating again.
 * Back presses, permission answers and dialog results reach the current scene through onEnter or
 * onKey.
 */
package com.game.wifitalkie2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.game.core.GameBean;
import com.game.window.TalkieService;

import java.util.Random;

import app.resources.Dimens;
import app.resources.ResourceConfig;
import app.sprite.Sprite;
import app.ui.ScreenFactory;

/**
 * Full-screen launcher: runs the scenes in a view of its own and handles the game messages.
 */
public class MainActivity extends Activity implements Handler.Callback {
    public GameBean game;
    public SceneView sceneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds only while the manifest names GameBean as the application class;
        // otherwise it throws ClassCastException.
        game = (GameBean) getApplication();
        // Images are scaled when first drawn, so the scale is set before any of them loads.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Dimens.screenWidth = metrics.widthPixels;
        Dimens.screenHeight = metrics.heightPixels;
        // A 2560 x 1440 display gives scaleX = scaleY = 2 and a corner radius of 60 pixels.
        Dimens.scaleX = metrics.widthPixels / 1280f;
        Dimens.scaleY = metrics.heightPixels / 720f;
        Dimens.cornerRadius = 30 * Dimens.scaleY;
        // Messages from any thread are handled on the main thread, where the dialogs and activity
        // starts below must run.
        game.handler = new Handler(Looper.getMainLooper(), this);
        // The first onDraw takes scene 1 from the ScreenFactory and clears this back to 0.
        game.previousState = 1;
        // The view's ScreenFactory is built with game here, after the scale and handler are in
        // place.
        sceneView = new SceneView(this);
        setContentView(sceneView);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back does not finish the activity by itself; the scene's onEnter
        // decides what happens.
        sceneView.scene.onEnter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Key 15 goes to the scene whatever the user answered; neither the request code nor the
        // results are read.
        sceneView.scene.onKey(15);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes not listed fall through and are still reported as handled.
        switch (msg.what) {
            case 1:
            case 2:
            case 3:
                // Codes 1 to 3 pick entries 0 to 2 of the links array, so code 2 opens links[1].
                String link = getResources().getStringArray(R.array.links)[msg.what - 1];
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                break;
            case 6:
                final EditText nameEdit = new EditText(this);
                nameEdit.setText(game.playerName);
                new AlertDialog.Builder(this).setTitle(ResourceConfig.nameText).setView(nameEdit)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            game.playerName = nameEdit.getText().toString();
                            sceneView.scene.onKey(6);
                        }).show();
                break;
            case 7:
                // ORing in 0xff000000 sets the alpha byte, so the random colour is always opaque.
                game.playerColor = 0xff000000 | new Random().nextInt();
                sceneView.scene.onKey(7);
                break;
            case 8:
                new AlertDialog.Builder(this).setMessage(R.string.help)
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            case 9:
                sceneView.scene.onKey(9);
                break;
            case 10:
            case 11:
                // Code 10 turns the speakerphone on and 11 turns it off.
                game.audioManager.setSpeakerphoneOn(msg.what == 10);
                break;
            case 12:
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
                break;
            case 13:
                Intent service = new Intent(this, TalkieService.class);
                // From Android O a service started while the app may be in the background has to
                // go through startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(service);
                } else {
                    startService(service);
                }
                break;
            case 14:
                // Sent from the service's dialog, also after this activity has finished.
                game.startActivity(new Intent(game, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 15:
                // With the permission held the scene gets key 15 at once; otherwise the request
                // uses code 15 and onRequestPermissionsResult sends the same key after the answer.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    sceneView.scene.onKey(15);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 15);
                }
                break;
        }
        // Returning true from a Handler.Callback stops the Handler from passing the message to its
        // own handleMessage.
        return true;
    }

    /**
     * Takes the scene that previousState asks for, then runs one frame of it per draw.
     */
    public class SceneView extends View {
        /**
         * This field initializer reads the outer activity's game, so the view may only be built
         * after onCreate has assigned game.
         */
        public ScreenFactory screens = new ScreenFactory(game);
        public Sprite scene;
        public long lastFrame = SystemClock.uptimeMillis();

        public SceneView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // -2 finishes, a positive value loads that scene, and 0 keeps the current one.
            int request = game.previousState;
            if (request == -2) {
                // Returning without invalidate requests no further frames.
                finish();
                return;
            }
            if (request > 0) {
                // Scenes are cached: update() builds their sprites afresh.
                scene = screens.getScreen(request);
                scene.update();
                // A cached scene starts again from slot 0 each time it is taken.
                scene.slot = 0;
                // Clearing the request means the scene is taken once; a later positive write
                // switches again.
                game.previousState = 0;
            }
            long now = SystemClock.uptimeMillis();
            scene.release();
            // Ticks get the milliseconds since the previous frame: frames at 1000 and 1016 ms give
            // 16.
            scene.tick(now - lastFrame);
            lastFrame = now;
            scene.draw(canvas);
            // Invalidating from onDraw schedules the next draw, so the scene keeps running while
            // the view is shown.
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Dividing by the scale maps pixels back to 1280 x 720 layout units: x 640 at scaleX 2
            // becomes 320. Returning true keeps the following moves and ups coming to this view.
            scene.onTouch(event.getX() / Dimens.scaleX, event.getY() / Dimens.scaleY, event);
            return true;
        }
    }
}
