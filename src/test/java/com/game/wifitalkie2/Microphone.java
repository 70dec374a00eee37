package com.game.wifitalkie2;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's microphone, for the tests and the start command. Robolectric's own gives 22050 bytes as
 * the least buffer for 16-bit stereo, which AudioRecord refuses (not whole frames); this one gives
 * 40 ms, and each read hands out the PCM a test set, paced like a recorder.
 */
@Implements(AudioRecord.class)
public class Microphone {
    /** What each read returns; empty reads return nothing. */
    public static volatile byte[] pcm = new byte[0];
    /** A microphone that cannot be set up, as without its permission. */
    public static volatile boolean broken;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return broken ? AudioRecord.ERROR_BAD_VALUE : sampleRate * channelCount * 2 / 25;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) throws InterruptedException {
        Thread.sleep(20);
        byte[] samples = pcm;
        int length = Math.min(size, samples.length);
        System.arraycopy(samples, 0, data, offset, length);
        return length;
    }
}
