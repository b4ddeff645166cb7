/*
 * Part of the stand-in for the mall server (see MallServer): stands in for the static file host
 * (images and H5 pages) under the static URL prefix, /static/. Every image (.png, .jpg, .jpeg,
 * .gif, .webp) is a small solid-colour PNG made in code (the colour follows the path, so different
 * images differ); a path without a file extension is an H5 page and gets a plain HTML page naming
 * it; other files (e.g. APKs) are not held and answer 404.
 */
package mallserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class StaticFiles {

    static final int SIZE = 96;
    static final List<String> IMAGE_EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "gif", "webp");

    private StaticFiles() {
    }

    static void register(Router router) {
        router.get("/static/**", StaticFiles::file);
    }

    /** GET /static/** */
    static Object file(Exchange ex) {
        String file = ex.path("**");
        String name = file.substring(file.lastIndexOf('/') + 1);
        if (!name.contains(".")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1></body></html>";
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
        }
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!IMAGE_EXTENSIONS.contains(extension)) {
            throw ApiError.notFound(file);
        }
        return new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png(SIZE, SIZE, colorOf(file))));
    }

    /** A muted colour picked from the path's hash. */
    static int colorOf(String path) {
        int h = path.hashCode();
        int r = 96 + ((h >>> 16) & 0x7f);
        int g = 96 + ((h >>> 8) & 0x7f);
        int b = 96 + (h & 0x7f);
        return (r << 16) | (g << 8) | b;
    }

    /** A width x height PNG (8-bit RGB) filled with one colour 0xRRGGBB. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                // Filter byte 0 (none), then the pixels.
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = new byte[13];
            putInt(header, 0, width);
            putInt(header, 4, height);
            header[8] = 8;  // bit depth
            header[9] = 2;  // colour type: RGB
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
