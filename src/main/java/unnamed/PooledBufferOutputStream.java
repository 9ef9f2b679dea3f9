/*
 * Single bytes and small arrays collect in the pooled buffer and go to the wrapped stream when it
 * fills or on flush(). Large arrays bypass it when nothing is pending. close() flushes, closes the
 * wrapped stream, then returns the array.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Buffers writes in an array borrowed from a ArrayPool, 65536 bytes by default, and returns it to
 * the pool on close.
 */
public final class PooledBufferOutputStream extends OutputStream {

    private final OutputStream out;

    private ArrayPool pool;

    private byte[] buffer;

    /**
     * Count of pending bytes; after every write returns it is below buffer.length, because a full
     * buffer is flushed at once.
     */
    private int position;

    public PooledBufferOutputStream(OutputStream out, ArrayPool pool) {
        this(out, pool, 65536);
    }

    PooledBufferOutputStream(OutputStream out, ArrayPool pool, int bufferSize) {
        this.out = out;
        this.pool = pool;
        // All size checks use the length of the array the pool returns, not bufferSize.
        this.buffer = pool.get(bufferSize, byte[].class);
    }

    @Override
    public void write(int oneByte) throws IOException {
        buffer[position++] = (byte) oneByte;
        flushIfFull();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        int bytesCopied = 0;
        do {
            // Example with a 65536-byte buffer: 1000 pending bytes and a 100000-byte write copy
            // 64536 bytes and flush. The remaining 35464 bytes are then copied, since they are
            // smaller than the buffer.
            if (position == 0 && (length - bytesCopied) >= this.buffer.length) {
                out.write(buffer, offset + bytesCopied, length - bytesCopied);
                break;
            }
            int bytesToCopy = Math.min(length - bytesCopied, this.buffer.length - position);
            System.arraycopy(buffer, offset + bytesCopied, this.buffer, position, bytesToCopy);
            position += bytesToCopy;
            bytesCopied += bytesToCopy;
            flushIfFull();
        } while (bytesCopied < length);
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    private void flushBuffer() throws IOException {
        if (position > 0) {
            out.write(buffer, 0, position);
            position = 0;
        }
    }

    private void flushIfFull() throws IOException {
        if (position == buffer.length) {
            flushBuffer();
        }
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            out.close();
        }
        // The buffer is null afterwards, so the stream must not be written again.
        releaseBuffer();
    }

    private void releaseBuffer() {
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }
}
