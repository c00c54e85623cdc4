// Stand-in server media: generated silent MP3 / ADTS AAC audio, ID3v2 tags, small PNG/JPEG cover images and LRC lyrics for the stub server.
package com.samsung.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

public class Media {

    /**
     * MPEG-1 Layer III, 44.1 kHz, mono, no CRC. Side info and main data are all zero, which decodes
     * to silence. 1152 samples per frame.
     */
    public static byte[] mp3(int millis, int kbps) {
        int index = mp3BitrateIndex(kbps);
        int bitrate = MP3_BITRATES[index];
        int frameSize = 144 * bitrate * 1000 / 44100;
        int frames = (int) Math.ceil(millis * 44.1 / 1152.0);
        byte[] data = new byte[frames * frameSize];
        for (int f = 0; f < frames; f++) {
            int at = f * frameSize;
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xFB;
            data[at + 2] = (byte) (index << 4);
            data[at + 3] = (byte) 0xC4;
        }
        return data;
    }

    private static final int[] MP3_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private static int mp3BitrateIndex(int kbps) {
        int best = 11;
        for (int i = 1; i < MP3_BITRATES.length; i++) {
            if (MP3_BITRATES[i] <= kbps) {
                best = i;
            }
        }
        return kbps <= 0 ? 11 : best;
    }

    /**
     * ADTS AAC-LC, 44.1 kHz, mono. Each frame holds one silent single-channel element (no spectral
     * data) and the END element, zero-padded to the frame size of the given bitrate (the app sizes
     * its buffers from bitrate and duration); 1024 samples per frame.
     */
    public static byte[] adts(int millis, int kbps) {
        int length = Math.max(11, (int) Math.round(kbps * 1000 / 8.0 * 1024 / 44100));
        byte[] frame = {
                (byte) 0xFF, (byte) 0xF1, (byte) 0x50, (byte) (0x40 | (length >> 11)), (byte) (length >> 3),
                (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC, 0x00, 0x00, 0x00, 0x07};
        int frames = (int) Math.ceil(millis * 44.1 / 1024.0);
        byte[] data = new byte[frames * length];
        for (int f = 0; f < frames; f++) {
            System.arraycopy(frame, 0, data, f * length, frame.length);
        }
        return data;
    }

    /** An ID3v2.4 tag (UTF-8 text frames: title, artist, album, track number), as put before a song's audio in its file. */
    public static byte[] id3v2(String title, String artist, String album, int trackNo) {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        String[][] texts = {{"TIT2", title}, {"TPE1", artist}, {"TALB", album}, {"TRCK", String.valueOf(trackNo)}};
        for (String[] text : texts) {
            byte[] value = text[1].getBytes(StandardCharsets.UTF_8);
            frames.write(text[0].getBytes(StandardCharsets.US_ASCII), 0, 4);
            frames.write(syncsafe(value.length + 1), 0, 4);
            frames.write(new byte[]{0, 0, 3}, 0, 3);
            frames.write(value, 0, value.length);
        }
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        tag.write(new byte[]{'I', 'D', '3', 4, 0, 0}, 0, 6);
        tag.write(syncsafe(frames.size()), 0, 4);
        tag.write(frames.toByteArray(), 0, frames.size());
        return tag.toByteArray();
    }

    private static byte[] syncsafe(int size) {
        return new byte[]{(byte) ((size >> 21) & 0x7F), (byte) ((size >> 14) & 0x7F), (byte) ((size >> 7) & 0x7F), (byte) (size & 0x7F)};
    }

    public static byte[] png(String id) {
        return image(id, "png");
    }

    public static byte[] jpg(String id) {
        return image(id, "jpg");
    }

    private static byte[] image(String id, String format) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int hash = id.hashCode();
        Color color = Color.getHSBColor((hash & 0xFF) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, ((x / 16 + y / 16) % 2 == 0 ? color : color.darker()).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Lyrics as the lyric classes read them: LRC lines, Base64 of UTF-8; plain text drops the time tags. */
    public static String lyricsBase64(String[] lrcLines, boolean sync) {
        StringBuilder text = new StringBuilder();
        for (String line : lrcLines) {
            text.append(sync ? line : line.replaceFirst("^\\[[^\\]]*\\]", "")).append('\n');
        }
        return Base64.getEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
