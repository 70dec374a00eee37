package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.util.SparseArray;

import app.network.PeerInfo;
import common.util.ByteUtil;

import com.game.window.TalkieService;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Reads voice datagrams from the owner's socket and plays each sender's PCM on a separate
 * AudioTrack, keyed by player id.
 */
public class AudioReceiver implements Runnable {
	public boolean running;
	public Thread thread;
	public byte[] header = new byte[4];
	public TalkieService gameWindow;
	public TalkieHub owner;
	public SparseArray<AudioTrack> audioTracks;

	public AudioReceiver(TalkieHub audioController, TalkieService gameWindow) {
		this.gameWindow = gameWindow;
		audioTracks = new SparseArray<AudioTrack>();
		owner = audioController;
	}

	@Override
	public void run() {
		// A datagram longer than 10000 bytes is cut to the buffer length by receive.
		byte[] audioPack = new byte[10000];
		DatagramPacket datagramPack = new DatagramPacket(audioPack, audioPack.length);
		while (running) {
			String sourceIP;
			try {
				owner.socket.receive(datagramPack);
				// While ear is 2, packets are still read from the socket but dropped before
				// decoding.
				if(owner.ear==2){
					continue;
				}
				sourceIP = datagramPack.getAddress().getHostAddress();
				// The first four bytes carry the length of the PCM payload that follows.
				System.arraycopy(audioPack, 0, header, 0, header.length);
				int dataLength = ByteUtil.bytesToInt(header, 0);
				int offset = header.length;
				int available = datagramPack.getLength() - offset;
				// Rejects negative lengths and lengths beyond the bytes actually received, so the
				// copy below never reads past this datagram.
				if (dataLength < 0 || dataLength > available) {
					continue;
				}
				byte[] PCMArray = new byte[dataLength];
				System.arraycopy(audioPack, offset, PCMArray, 0, dataLength);
				PeerInfo player = gameWindow.talkController.getOrCreatePlayer(sourceIP);
				// The track key is the sender's slot, which its player keeps in status.
				int playerId = player.status;
				if(gameWindow.talkController.peers.get(playerId)==null){
					gameWindow.talkController.addPeer(playerId,-1,"Unknown");
				}
				AudioTrack audioTrack = audioTracks.get(playerId);
				if (audioTrack == null) {
					// The id is checked again under the lock so only one track is created for each
					// id.
					synchronized (this) {
						audioTrack = audioTracks.get(playerId);
						if (audioTrack == null) {
							// The track buffer is twice the first packet's payload in whole 4-byte
							// frames, at least one: for example, a 1024-byte payload gives 2048 bytes.
							int bufferSize = Math.max(4, dataLength * 2 / 4 * 4);
							audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100,
									AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
									AudioTrack.MODE_STREAM);
							audioTracks.put(playerId, audioTrack);
							audioTrack.play();
						}
					}
				}

				// A track found stopped is restarted before writing, so its audio is not lost.
				if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
					audioTrack.play();
				}
				audioTrack.write(PCMArray, 0, dataLength);

			} catch (IOException e) {
				Log.v("TEST", "Track e:" + e.toString());
				e.printStackTrace();
			}
		}
	}

}
