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
		Vector localVector=new Vector();
		int i = 0;
		localVector.add(ByteUtil.intToBytes(this.type));
		i += 4;

		localVector.add(ByteUtil.intToBytes(this.playerSlot));
		i += 4;
		localVector.add(ByteUtil.intToBytes(this.mode));
		i += 4;

		if (this.mode == 1){
			// In mode 1, name must be non-null. It is encoded in the platform default charset,
			// which matches the decoding in UdpChannel.
			byte[] arrayOfByte2 = this.name.getBytes();
			int k = arrayOfByte2.length;
			localVector.add(ByteUtil.intToBytes(k));
			i += 4;
			localVector.add(arrayOfByte2);
			i += k;
			localVector.add(ByteUtil.intToBytes(this.extra));
			i += 4;
		}
		// The header holds i, which excludes its own 4 bytes. Mode 0 gives 12 plus 4, so 16 bytes.
		// Mode 1 with a two-byte name gives 22 plus 4, so 26 bytes.
		int j = 4 + i;
		byte[] arrayOfByte1 = new byte[j];
		byte[] arrayOfByte3 = ByteUtil.intToBytes(i);
		int m = 0;

		// length header first, then the collected fields
		for (int i1 = 0; i1 < arrayOfByte3.length; i1++)
		{
			arrayOfByte1[m] = arrayOfByte3[i1];
			m++;
		}

		for (int n = 0; n < localVector.size(); n++)
		{
			byte[] arrayOfByte4 = (byte[])localVector.get(n);
			for (int i2 = 0; i2 < arrayOfByte4.length; i2++)
			{
				arrayOfByte1[m] = arrayOfByte4[i2];
				m++;
			}
		}

		return arrayOfByte1;
	}
}
