/*
 * Drives the overlay service that the app starts from the lobby, under Robolectric at 1280 by 720
 * pixels. Each test reaches the lobby, takes the running service and waits for its first peer.
 * Tests then feed raw touches to the icon window, draw frames to step animations, and send UDP
 * packets from a second loopback socket. After each step they idle the main looper so that work
 * posted by the service runs before any assertion. After each test the peer socket is closed and
 * the app stopped.
 */
package com.game.window;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.wifitalkie2.App;
import com.game.wifitalkie2.MainActivity;
import com.game.wifitalkie2.Microphone;
import com.game.wifitalkie2.Peers;
import com.game.wifitalkie2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.List;

import app.network.Packet;
import app.network.PeerInfo;
import app.network.UdpChannel;
import app.ui2.AnimatedPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi", shadows = Microphone.class)
public class TalkieServiceTest {
    App app;
    TalkieService service;
    DatagramSocket peer = Peers.socket("127.0.0.2", 9921);
    /**
     * w640dp by h360dp at xhdpi (two pixels per dp) gives a 1280 by 720 screen, so icon frames are
     * drawn on a full-screen bitmap.
     */
    Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));

    @Before
    public void startFromTheLobby() throws InterruptedException {
        app = new App();
        app.lobby();
        service = app.service.get();
        waitForPeers(1);
    }

    @After
    public void stop() {
        peer.close();
        app.stop();
    }

    /**
     * Runs every task now due on the main looper; the service's handler messages and window
     * updates wait there until this is called.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Coordinates are raw screen pixels, and each event is followed by an idle so its handling has
     * finished before the next event or assertion.
     */
    void drag(int action, int rawX, int rawY) {
        App.tapView(service.iconView, action, rawX, rawY);
        idle();
    }

    /**
     * Sends the same move twice with an idle after each, so the second event is handled once the
     * looper has applied the layout change from the first.
     */
    void moveTo(int rawX, int rawY) {
        drag(MotionEvent.ACTION_MOVE, rawX, rawY);
        drag(MotionEvent.ACTION_MOVE, rawX, rawY);
    }

    /**
     * Each draw steps the icon's animation by one frame, and the idle runs whatever that frame
     * posted.
     */
    void drawIcon(int times) {
        for (int i = 0; i < times; i++) {
            service.iconView.draw(canvas);
            idle();
        }
    }

    /** A peer at 127.0.0.2 announces itself to the service's control socket, where it gets the reply. */
    void announce(String name, int colour) throws Exception {
        Packet packet = new Packet(1, 1);
        packet.name = name;
        packet.extra = colour;
        byte[] data = packet.toBytes();
        // Counted before sending, so the wait below targets exactly one more peer than the service
        // already knows.
        int known = service.talkController.peers.size();
        peer.send(new DatagramPacket(data, data.length, new InetSocketAddress("127.0.0.1", 9921)));
        waitForPeers(known + 1);
    }

    /** This phone's own announce comes back too, through the namespace's broadcast address. */
    void waitForPeers(int count) throws InterruptedException {
        // Polls every 10 ms for at most 300 rounds, about three seconds, and stops early once the
        // count is reached; it does not fail on timeout, so a missing peer shows up in later
        // assertions.
        for (int i = 0; i < 300 && service.talkController.peers.size() < count; i++) {
            Thread.sleep(10);
        }
        idle();
    }

    @Test
    public void theNotificationOpensTheApp() {
        // The foreground notification's title, text and icon come from resources, and its content
        // intent opens MainActivity.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(service.getString(R.string.notification_title), shadowOf(notification).getContentTitle());
        assertEquals(service.getString(R.string.notification_text), shadowOf(notification).getContentText());
        assertEquals(R.drawable.small_icon, notification.getSmallIcon().getResId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(service, service.gameBean.talkieService);
    }

    @Test
    public void theIconIsDraggedToTheTargetOrSlidesToAnEdge() {
        // The icon starts on the right edge (x 0 with right gravity) and is centred vertically:
        // (720 - 120) / 2 = 300.
        WindowManager.LayoutParams icon = service.layoutState.mainParams;
        assertTrue(service.iconView.isAttachedToWindow());
        assertEquals(Gravity.RIGHT | Gravity.TOP, icon.gravity);
        assertEquals(0, icon.x);
        assertEquals((720 - 120) / 2, icon.y);
        drawIcon(1);
        drag(MotionEvent.ACTION_DOWN, 1200, 300);
        // With right gravity x counts leftward, so moving the finger from 1200 to 1100 gives x =
        // 100, while y follows the finger from 300 to 400.
        drag(MotionEvent.ACTION_MOVE, 1100, 400);
        assertEquals(100, icon.x);
        assertEquals(400, icon.y);
        assertTrue(service.panelView.isAttachedToWindow());
        drawIcon(4);
        assertEquals(2, service.panelView.subState);
        WindowManager.LayoutParams target = service.layoutState.panelParams;
        // The target panel sits at a fifth of the screen height: 720 / 5 = 144.
        assertEquals(720 / 5, target.y);
        // This host puts a window at its x and y, whatever its gravity; a window moves once laid out.
        moveTo(1100 + icon.x - target.x, 400 + target.y - icon.y);
        assertEquals(3, service.panelView.painter.state);
        moveTo(1100, 400);
        assertEquals(2, service.panelView.painter.state);
        // Released away from the target, the panel is removed and the icon switches to mode 3;
        // three frames later it has slid back to the right edge and is in mode 1.
        drag(MotionEvent.ACTION_UP, 1100, 400);
        assertFalse(service.panelView.isAttachedToWindow());
        assertEquals(3, service.iconView.mode);
        drawIcon(3);
        assertEquals(0, icon.x);
        assertEquals(1, service.iconView.mode);

        // A second drag, this time released on the target, makes the service stop itself and end
        // in state 6.
        drag(MotionEvent.ACTION_DOWN, 1100, 400);
        drag(MotionEvent.ACTION_MOVE, 1000, 300);
        drawIcon(4);
        moveTo(1000 + icon.x - target.x, 300 + target.y - icon.y);
        drag(MotionEvent.ACTION_UP, 1000, 300);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(6, service.serviceState);
    }

    @Test
    public void iconsOnlyOverlapPastTheirEdges() {
        // Places the panel by hand at the top-left corner with sub-state 2, the state in which
        // overlap is checked.
        service.panelView.subState = 2;
        service.layoutState.panelParams = service.layoutState.createParams(0, 0, Gravity.LEFT | Gravity.TOP, 120, 120, 0);
        service.windowManager.addView(service.panelView, service.layoutState.panelParams);
        WindowManager.LayoutParams icon = service.layoutState.mainParams;
        // Pairs of icon x and y: (120, 0) and (0, 120) only touch the panel's right and bottom
        // edges, and one pixel less on the non-zero axis must count as overlap.
        int[] touching = {120, 0, 0, 120};
        for (int i = 0; i < touching.length; i += 2) {
            icon.x = touching[i];
            icon.y = touching[i + 1];
            service.windowManager.updateViewLayout(service.iconView, icon);
            idle();
            assertFalse(service.isIconOverlapping());
            icon.x -= touching[i] > 0 ? 1 : 0;
            icon.y -= touching[i + 1] > 0 ? 1 : 0;
            service.windowManager.updateViewLayout(service.iconView, icon);
            idle();
            assertTrue(service.isIconOverlapping());
        }
        // With sub-state 1 the same overlapping position is not reported.
        service.panelView.subState = 1;
        assertFalse(service.isIconOverlapping());
    }

    @Test
    public void aTapOnTheIconOpensThePeerDialog() throws Exception {
        announce("Ann", 0xff00ff00);
        drawIcon(1);
        // A down and up at the same point with no move counts as a tap and opens the peer dialog
        // as an application overlay.
        drag(MotionEvent.ACTION_DOWN, 1200, 300);
        drag(MotionEvent.ACTION_UP, 1200, 300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        // Rows follow the slots; this phone's own announce can make a row too.
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        int row = 0;
        while (!"127.0.0.2".equals(service.talkController.peers.valueAt(row).address)) {
            row++;
        }
        PeerInfo ann = service.talkController.peers.valueAt(row);
        TextView name = list.getChildAt(row).findViewById(R.id.nameView);
        assertEquals("Ann", name.getText().toString());
        CheckBox box = list.getChildAt(row).findViewById(R.id.checkBox);
        assertFalse(box.isChecked());
        // Each click on the row's checkbox toggles that peer's status between 1 and 0.
        box.performClick();
        assertEquals(1, ann.status);
        box.performClick();
        assertEquals(0, ann.status);

        ImageButton voice = dialog.findViewById(R.id.voice_button);
        voice.performClick();
        assertEquals(1, service.audioController.mode);
        assertEquals(R.drawable.voice_mic, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        assertEquals(0, service.audioController.mode);

        ImageButton ear = dialog.findViewById(R.id.ear_button);
        idle();
        // Speakerphone starts on. Clicks cycle ear through 1, 2, 0 with images ear_on, ear_off,
        // ear_speaker; speakerphone is on only at ear 0, for example i = 0 gives ear 1, ear_on and
        // speakerphone off.
        assertTrue(service.gameBean.audioManager.isSpeakerphoneOn());
        int[] images = {R.drawable.ear_on, R.drawable.ear_off, R.drawable.ear_speaker};
        for (int i = 0; i < images.length; i++) {
            ear.performClick();
            idle();
            assertEquals((i + 1) % 3, service.audioController.ear);
            assertEquals(images[i], shadowOf(ear.getDrawable()).getCreatedFromResId());
            assertEquals(i == 2, service.gameBean.audioManager.isSpeakerphoneOn());
        }

        dialog.findViewById(R.id.volume_button).performClick();
        // The home button closes the dialog and starts MainActivity with FLAG_ACTIVITY_NEW_TASK,
        // which a start from a service context requires.
        dialog.findViewById(R.id.home_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent home = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aNewPeerJoinsTheOpenListAndFliesABubble() throws Exception {
        drawIcon(1);
        drag(MotionEvent.ACTION_DOWN, 1200, 300);
        drag(MotionEvent.ACTION_UP, 1200, 300);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        int before = list.getAdapter().getItemCount();
        announce("Bob", 0xff0000ff);
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertEquals(service.talkController.peers.size(), list.getAdapter().getItemCount());

        // Robolectric's global window list is read by reflection to find the bubble window; the
        // last AnimatedPanel in it is kept.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        AnimatedPanel bubble = null;
        for (View window : windows) {
            if (window instanceof AnimatedPanel) {
                bubble = (AnimatedPanel) window;
            }
        }
        assertNotNull(bubble);
        assertEquals("B", bubble.painter.text);
        assertEquals(4, bubble.painter.state);
        Bitmap drawn = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // One frame to start, twenty steps to the centre, where it stays twenty frames.
        for (int frame = 0; frame < 21; frame++) {
            bubble.draw(new Canvas(drawn));
            idle();
        }
        WindowManager.LayoutParams at = service.layoutState.tempParams;
        // Centred bubble: x = (1280 - 120) / 2 = 580 and y = (720 - 120) / 2 = 300; the pixel at
        // (3, 60) carries the colour Bob announced.
        assertEquals((1280 - 120) / 2, at.x);
        assertEquals((720 - 120) / 2, at.y);
        assertEquals(0xff0000ff, drawn.getPixel(3, 60));
        for (int frame = 0; frame < 20; frame++) {
            bubble.draw(new Canvas(drawn));
            idle();
        }
        // The bubble is still attached after its twenty frames at the centre; one more frame, the
        // forty-second in all, removes it.
        assertTrue(bubble.isAttachedToWindow());
        bubble.draw(new Canvas(drawn));
        idle();
        assertFalse(bubble.isAttachedToWindow());
    }

    @Test
    public void aRotationStoresTheIconsScreenY() {
        int[] location = new int[2];
        service.iconView.getLocationOnScreen(location);
        // Sets a wrong y; the configuration-change receiver must replace it with the y the icon
        // had on screen before.
        service.layoutState.mainParams.y = 7;
        service.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();
        assertEquals(location[1], service.layoutState.mainParams.y);
    }

    @Test
    public void stoppingReleasesEverything() throws Exception {
        // Captured before stopping, because the stop empties these fields and the threads are
        // joined at the end.
        Thread sender = service.audioController.sender.thread;
        Thread looper = service.talkController.workerThread;
        // Message 4 opens the dialog, and message 1 then makes the service stop itself.
        service.handler.sendEmptyMessage(4);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        service.handler.sendEmptyMessage(1);
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A peer's first packet may post message 5 just before the stop.
        service.handler.sendEmptyMessage(5);
        // Destroying after the late message 5 checks that the stop releases everything even with
        // that message still queued.
        app.service.destroy();
        app.service = null;
        idle();
        assertEquals(6, service.serviceState);
        assertFalse(service.iconView.isAttachedToWindow());
        assertFalse(dialog.isShowing());
        assertTrue(service.audioController.socket.isClosed());
        assertTrue(service.talkController.socket.isClosed());
        assertEquals(android.media.AudioRecord.STATE_UNINITIALIZED, service.audioController.sender.recorder.getState());
        assertEquals(0, service.audioController.receiver.audioTracks.size());
        assertEquals(0, service.talkController.peers.size());
        assertEquals(0, service.talkController.players.size());
        // Bounded joins keep the test from hanging if a worker thread does not end.
        sender.join(2000);
        looper.join(2000);
        assertFalse(sender.isAlive());
        assertFalse(looper.isAlive());
    }

    @Test
    public void aSecondStartReleasesTheFirst() {
        View icon = service.iconView;
        UdpChannel channel = service.talkController;
        // Starting the running service again releases the first start: its icon is detached, its
        // socket closed, only one configuration receiver stays registered and the state returns to
        // 1.
        app.service.startCommand(0, 2);
        idle();
        assertFalse(icon.isAttachedToWindow());
        assertTrue(channel.socket.isClosed());
        assertEquals(1, shadowOf(service.getApplication()).getReceiversForIntent(
                new Intent(Intent.ACTION_CONFIGURATION_CHANGED)).size());
        assertEquals(1, service.serviceState);
    }
}
