/*
 * Holds what the sender and receiver of one voice session share: the socket that audio goes out on
 * and comes in on, and mode, which picks the recording source. The constructor wires both to this
 * hub.
 */
package app.audio;

import com.game.window.TalkieService;

import java.net.MulticastSocket;

/**
 * 语音通讯类，发送接收管理器
 * 该类只是封装了通讯操作相关内容。
 *  通信主要有发送和接收两个对象.
 *   1 {@link AudioSenderThread} 发送方。线程，录制音频信号制作成UDP数据发送
 *   2 {@link AudioReceiver} 接收线程
 */
public class TalkieHub {
    public TalkieService service;
    public AudioSenderThread sender;
    public AudioReceiver receiver;
    public MulticastSocket socket;

    //mode 决定录音的音源
    public int mode,ear;

    public TalkieHub(TalkieService service) {
        this.service= service;
        sender=new AudioSenderThread(this,this.service);
        receiver=new AudioReceiver(this,this.service);
    }

}
