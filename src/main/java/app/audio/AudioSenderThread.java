/*
 * Records PCM audio and sends each filled buffer over UDP to every peer marked active.
 * initRecorder() builds the AudioRecord from the hub's mode and sizes the buffer to match. run()
 * loops while enableSend is set, rebuilds the recorder whenever its source no longer matches mode,
 * and puts a 4-byte length prefix before each chunk. The socket and the peer list belong to other
 * objects, so the hub's socket must be open and the controller's peers filled before any packet
 * goes out.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.util.SparseArray;

import com.game.window.TalkieService;

import common.util.ByteUtil;

import app.network.PeerInfo;
import app.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * 音频采集及调用UDP进行数据的发送
 */
public class AudioSenderThread implements Runnable {
    /**
     * Created by initRecorder(); run() stops and releases it on a source mismatch and then has it
     * recreated.
     */
    public AudioRecord recorder = null;  //录音
    public boolean enableSend;           //开关
    /**
     * Set by run() after it releases the recorder, and cleared after one rebuild attempt.
     */
    public boolean mRestartRecord;       //重启
    public byte[] buffer;                //录音的缓存
    public Thread thread;                //线程

    /**
     * Supplies mode for the source choice and the shared socket used for every send.
     */
    public TalkieHub network;     //对应的发送接收管理器
    public TalkieService service;

    public AudioSenderThread(TalkieHub network, TalkieService service) {
        this.network = network;
        this.service = service;
    } //构造

    /**
     * 初始化录音：44100Hz、双声道、16位PCM。
     * 音源由mode决定：1为MIC，0为VOICE_COMMUNICATION，其它为0。
     */
    public final void initRecorder() {
        int sampleRate = 44100;
        int encodingBitRate = AudioFormat.ENCODING_PCM_16BIT;
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        // The buffer is the smallest size AudioRecord accepts for 44100 Hz stereo 16-bit audio,
        // which uses 4 bytes per sample frame.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                encodingBitRate);
        // Any mode other than 0 or 1 gives the default source, which run() treats as a mismatch
        // on every pass.
        int audioSource = network.mode == 1 ? MediaRecorder.AudioSource.MIC : (network.mode == 0
                ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.DEFAULT);
        this.recorder = new AudioRecord(audioSource,
                sampleRate, channelConfig, encodingBitRate, bufferSize);
        this.buffer = new byte[bufferSize];
    }

    /**
     * Audio录音发送线程，及自我检查。
     */
    @Override
    public void run() {
        int readSize = 0;

        while (this.enableSend) {
            // A released recorder reports uninitialized, so the next pass takes the restart branch.
            if (this.recorder.getState() == AudioRecord.STATE_INITIALIZED) {

                // True unless mode 0 is paired with VOICE_COMMUNICATION or mode 1 with MIC, so a
                // change to mode made elsewhere while recording triggers a rebuild.
                boolean audioError = !((network.mode == 0
                        && this.recorder.getAudioSource() == MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                        || (network.mode == 1
                        && this.recorder.getAudioSource() == MediaRecorder.AudioSource.MIC));


                //音源与mode不符时，释放录音，之后重建
                if (audioError) {
                    this.recorder.stop();
                    this.recorder.release();
                    this.mRestartRecord = true;
                    // Reset so that the next pass, which only rebuilds and does not read, fails
                    // the size check below instead of resending the old buffer.
                    readSize = 0;
                    continue;
                }
                // read() returns the byte count or a negative error code, and the check below
                // skips the error codes.
                readSize = this.recorder.read(this.buffer, 0,
                        this.buffer.length);
            } else if (this.mRestartRecord) {
                try {
                    initRecorder();
                    this.recorder.startRecording();
                } catch (Exception ex) {
                    Log.v("TEST", StringUtil.newBuilderWith("startRecording:")
                            .append(ex.toString()).toString());
                }

                // Cleared whatever the outcome, so each release gets one rebuild attempt.
                this.mRestartRecord = false;
            }

            if (readSize <= 0) {
                continue;
            }

            int headerLength = 4;
            byte[] data = this.buffer;

            //大小 + 内容
            byte[] packet = new byte[readSize + headerLength];
            //前半大小，后半内容
            byte[] header = ByteUtil.intToBytes(readSize);
            //copy
            System.arraycopy(header, 0, packet, 0, header.length);
            System.arraycopy(data, 0, packet, headerLength, readSize);

            //发送
            SparseArray<PeerInfo> bucket =
                                  service.talkController.peers;
            // Peers are visited in SparseArray key order. Only entries with status 1 are sent to,
            // each on port 9920.
            for (int index = 0; index < bucket.size(); index++) {
                PeerInfo peer = bucket.valueAt(index);
                if (peer == null || peer.status != 1) {
                    continue;
                }
                String audioHost = peer.address;

                //DatagramSocket套接字用来发送和接收UDP数据包
                DatagramSocket audioSocket = this.network.socket;
                // A failed send is logged and the loop moves on to the next peer, so one bad
                // address does not stop the others or the recording.
                try {
                    audioSocket.send(new DatagramPacket(packet, packet.length,
                            new InetSocketAddress(audioHost, 9920)));
                } catch (SocketException exception) {
                    Log.v("TEST", StringUtil.newBuilderWith("sendPacket Socket:")
                            .append(exception.toString()).toString());
                    exception.printStackTrace();
                } catch (IOException exception2) {
                    Log.v("TEST", StringUtil.newBuilderWith("sendPacket IO:")
                            .append(exception2.toString()).toString());
                    exception2.printStackTrace();
                }
            }

        }
    }

}
