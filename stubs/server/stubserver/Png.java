// Stand-in for the app's server and the static-map service (test support only): a minimal PNG
// encoder for opaque 8-bit RGB images, built on java.util.zip so it needs no java.awt/javax.imageio.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Png {
    private Png() {}

    /** Encodes w*h pixels given as 0xRRGGBB, row-major, row 0 (the top/north edge) first. */
    static byte[] rgb(int w, int h, int[] pixels) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter type 0 (None) for every row
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                raw[i++] = (byte) (p >> 16);
                raw[i++] = (byte) (p >> 8);
                raw[i++] = (byte) p;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type: truecolour, no alpha => every pixel opaque
        chunk(out, "IHDR", ihdr);                 // bytes 10..12 (compression, filter, interlace) stay 0
        chunk(out, "IDAT", zlib(raw));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static byte[] solid(int w, int h, int rgb) {
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, rgb);
        return rgb(w, h, pixels);
    }

    /** zlib stream (RFC 1950: header + deflate + Adler-32), as InflaterInputStream expects. */
    static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(head, 4, 4);
        crc.update(data);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        out.writeBytes(head);
        out.writeBytes(data);
        out.writeBytes(tail);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
