// Stand-in for the LAME MP3 encoder wrapper (com.pocketdigi.utils, a JNI library not served by a registry). The native
// encoder cannot run here: raw2mp3 wraps the raw 16-bit PCM in a WAV (RIFF) header instead, so the file written is
// playable audio of the same sound, though not MP3-encoded. The raw PCM holds each sample low byte first, as the WAV
// data does. Returns false when the raw file cannot be read or the target written.
package com.pocketdigi.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FLameUtils {
    private final int numChannels;
    private final int sampleRate;

    /** numChannels: 1 单声道, 2 立体声; sampleRate: 采样率 Hz; bitRate: 码率 kbit/s */
    public FLameUtils(int numChannels, int sampleRate, int bitRate) {
        this.numChannels = numChannels;
        this.sampleRate = sampleRate;
    }

    public boolean raw2mp3(String rawPath, String mp3Path) {
        File raw = new File(rawPath);
        if (!raw.isFile()) return false;
        int dataLength = (int) raw.length();
        int byteRate = sampleRate * numChannels * 2;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(raw)));
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mp3Path)))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataLength));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) numChannels));
            out.writeInt(Integer.reverseBytes(sampleRate));
            out.writeInt(Integer.reverseBytes(byteRate));
            out.writeShort(Short.reverseBytes((short) (numChannels * 2)));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataLength));
            for (int i = 0; i < dataLength / 2; i++) out.writeShort(in.readShort());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
