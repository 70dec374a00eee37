/*
 * Exercises MainActivity and its scenes end to end through App, with the Microphone shadow
 * standing in for recording. The tests cover the logo fade, menu, replay, back, link buttons,
 * microphone refusal, overlay permission, start failures, lobby buttons, exit and reopening. They
 * check scene slots, started intents and dialogs, the service's state and pixels drawn into App's
 * screen bitmap.
 */
package com.game.wifitalkie2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.net.DatagramSocket;

import app.audio.FadeScene;
import app.audio.IntroScene;
import app.audio.TalkieScene;
import app.resources.Dimens;
import app.resources.ResourceConfig;
import app.sprite.CanvasWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 640 x 360 dp at xhdpi, two pixels per dp, gives a 1280 x 720 screen, so both scales are 1 and
 * layout points equal pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi", shadows = Microphone.class)
public class MainActivityTest {
    App app;

    @Before
    public void launch() {
        // broken is static; it is reset because one test turns it on.
        Microphone.broken = false;
        app = new App();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The screen at a layout point, against a colour that the 16-bit images may round. */
    void assertPixel(int color, int x, int y) {
        int pixel = app.screen.getPixel((int) (x * Dimens.scaleX), (int) (y * Dimens.scaleY));
        for (int shift = 0; shift < 32; shift += 8) {
            // Each of the four bytes, alpha included, may differ by up to 8, so 0xb3 accepts 0xab
            // to 0xbb.
            assertEquals(color >>> shift & 0xff, pixel >>> shift & 0xff, 8);
        }
    }

    @Test
    public void launchFadesTheLogoInThenShowsTheMenu() {
        app.until(() -> app.scene() instanceof FadeScene && app.scene().slot == 2);
        assertPixel(0xffffb300, 640, 360);
        IntroScene intro = app.menu();
        assertEquals("v1.0", intro.versionText.text);
        assertPixel(0xff2e7d32, 400, 460);
    }

    @Test
    public void replayPlaysTheLogoAgainEveryTime() {
        for (int i = 0; i < 2; i++) {
            // Each replay has to reach FadeScene again, showing that the cached scene starts over
            // rather than staying at its end.
            app.tap(app.menu().replayButton);
            app.until(() -> app.scene() instanceof FadeScene);
        }
        app.menu();
    }

    @Test
    public void backOnTheMenuFinishes() {
        app.menu();
        app.activity.onBackPressed();
        // Finishing happens on a draw through previousState -2, hence the frames after back.
        app.frames(2);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void linksOpenTheirPages() {
        IntroScene intro = app.menu();
        String[] links = app.activity.getResources().getStringArray(R.array.links);
        // The order matches links[0] to links[2], which message codes 1 to 3 open.
        CanvasWidget[] buttons = {intro.progressBar, intro.facebookButton, intro.youtubeButton};
        for (int i = 0; i < buttons.length; i++) {
            app.tap(buttons[i]);
            app.frames(2);
            Intent intent = shadowOf(app.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
    }

    @Test
    public void aRefusedMicrophoneStillLetsTheTalkieGoOn() {
        TalkieScene talkie = app.talkie();
        app.frames(1);
        // The request uses code 15, as in handleMessage.
        assertEquals(15, shadowOf(app.activity).getLastRequestedPermission().requestCode);
        app.frames(5);
        // Without an answer the scene stays at slot 1.
        assertEquals(1, talkie.slot);
        app.answerMicrophone(false);
        app.frames(2);
        assertEquals(2, talkie.slot);
    }

    @Test
    public void withoutOverlayPermissionTheOpenButtonOpensItsSettings() {
        TalkieScene talkie = app.talkie();
        app.answerMicrophone(true);
        app.frames(1);
        assertEquals(5, talkie.startButton.state);
        assertEquals(3, talkie.titleBar.state);
        app.tap(talkie.startButton);
        app.frames(2);
        Intent settings = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The data is "package:" followed by the app's package name.
        assertEquals("package:com.game.wifitalkie2", settings.getDataString());
        app.frames(3);
        assertEquals(2, talkie.slot);
        ShadowSettings.setCanDrawOverlays(true);
        app.frames(1);
        // Once overlays are allowed the scene reaches slot 3 within a frame, with no tap.
        assertEquals(3, talkie.slot);
        assertEquals(1, talkie.wave.state);
    }

    /** The microphone, then the audio port, then the control port cannot be had. */
    @Test
    public void aTalkieThatCannotStartShowsTheBoxUntilATapEveryTime() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Visit 0 breaks the microphone and binds nothing; visits 1 and 2 hold the audio and then
        // the control port so the service cannot bind it.
        int[] takenPort = {0, 9920, 9921};
        for (int visit = 0; visit < takenPort.length; visit++) {
            Microphone.broken = visit == 0;
            // A null resource is allowed in try-with-resources and is simply not closed.
            try (DatagramSocket taken = visit == 0 ? null : new DatagramSocket(takenPort[visit])) {
                TalkieScene talkie = app.talkie();
                app.answerMicrophone(true);
                app.until(() -> talkie.slot == 3);
                app.startService();
                app.until(() -> talkie.slot == 5);
                // Twenty more frames show that the scene stays at slot 5 until a tap.
                app.frames(20);
                assertEquals(5, talkie.slot);
                assertPixel(0xffbe1b41, 640, 400);
                app.tap(640, 400);
                app.menu();
                assertEquals(6, app.service.get().serviceState);
                // Destroyed and cleared so the next visit starts a fresh service and stop does not
                // destroy it twice.
                app.service.destroy();
                app.service = null;
            }
        }
    }

    @Test
    public void nameColourAndHelpButtonsInTheLobby() {
        TalkieScene lobby = app.lobby();
        app.tap(lobby.optionA);
        app.frames(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ResourceConfig.nameText, shadowOf(dialog).getTitle());
        EditText name = (EditText) shadowOf(dialog).getView();
        name.setText("Ann");
        // The positive button stores the typed name and sends key 6 to the scene.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.frames(2);
        assertEquals("Ann", lobby.subtitle.text);

        int color = app.activity.game.playerColor;
        app.tap(lobby.optionB);
        app.frames(10);
        assertTrue(color != app.activity.game.playerColor);
        // The new colour is drawn at this layout point.
        assertPixel(app.activity.game.playerColor, 445, 250);

        app.tap(lobby.optionC);
        app.frames(2);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.activity.getString(R.string.help),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void exitFinishesAndTheServiceStays() {
        TalkieScene lobby = app.lobby();
        app.tap(lobby.okButton);
        app.until(() -> app.activity.isFinishing());
        // After exit the service is in state 5 with its icon view still attached.
        assertEquals(5, app.service.get().serviceState);
        assertTrue(app.service.get().iconView.isAttachedToWindow());
    }

    @Test
    public void cancelAndBackStopTheServiceAndGoToTheMenu() {
        app.tap(app.lobby().cancelButton);
        app.menu();
        assertEquals(6, app.service.get().serviceState);
        app.service.destroy();
        // onEnter is what a back press calls on the scene.
        app.lobby().onEnter();
        app.menu();
        assertEquals(6, app.service.get().serviceState);
    }

    @Test
    public void reopeningWhileTheServiceRunsGoesToTheLobby() {
        app.tap(app.lobby().okButton);
        app.until(() -> app.activity.isFinishing());
        // A second activity, opened while the service runs, goes straight to the lobby at slot 6
        // and stays open.
        App again = new App();
        again.until(() -> again.scene() instanceof TalkieScene && again.scene().slot == 6);
        assertFalse(again.activity.isFinishing());
    }
}
