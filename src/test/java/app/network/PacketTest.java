/*
 * Builds Packets and reads their bytes back with bytesToInt, checking the big-endian layout of
 * both packet modes.
 */
package app.network;

import org.junit.Test;

import static common.util.ByteUtil.bytesToInt;
import static org.junit.Assert.assertEquals;

/**
 * Packet.toBytes read back at the offsets UdpChannel reads.
 */
public class PacketTest {
    @Test
    public void modeZeroIsSixteenBytes() {
        Packet packet = new Packet(2, 0);
        packet.playerSlot = 7;
        byte[] data = packet.toBytes();
        assertEquals(16, data.length);
        // The first int counts the bytes after it: 16 - 4 = 12; type, slot and mode follow at 4, 8
        // and 12.
        assertEquals(12, bytesToInt(data, 0));
        assertEquals(2, bytesToInt(data, 4));
        assertEquals(7, bytesToInt(data, 8));
        assertEquals(0, bytesToInt(data, 12));
    }

    @Test
    public void modeOneAddsTheNameAndExtra() {
        Packet packet = new Packet(1, 1);
        packet.name = "Zoë";
        packet.extra = 0xff336699;
        byte[] data = packet.toBytes();
        // The length comes from getBytes, so a multi-byte letter counts as its encoded bytes, not
        // as one char.
        int length = "Zoë".getBytes().length;
        // Length prefix, 16 header bytes, the name bytes, then 4 bytes of extra.
        assertEquals(4 + 16 + length + 4, data.length);
        assertEquals(data.length - 4, bytesToInt(data, 0));
        assertEquals(1, bytesToInt(data, 12));
        assertEquals(length, bytesToInt(data, 16));
        assertEquals("Zoë", new String(data, 20, length));
        // Extra sits right after the name, so its offset moves with the name's byte length.
        assertEquals(0xff336699, bytesToInt(data, 20 + length));
    }
}
