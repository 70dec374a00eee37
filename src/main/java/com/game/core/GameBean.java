package com.game.core;

import android.app.Application;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.game.window.TalkieService;

import java.util.Random;

import app.resources.ResourceConfig;
import app.ui.DrawableLoader;
import app.ui.PaintCache;

/**
 * The application: what the scenes, the service and the drawing code share. MainActivity sets the
 * handler and previousState, the scene request: a scene tag, 0 for none, -2 to finish.
 */
public class GameBean extends Application {
    public DrawableLoader imageCache;
    public PaintCache paintCache;
    public TalkieService talkieService;
    public Handler handler;
    public String playerName;
    public int playerColor;
    public int previousState;
    public AudioManager audioManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the static texts that LabelSprite and TalkieScene read.
        new ResourceConfig(getResources());
        imageCache = new DrawableLoader(this);
        paintCache = new PaintCache(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        playerName = Build.MODEL;
        playerColor = 0xff000000 | new Random().nextInt();
    }

    public boolean canDrawOverlay() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }
}
