/*
 * Wraps an image stream so that the first two source bytes pass through, followed by the fixed
 * EXIF_HEADER bytes, one orientation byte, and then the rest of the source. bytesRead counts the
 * bytes handed out and decides which of these sources serves each read. The inserted bytes consume
 * nothing from the wrapped stream. mark and reset are not supported.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream wrapper that adds an orientation exif header to an image stream.
 * Currently only orientation meta data is supported.
 *
 */
public final class OrientationExifStream extends FilterInputStream {

    private static final int PREFIX_LENGTH = 2;
    private static final byte[] EXIF_HEADER = new byte[] {
            (byte) 255, (byte) 225, 0, 28, 69, 120, 105, 102, 0, 0, 77, 77, 0, 0, 0, 0, 0, 8,
            0, 1, 1, 18, 0, 2, 0, 0, 0, 1, 0
    };
    private static final int ORIENTATION_POSITION = 2;
    private static final int EXIF_HEADER_LENGTH = EXIF_HEADER.length;
    /**
     * With the 29-element header this is 31: positions 2 to 30 come from EXIF_HEADER and position
     * 31 is the orientation byte.
     */
    private static final int ORIENTATION_OFFSET = PREFIX_LENGTH + EXIF_HEADER_LENGTH;

    private final byte orientation;
    private int bytesRead;

    public OrientationExifStream(InputStream inputStream, int orientation) {
        super(inputStream);
        // Accepts -1 through 8; any other value throws before any byte is read.
        if (orientation < -1 || orientation > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
        }
        this.orientation = (byte) orientation;
    }

    @Override
    public void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read() throws IOException {
        int result;
        // Below position 2 or past 31 the byte comes from the source; at end of stream (-1) the
        // counter is left unchanged.
        if (bytesRead < ORIENTATION_POSITION || bytesRead > ORIENTATION_OFFSET) {
            result = super.read();
        } else if (bytesRead == ORIENTATION_OFFSET) {
            result = orientation & 0xFF;
        } else {
            result = EXIF_HEADER[bytesRead - PREFIX_LENGTH] & 0xFF;
        }

        if (result != -1) {
            bytesRead++;
        }

        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result;
        if (bytesRead > ORIENTATION_OFFSET) {
            result = super.read(buffer, byteOffset, byteCount);
        } else if (bytesRead == ORIENTATION_OFFSET) {
            buffer[byteOffset] = orientation;
            result = 1;
        } else if (bytesRead < ORIENTATION_POSITION) {
            // Reading is capped at the first two bytes so a single call never crosses into the
            // header; from position 0, a 100-byte request returns at most 2 bytes.
            result = super.read(buffer, byteOffset, Math.min(ORIENTATION_POSITION - bytesRead, byteCount));
        } else {
            // From position 2 the whole remaining header is copied in one call, for example min(31
            // - 2, 100) = 29 bytes, which leaves the next call to return just the orientation
            // byte.
            result = Math.min(ORIENTATION_OFFSET - bytesRead, byteCount);
            System.arraycopy(EXIF_HEADER, bytesRead - PREFIX_LENGTH,
                    buffer, byteOffset, result);
        }

        // A -1 from the source is not added, so the position stays correct at end of stream.
        if (result > 0) {
            bytesRead += result;
        }

        return result;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = super.skip(byteCount);
        if (skipped > 0) {
            bytesRead += skipped;
        }
        return skipped;
    }

    @Override
    public void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
