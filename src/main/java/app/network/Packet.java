package app.network;

import common.util.ByteUtil;

import java.util.Vector;

public class Packet{
	public int type;
	public int playerSlot;
	public String name;
	public int extra;
	public int mode;
	public Packet(int type,int mode){
		this.type=type;
		this.mode=mode;
	}
	/**
	 * Layout: total length, type, playerSlot, mode, and in mode 1 also name length, name bytes and
	 * extra. All ints are 4 bytes.
	 */
	public byte[] toBytes(){
		Vector<byte[]> fields=new Vector<byte[]>();
		int length = 0;
		fields.add(ByteUtil.intToBytes(this.type));
		length += 4;

		fields.add(ByteUtil.intToBytes(this.playerSlot));
		length += 4;
		fields.add(ByteUtil.intToBytes(this.mode));
		length += 4;

		if (this.mode == 1){
			// In mode 1, name must be non-null. It is encoded in the platform default charset,
			// which matches the decoding in UdpChannel.
			byte[] nameBytes = this.name.getBytes();
			fields.add(ByteUtil.intToBytes(nameBytes.length));
			length += 4;
			fields.add(nameBytes);
			length += nameBytes.length;
			fields.add(ByteUtil.intToBytes(this.extra));
			length += 4;
		}
		// The header holds length, which excludes its own 4 bytes. Mode 0 gives 12 plus 4, so 16
		// bytes. Mode 1 with a two-byte name gives 22 plus 4, so 26 bytes.
		byte[] packet = new byte[4 + length];
		byte[] header = ByteUtil.intToBytes(length);
		int position = 0;

		// length header first, then the collected fields
		for (int i = 0; i < header.length; i++)
		{
			packet[position] = header[i];
			position++;
		}

		for (int n = 0; n < fields.size(); n++)
		{
			byte[] field = fields.get(n);
			for (int i = 0; i < field.length; i++)
			{
				packet[position] = field[i];
				position++;
			}
		}

		return packet;
	}
}
