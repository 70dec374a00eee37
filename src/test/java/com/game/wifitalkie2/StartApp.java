package com.game.wifitalkie2;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.audio.FadeScene;

/**
 * The start command (README): runs the app in Robolectric, its host, as its user and the system
 * would, and saves the screen as target/start-logo.png, start-menu.png and start-lobby.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi", shadows = Microphone.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        App app = new App();
        app.until(() -> app.scene() instanceof FadeScene && app.scene().slot == 2);
        save(app.screen, "start-logo");
        app.menu();
        save(app.screen, "start-menu");
        app.lobby();
        app.frames(30);
        save(app.screen, "start-lobby");
        app.stop();
    }

    static void save(Bitmap screen, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }
}
