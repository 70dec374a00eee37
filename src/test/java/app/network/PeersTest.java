/*
 * Runs the app up to the lobby through App and exchanges UDP with it from sockets on other
 * loopback addresses, as other phones would. Port 9921 carries the control packets that Packet
 * builds; port 9920 carries voice, a 4-byte big-endian length followed by PCM bytes. The tests
 * read the channel's peers, keyed by slot, the service's audio controller and the Microphone
 * shadow's static pcm to check announces, replies, who hears this phone and which track plays each
 * sender.
 */
package app.network;

import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.game.core.GameBean;
import com.game.wifitalkie2.App;
import com.game.wifitalkie2.Microphone;
import com.game.wifitalkie2.Peers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import common.util.ByteUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Discovery and voice between this app and other phones: the test's sockets on 127.0.0.2 and up.
 * Announces go to the broadcast address of the namespace's veth link (.ci/run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi", shadows = Microphone.class)
public class PeersTest {
    App app;
    GameBean game;
    UdpChannel channel;
    /**
     * Made for each test instance and closed in stop, so every test starts with fresh sockets.
     */
    DatagramSocket ann = Peers.socket("127.0.0.2", 9921);
    DatagramSocket bob = Peers.socket("127.0.0.3", 9921);

    @Before
    public void startTheLobby() {
        // pcm is static, so it is cleared before and after each test to keep one test's audio out
        // of the next.
        Microphone.pcm = new byte[0];
        app = new App();
        app.lobby();
        game = app.activity.game;
        // The UdpChannel whose peers the tests search by address.
        channel = app.service.get().talkController;
    }

    @After
    public void stop() {
        ann.close();
        bob.close();
        Microphone.pcm = new byte[0];
        app.stop();
    }

    /**
     * Mode 1 packets carry a name and a colour; the type is written at offset 4.
     */
    static byte[] packet(int type, String name, int colour) {
        Packet packet = new Packet(type, 1);
        packet.name = name;
        packet.extra = colour;
        return packet.toBytes();
    }

    /**
     * The length is written as given, so a test can send one that disagrees with the payload, such
     * as voice(9, pcm) with 8 bytes.
     */
    static byte[] voice(int length, byte[] pcm) {
        byte[] data = Arrays.copyOf(ByteUtil.intToBytes(length), 4 + pcm.length);
        System.arraycopy(pcm, 0, data, 4, pcm.length);
        return data;
    }

    static void send(DatagramSocket from, byte[] data, int port) throws Exception {
        from.send(new DatagramPacket(data, data.length, new InetSocketAddress("127.0.0.1", port)));
    }

    static DatagramPacket receive(DatagramSocket at) throws Exception {
        // A datagram longer than 20000 bytes would be cut to fit.
        DatagramPacket packet = new DatagramPacket(new byte[20000], 20000);
        at.receive(packet);
        return packet;
    }

    static void nothingComes(DatagramSocket at) throws Exception {
        // Waits 400 ms for silence; the timeout, which the try swallows, sets the socket back to
        // 3000 ms for later receives.
        at.setSoTimeout(400);
        try {
            fail("got " + receive(at).getLength() + " bytes");
        } catch (SocketTimeoutException expected) {
            at.setSoTimeout(3000);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 checks 10 ms apart, about three seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("never happened", i < 300);
            Thread.sleep(10);
        }
    }

    int slotOf(String address) throws InterruptedException {
        waitFor(() -> peer(address) >= 0);
        return peer(address);
    }

    int peer(String address) {
        // Peers are keyed by slot, so finding one by address means scanning every entry.
        for (int i = 0; i < channel.peers.size(); i++) {
            if (address.equals(channel.peers.valueAt(i).address)) {
                return channel.peers.keyAt(i);
            }
        }
        return -1;
    }

    @Test
    public void anAnnounceBroadcastsMyNameAndColour() throws Exception {
        // Bound to every local address on 9921 so that it also gets the broadcast announce.
        try (DatagramSocket everyone = Peers.socket("0.0.0.0", 9921)) {
            // Cleared so that message 1 looks the broadcast address up again; waitFor sees it set.
            channel.broadcastAddress = null;
            channel.sender.handler.sendEmptyMessage(1);
            waitFor(() -> channel.broadcastAddress != null);
            assertEquals("10.77.0.255", channel.broadcastAddress.getHostAddress());
            channel.sender.handler.sendEmptyMessage(1);
            byte[] data;
            // Other packets may reach the port first, so reading goes on until one has type 1.
            do {
                data = receive(everyone).getData();
            } while (ByteUtil.bytesToInt(data, 4) != 1);
            assertEquals(1, ByteUtil.bytesToInt(data, 12));
            int length = ByteUtil.bytesToInt(data, 16);
            assertEquals(game.playerName, new String(data, 20, length));
            assertEquals(game.playerColor, ByteUtil.bytesToInt(data, 20 + length));
        }
    }

