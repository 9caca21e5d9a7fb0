// Stand-in for the camera device (CameraX, which no served package holds): writes the stand-in
// recorder's video file, an MP4 (ISO base media file) with one video track whose samples are the
// frames as JPEG pictures ('jpeg' sample entry), timed in milliseconds as they came. Frames go to
// the file as they come; the index (moov) is written when the recording ends.
package androidx.camera.video;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Mp4Writer {
    private static final int TIMESCALE = 1000;
    private static final int[] MATRIX = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};

    private final File file;
    private final RandomAccessFile out;
    private final long mdatStart;
    private final List<Integer> sizes = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private int width;
    private int height;

    Mp4Writer(File file) throws IOException {
        this.file = file;
        out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        ByteArrayOutputStream ftyp = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ftyp);
        d.writeBytes("isom");
        d.writeInt(0x200);
        d.writeBytes("isomiso2mp41");
        out.write(box("ftyp", ftyp.toByteArray()));
        mdatStart = out.getFilePointer();
        out.writeInt(8);
        out.writeBytes("mdat");
    }

    int frameCount() {
        return sizes.size();
    }

    /** The size of the first frame; later frames must have it too. */
    void add(byte[] jpeg, int width, int height, long timeMs) throws IOException {
        if (sizes.isEmpty()) {
            this.width = width;
            this.height = height;
        }
        out.write(jpeg);
        sizes.add(jpeg.length);
        times.add(timeMs);
    }

    void finish() throws IOException {
        long end = out.getFilePointer();
        out.seek(mdatStart);
        out.writeInt((int) (end - mdatStart));
        out.seek(end);
        out.write(moov());
        out.close();
    }

    void abandon() {
        try {
            out.close();
        } catch (IOException ignored) {
        }
        file.delete();
    }

    private byte[] moov() throws IOException {
        int count = sizes.size();
        long[] durations = new long[count];
        long total = 0;
        for (int i = 0; i < count; i++) {
            long next = i + 1 < count ? times.get(i + 1) - times.get(i) : (i > 0 ? durations[i - 1] : 100);
            durations[i] = Math.max(1, next);
            total += durations[i];
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // mvhd
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(TIMESCALE);
        d.writeInt((int) total);
        d.writeInt(0x00010000);
        d.writeShort(0x0100);
        d.write(new byte[10]);
        writeMatrix(d);
        d.write(new byte[24]);
        d.writeInt(2);
        byte[] mvhd = box("mvhd", take(bytes));

        d.writeInt(3); // version 0, track enabled and in movie
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(1);
        d.writeInt(0);
        d.writeInt((int) total);
        d.write(new byte[8]);
        d.writeShort(0);
        d.writeShort(0);
        d.writeShort(0);
        d.writeShort(0);
        writeMatrix(d);
        d.writeInt(width << 16);
        d.writeInt(height << 16);
        byte[] tkhd = box("tkhd", take(bytes));

        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(TIMESCALE);
        d.writeInt((int) total);
        d.writeShort(0x55C4); // "und"
        d.writeShort(0);
        byte[] mdhd = box("mdhd", take(bytes));

        d.writeInt(0);
        d.writeInt(0);
        d.writeBytes("vide");
        d.write(new byte[12]);
        d.write("VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
        byte[] hdlr = box("hdlr", take(bytes));

        d.writeInt(1);
        d.write(new byte[8]);
        byte[] vmhd = box("vmhd", take(bytes));

        d.writeInt(0);
        d.writeInt(1);
        d.write(box("url ", new byte[]{0, 0, 0, 1}));
        byte[] dinf = box("dinf", box("dref", take(bytes)));

        // 'jpeg' visual sample entry
        d.write(new byte[6]);
        d.writeShort(1);
        d.write(new byte[16]);
        d.writeShort(width);
        d.writeShort(height);
        d.writeInt(0x00480000);
        d.writeInt(0x00480000);
        d.writeInt(0);
        d.writeShort(1);
        byte[] name = new byte[32];
        byte[] text = "Photo - JPEG".getBytes(StandardCharsets.US_ASCII);
        name[0] = (byte) text.length;
        System.arraycopy(text, 0, name, 1, text.length);
        d.write(name);
        d.writeShort(0x18);
        d.writeShort(-1);
        byte[] entry = box("jpeg", take(bytes));
        d.writeInt(0);
        d.writeInt(1);
        d.write(entry);
        byte[] stsd = box("stsd", take(bytes));

        d.writeInt(0);
        d.writeInt(count);
        for (long duration : durations) {
            d.writeInt(1);
            d.writeInt((int) duration);
        }
        byte[] stts = box("stts", take(bytes));

        d.writeInt(0);
        d.writeInt(1);
        d.writeInt(1);
        d.writeInt(count);
        d.writeInt(1);
        byte[] stsc = box("stsc", take(bytes));

        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(count);
        for (int size : sizes) {
            d.writeInt(size);
        }
        byte[] stsz = box("stsz", take(bytes));

        d.writeInt(0);
        d.writeInt(1);
        d.writeInt((int) mdatStart + 8);
        byte[] stco = box("stco", take(bytes));

        byte[] stbl = box("stbl", stsd, stts, stsc, stsz, stco);
        byte[] minf = box("minf", vmhd, dinf, stbl);
        byte[] mdia = box("mdia", mdhd, hdlr, minf);
        byte[] trak = box("trak", tkhd, mdia);
        return box("moov", mvhd, trak);
    }

    private static void writeMatrix(DataOutputStream d) throws IOException {
        for (int value : MATRIX) {
            d.writeInt(value);
        }
    }

    private static byte[] take(ByteArrayOutputStream bytes) {
        byte[] taken = bytes.toByteArray();
        bytes.reset();
        return taken;
    }

    private static byte[] box(String type, byte[]... contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        int size = 8;
        for (byte[] content : contents) {
            size += content.length;
        }
        d.writeInt(size);
        d.writeBytes(type);
        for (byte[] content : contents) {
            d.write(content);
        }
        return bytes.toByteArray();
    }
}
