package app.network;

/**
 * UdpChannel keeps one per slot, and each packet from that slot updates value and message.
 */
public class PeerInfo{
	public int status;
	public int value;
	public String name;
	public String message;
}