    @Test
    public void aNewSenderBecomesAPeerAndGetsAReply() throws Exception {
        send(ann, packet(1, "Ann", 0xff112233), 9921);
        // A type 1 packet from a new sender gets a type 2 reply carrying this phone's name.
        byte[] reply = receive(ann).getData();
        assertEquals(2, ByteUtil.bytesToInt(reply, 4));
        assertEquals(game.playerName, new String(reply, 20, ByteUtil.bytesToInt(reply, 16)));
        // The test expects peer slots to start at 2.
        int slot = slotOf("127.0.0.2");
        assertTrue(slot >= 2);
        assertEquals(slot, channel.getOrCreatePlayer("127.0.0.2").status);
        PeerInfo peer = channel.peers.get(slot);
        assertEquals("Ann", peer.name);
        assertEquals(0xff112233, peer.color);
        assertTrue(app.service.get().handler.hasMessages(5));

        // A type 2 packet from a known peer updates its name and colour but gets no reply.
        send(ann, packet(2, "Anna", 0xff445566), 9921);
        nothingComes(ann);
        assertEquals("Anna", peer.name);
        assertEquals(0xff445566, peer.color);
        assertEquals(slot, channel.getOrCreatePlayer("127.0.0.2").status);

        byte[] tooLong = packet(1, "Bob", 1);
        // Overwrites the name length at offset 16 with 9977, far more than the packet holds; such
        // a packet brings neither a reply nor a peer.
        System.arraycopy(ByteUtil.intToBytes(9977), 0, tooLong, 16, 4);
        send(bob, tooLong, 9921);
        nothingComes(bob);
        assertEquals(-1, peer("127.0.0.3"));
    }

    @Test
    public void myVoiceGoesToTickedPeersOnly() throws Exception {
        try (DatagramSocket annEar = Peers.socket("127.0.0.2", 9920);
             DatagramSocket bobEar = Peers.socket("127.0.0.3", 9920)) {
            send(ann, packet(1, "Ann", 1), 9921);
            send(bob, packet(1, "Bob", 2), 9921);
            // Status 1 ticks the first peer; the second keeps its slot value as status and so gets
            // no voice.
            channel.peers.get(slotOf("127.0.0.2")).status = 1;
            slotOf("127.0.0.3");
            assertEquals(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    app.service.get().audioController.sender.recorder.getAudioSource());
            byte[] pcm = new byte[400];
            for (int i = 0; i < pcm.length; i++) {
                pcm[i] = (byte) i;
            }
            Microphone.pcm = pcm;
            DatagramPacket heard = receive(annEar);
            // 404 bytes: the 4-byte length plus 400 PCM bytes.
            assertEquals(404, heard.getLength());
            assertEquals(400, ByteUtil.bytesToInt(heard.getData(), 0));
            assertArrayEquals(pcm, Arrays.copyOfRange(heard.getData(), 4, 404));
            nothingComes(bobEar);

            // Mode 1 changes the recorder's source to MIC while it runs, and voice still goes out
            // afterwards.
            app.service.get().audioController.mode = 1;
            waitFor(() -> app.service.get().audioController.sender.recorder.getAudioSource()
                    == MediaRecorder.AudioSource.MIC);
            receive(annEar);
        }
    }

    @Test
    public void eachSendersVoicePlaysOnItsOwnTrack() throws Exception {
        List<Object[]> played = new CopyOnWriteArrayList<>();
        // Records every write to any AudioTrack together with the track written to.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(new Object[]{track, data}));
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        send(ann, packet(1, "Ann", 1), 9921);
        int annSlot = slotOf("127.0.0.2");
        try (DatagramSocket annMouth = Peers.socket("127.0.0.2", 0);
             DatagramSocket stranger = Peers.socket("127.0.0.4", 0);
             DatagramSocket quiet = Peers.socket("127.0.0.5", 0)) {
            send(annMouth, voice(8, pcm), 9920);
            waitFor(() -> played.size() == 1);
            AudioTrack annTrack = app.service.get().audioController.receiver.audioTracks.get(annSlot);
            // The voice from the peer's address plays on the track stored under that peer's slot.
            assertTrue(played.get(0)[0] == annTrack);
            assertArrayEquals(pcm, (byte[]) played.get(0)[1]);

            // A sender that never announced gets a peer named "Unknown" and a track of its own.
            send(stranger, voice(8, pcm), 9920);
            waitFor(() -> played.size() == 2);
            int strangerSlot = slotOf("127.0.0.4");
            assertEquals("Unknown", channel.peers.get(strangerSlot).name);
            assertNotSame(annTrack, played.get(1)[0]);

            // A new sender's first payload holds no whole frame; its track still plays what follows.
            send(quiet, voice(0, new byte[0]), 9920);
            send(quiet, voice(8, pcm), 9920);
            // Four writes: one each from the first two senders and two from the third, so its
            // empty payload also made a write.
            waitFor(() -> played.size() == 4);
            assertArrayEquals(pcm, (byte[]) played.get(3)[1]);

            // Lengths -1 and 9 disagree with the 8 payload bytes, and with ear set to 2 even a
            // matching packet goes unplayed, so the count stays at 4.
            send(annMouth, voice(-1, pcm), 9920);
            send(annMouth, voice(9, pcm), 9920);
            app.service.get().audioController.ear = 2;
            send(annMouth, voice(8, pcm), 9920);
            Thread.sleep(400);
            assertEquals(4, played.size());
        }
    }
}
