package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Output stream that uses pooled byte arrays to reduce allocations.
 */
public class PooledByteStream extends ByteArrayOutputStream {

    /**
     * Creates PooledByteStream with the specified size.
     *
     * @param pool Byte array pool used to provide reusable byte arrays.
     * @param size Initial buffer size for the underlying byte array.
     */
    public PooledByteStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // The pool may return an array larger than requested, so buf.length can exceed both size
        // and DEFAULT_SIZE.
        this.buf = pool.getBuffer(Math.max(size, DEFAULT_SIZE));
    }

    /**
     * Creates PooledByteStream.
     *
     * @param pool Byte array pool used to provide reusable byte arrays.
     */
    public PooledByteStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    /**
     * Ensures that {@code i} more bytes fit into the stream's buffer, taking a larger buffer from the pool if needed.
     *
     * @param i Number of byte array elements used for capacity check.
     */
    public final void ensureCapacity(int i) {
        int sizeNeeded = this.count + i;
        if (sizeNeeded <= buf.length) {
            return;
        } else {
            // Asks for twice the required size to limit later regrowth. For example, count 300
            // plus 100 more gives 400, so 800 is requested. The pool may still hand back a larger
            // array.
            byte[] newBuf = pool.getBuffer(sizeNeeded * 2);
            // Only the count bytes already written are copied. The old array then goes back to the
            // pool and can be handed to another stream.
            System.arraycopy(buf, 0, newBuf, 0, count);
            pool.returnBuffer(buf);
            buf = newBuf;
            return;
        }
    }

    @Override
    public void close() throws IOException {
        // buf is null after close. finalize then passes null, which returnBuffer ignores, so the
        // array is not returned twice.
        pool.returnBuffer(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuffer(buf);
    }

    @Override // Override ByteArrayOutputStream
    public synchronized void write(int oneByte) {
        // Capacity is grown through the pool first, so super.write never needs to grow buf with an
        // array of its own.
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override // Override ByteArrayOutputStream
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    /**
     * Pool of reusable byte arrays. Size of the resuable pool is max{@code sizeLimit} bytes.
     */
    public static class ByteArrayPool {

        /**
         * Orders arrays by length, ascending. Lengths are never negative, so the subtraction
         * cannot overflow.
         */
        public final static Comparator<byte[]> BY_SIZE_COMPARATOR = new Comparator<byte[]>() {
            @Override
            public int compare(byte[] i, byte[] j) {
                return i.length - j.length;
            }
        };

        /**
         * Both lists hold the same arrays: buffers in the order they were returned (oldest first),
         * sizes sorted by length. totalSize is the sum of their lengths.
         */
        public final List<byte[]> buffers = new ArrayList<>();
        public final List<byte[]> sizes = new ArrayList<>(32);
        public final int sizeLimit;

        public int totalSize = 0;

        /**
         * Creates ByteArrayPool.
         *
         * @param sizeLimit Size limit for the reusable pool.
         */
        public ByteArrayPool(int sizeLimit) {
            this.sizeLimit = sizeLimit;
        }

        /**
         * Trim pool size to sizeLimit bytes.
         */
        public final synchronized void trim() {
            // Evicts the oldest returned arrays first, whatever their size.
            while (totalSize > sizeLimit) {
                byte[] b = buffers.remove(0);
                // Array equality is identity, so this removes exactly that array from sizes.
                sizes.remove(b);
                totalSize -= b.length;
            }
        }

        /**
         * Return a reusable byte array back to pool.
         *
         * @param buffer Reusable byte array.
         */
        public synchronized void returnBuffer(byte[] buffer) {
            // Arrays larger than sizeLimit are dropped, as is null (for example, from a closed
            // stream).
            if (buffer == null || buffer.length > sizeLimit) {
                return;
            } else {
                buffers.add(buffer);
                int pos = Collections.binarySearch(sizes, buffer, BY_SIZE_COMPARATOR);
                if (pos < 0) {
                    // A negative result encodes the insertion point as -(point) - 1. A positive
                    // one (equal length found) is used as-is, which keeps sizes sorted.
                    pos = -pos - 1;
                }
                sizes.add(pos, buffer);
                totalSize += buffer.length;
                trim();
                return;
            }
        }

        /**
         * Provide reusable byte array of the minimum size.
         *
         * @param size Minimum capacity of the reusable byte array.
         * @return Byte array with minimum capacity {@code size}.
         */
        public synchronized byte[] getBuffer(int size) {
            // sizes is ascending, so the first match is the smallest pooled array of at least size
            // bytes.
            for (int i = 0; i < sizes.size(); i++) {
                byte[] buffer = sizes.get(i);
                if (buffer.length >= size) {
                    totalSize -= buffer.length;
                    sizes.remove(i);
                    buffers.remove(buffer);
                    return buffer;
                }
            }
            // Freshly allocated arrays count toward totalSize only once they are returned.
            return new byte[size];
        }
    }

    public static final int DEFAULT_SIZE = 256;

    public final PooledByteStream.ByteArrayPool pool;

}
