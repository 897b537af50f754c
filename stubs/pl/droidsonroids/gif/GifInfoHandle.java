package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for android-gif-drawable's GifInfoHandle, whose decoder is native code for devices.
 * Plain: it splits the GIF into its frames (each with the header, palette and its own control
 * block) and decodes each with the platform's BitmapFactory, drawn over the previous frame.
 */
public class GifInfoHandle {

    private final List<byte[]> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private final int width;
    private final int height;
    private int loopCount = 1;
    private int current = -1;
    private int loop;

    public GifInfoHandle(String path) throws IOException {
        byte[] gif = Files.readAllBytes(new File(path).toPath());
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            throw new IOException("not a GIF: " + path);
        }
        width = u16(gif, 6);
        height = u16(gif, 8);
        int head = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
        int pos = head;
        int control = -1;
        try {
            while (gif[pos] != 0x3B) {
                int start = pos;
                if (gif[pos] == 0x21) {
                    int label = gif[pos + 1] & 0xFF;
                    if (label == 0xFF && new String(gif, pos + 3, 11, "US-ASCII").equals("NETSCAPE2.0")) {
                        loopCount = u16(gif, pos + 16);
                    }
                    pos = skipBlocks(gif, pos + 2);
                    if (label == 0xF9) {
                        control = start;
                    }
                } else if (gif[pos] == 0x2C) {
                    int packed = gif[pos + 9];
                    pos += 10 + ((packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0);
                    pos = skipBlocks(gif, pos + 1);
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    frame.write(gif, 0, head);
                    if (control >= 0) {
                        frame.write(gif, control, 8);
                    }
                    frame.write(gif, start, pos - start);
                    frame.write(0x3B);
                    frames.add(frame.toByteArray());
                    int delay = control >= 0 ? u16(gif, control + 4) : 0;
                    delays.add(delay > 1 ? delay * 10 : 100);
                    control = -1;
                } else {
                    throw new IOException("bad GIF block at " + pos);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // a truncated file keeps the frames read so far
        }
        if (frames.isEmpty()) {
            throw new IOException("GIF without frames: " + path);
        }
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static int skipBlocks(byte[] b, int pos) {
        while (b[pos] != 0) {
            pos += (b[pos] & 0xFF) + 1;
        }
        return pos + 1;
    }

    /**
     * Draws the next frame into buffer and returns its delay in ms, or -1 when the animation is
     * over (a single frame, or the last loop of a GIF that does not loop forever).
     */
    public synchronized long renderFrame(Bitmap buffer) {
        current = (current + 1) % frames.size();
        if (current == 0) {
            buffer.eraseColor(Color.TRANSPARENT);
        }
        byte[] frame = frames.get(current);
        Bitmap decoded = BitmapFactory.decodeByteArray(frame, 0, frame.length);
        if (decoded != null) {
            // Each decoded frame is only drawn over what the buffer already holds, so the disposal
            // method in its control block is not applied in this stub, unlike the library's native
            // decoder, which clears or restores the frame's area as the GIF asks before the next
            // frame.
            new Canvas(buffer).drawBitmap(decoded, 0, 0, null);
        }
        if (current == frames.size() - 1) {
            loop++;
            if (frames.size() == 1 || (loopCount != 0 && loop >= loopCount)) {
                return -1;
            }
        }
        return delays.get(current);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public synchronized int getCurrentFrameIndex() {
        return current;
    }

    public synchronized int getCurrentLoop() {
        return loop;
    }
}
