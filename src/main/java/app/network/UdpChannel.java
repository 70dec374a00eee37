/*
 * Receives packets on the shared socket in a loop while running is true. It maps each sender IP to
 * a slot in players and records that slot's color and name in peers. A type-1 packet also makes it
 * post message 2 with the sender's IP to sender's handler, so PacketSender replies to that host.
 * initBroadcast finds the address PacketSender broadcasts to. socket, sender and service must be
 * set before run starts.
 */
package app.network;

import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import common.util.ByteUtil;

import com.game.core.GameBean;
import com.game.window.TalkieService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class UdpChannel  implements  Runnable{

	public MulticastSocket socket;
	public GameBean bean;
	public PacketSender sender;
	public TalkieService service;
	public boolean running;
	public SparseArray<PeerInfo> players;
	public SparseArray<PeerInfo> peers;
	public InetAddress broadcastAddress;
	public Thread receiveThread;
	public Thread workerThread;
	public UdpChannel(GameBean bean,TalkieService service) {
		this.bean=bean;
		this.service=service;
		this.peers = new SparseArray<PeerInfo>();
		this.players = new SparseArray<PeerInfo>();
	}
	
	public final void initBroadcast(){
		try{
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()){
			List<InterfaceAddress> addresses = interfaces.nextElement().getInterfaceAddresses();
			for (int i = 0; i < addresses.size(); i++) {
        		InetAddress address = addresses.get(i).getBroadcast();
        		if (address != null) {
        			broadcastAddress = address;
                    // This break leaves only the current interface's address list. The outer loop
                    // goes on, so a broadcast address from a later interface replaces an earlier
                    // one.
                    break;
                }
			}
		}
		}catch(SocketException e){
			Log.v("TEST", "initBroadcast e:" + e.toString());

		}
	}
	
	public PeerInfo getOrCreatePlayer(String paramString)
	{
		for(int index = 0; index< this.players.size(); index++)	{
			PeerInfo localPlayer = this.players.valueAt(index);
			if (localPlayer.address.equals(paramString))
			return localPlayer;
		}

		PeerInfo localPlayer = new PeerInfo();
		localPlayer.address = paramString;

		// first free slot starting at 2
		int slot;
		for (slot = 2; (slot >= 0) && (this.players.get(slot) != null); slot++) {}

		// status holds the slot number, so with slots 2 and 3 taken a new address gets 4. Nothing
		// in this class removes a slot, and a repeated address returns its existing entry.
		localPlayer.status = slot;
		this.players.put(slot, localPlayer);
		return localPlayer;
	}
	
	public void run() {
	    byte[] buffer = new byte[10000];
	    DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
		while(running){
			try {
				// receive blocks until a datagram arrives, and buffer is reused, so each parse
				// reads the latest packet's bytes. Offsets follow Packet.toBytes: length at 0,
				// type at 4, slot at 8, mode at 12.
				socket.receive(datagram);
				String ip=datagram.getAddress().getHostAddress();
				int slot = getOrCreatePlayer(ip).status;

				int extra = 0;
				String name = null;

				// The length header and the sender's own slot field are read but ignored; the slot
				// comes from the sender's IP instead.
				ByteUtil.bytesToInt(buffer, 0);
				int type = ByteUtil.bytesToInt(buffer, 4);
				ByteUtil.bytesToInt(buffer, 8);

				int mode = ByteUtil.bytesToInt(buffer, 12);

				if (mode == 1){
				int nameLength = ByteUtil.bytesToInt(buffer, 16);
				// nameLength must leave room for the name and the extra field inside the buffer.
				// With length 2, the name is bytes 20-21 and extra is read at 22. A bad length
				// skips the packet.
				if (nameLength < 0 || nameLength > buffer.length - 24) {
					Log.v("TEST", "invalid name length:" + nameLength);
					continue;
				}
				name = new String(buffer, 20, nameLength);
				extra =ByteUtil.bytesToInt(buffer, 20 + nameLength);
				}
				if (type == 1)
				{
					Message localMessage = new Message();
					localMessage.what = 2;
					localMessage.obj = ip;
					this.sender.handler.sendMessage(localMessage);
				}
				PeerInfo peer = this.peers.get(slot);
				// Only a slot's first packet adds a peer and posts message 5 to the service. Later
				// packets overwrite color and name, with 0 and null when mode is not 1.
				if (peer == null){
					addPeer(slot, extra, name);
					service.handler.sendEmptyMessage(5);
				}else{
					peer.color = extra;
					peer.name = name;
				}
			} catch (IOException e) {
				Log.v("TEST", "error:" + e.toString());
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * index must already have a player in players, otherwise localPlayer.address throws.
	 */
	public void addPeer(int index,int color,String name){
		PeerInfo localPlayer = this.players.get(index);
		PeerInfo info = new PeerInfo();
		info.status = 0;
		info.color = color;
		info.name = name;
		info.address = localPlayer.address;
		
		this.peers.put(index, info);
		
	}

	
}
