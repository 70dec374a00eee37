package app.network;

/**
 * UdpChannel keeps one per slot, and each packet from that slot updates color and name.
 */
public class PeerInfo{
	public int status;
	public int color;
	public String address;
	public String name;
}
