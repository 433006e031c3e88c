/*
 * Part of the stand-in server (StandInServer), which stands in for the app's REST backend, Aliyun OSS, the APK
 * download host and the NIM server in tests and hand runs. This class makes the placeholder bytes of the seeded
 * objects at start-up: plain solid PNGs, single-frame GIFs, short silent WAVs and a small APK (zip) file.
 */
package com.zalnerio.student.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {

    private Media() {
    }

    /** A solid RGB PNG of w x h pixels. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
            z.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid single-frame GIF of w x h pixels (ImageIO's GIF writer). */
    static byte[] gif(int w, int h, int rgb) {
        try {
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "gif", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Half a second of silence: 8 kHz, 8-bit, mono PCM WAV. */
    static byte[] wav() {
        int n = 4000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write("RIFF".getBytes("US-ASCII"));
            writeIntLe(out, 36 + n);
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeIntLe(out, 16);
            out.write(new byte[]{1, 0, 1, 0});
            writeIntLe(out, 8000);
            writeIntLe(out, 8000);
            out.write(new byte[]{1, 0, 8, 0});
            out.write("data".getBytes("US-ASCII"));
            writeIntLe(out, n);
            for (int i = 0; i < n; i++) {
                out.write(128);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A zip file of about size bytes standing for the offered APK. */
    static byte[] apk(int size) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("stand-in APK of the update offer\n".getBytes("UTF-8"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            byte[] filler = new byte[Math.max(0, size - 300)];
            long v = 12345;
            for (int i = 0; i < filler.length; i++) {
                v = v * 6364136223846793005L + 1442695040888963407L;
                filler[i] = (byte) (v >>> 56);
            }
            zip.write(filler);
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void writeIntLe(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }
}
