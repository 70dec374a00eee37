/*
 * Sends this player's name and color as type-1 or type-2 packets over the UdpChannel's socket to
 * port 9921, from its own Looper thread. Message 1 broadcasts an announcement. UdpChannel posts
 * message 2 with a sender's IP string after a type-1 packet arrives, and that message answers the
 * host directly. handler stays null until run executes, so this thread must start before anything
 * posts to it.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.game.core.GameBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class PacketSender implements Runnable, Handler.Callback{

	public Handler handler;
	public GameBean bean;
	public UdpChannel udp;
	
	public PacketSender(GameBean paramGameBean,UdpChannel paramUdpChannel){
		this.bean = paramGameBean;
		this.udp = paramUdpChannel;
	}
	
	@Override
	public void run() {
		// Looper.prepare must come before the Handler is built. loop then blocks this thread,
		// passing each message to handleMessage, and the broadcast is the first message queued.
		Looper.prepare();
		this.handler = new Handler(Looper.myLooper(), this);
		this.handler.sendEmptyMessage(1);
		Looper.loop();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Packet arg2;
		byte[] data;
		switch (msg.what){
		case 1:
		arg2 = new Packet(1, 1);
		arg2.name = this.bean.playerName;
		arg2.extra = this.bean.playerColor;
		if (this.udp.broadcastAddress != null) {
			data = arg2.toBytes();
			try {
				DatagramPacket packet = new DatagramPacket(data, data.length, this.udp.broadcastAddress, 9921);
				this.udp.socket.send(packet);
			} catch (SocketException e) {
				Log.v("TEST", "sendPacket Socket:" + e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("TEST", "sendPacket IO:" + e.toString());
				e.printStackTrace();
			}
		} else {
			// With no broadcast address yet, this branch only looks one up and sends nothing. Only
			// another message 1 retries the send.
			this.udp.initBroadcast();
		}
		return true;
		case 2:
		String ip = (String)msg.obj;
		 arg2 = new Packet(2, 1);
		 arg2.name = this.bean.playerName;
		 arg2.extra = this.bean.playerColor;
		 data = arg2.toBytes();
		 try {
			 DatagramPacket packet = new DatagramPacket(data, data.length, new InetSocketAddress(ip, 9921));
			 this.udp.socket.send(packet);
		 } catch (SocketException e) {
			 Log.v("TEST", "sendPacket Socket:" + e.toString());
			 e.printStackTrace();
		 } catch (IOException e) {
			 Log.v("TEST", "sendPacket IO:" + e.toString());
			 e.printStackTrace();
		 }
		return true;
		}
		return true;
	}
}
