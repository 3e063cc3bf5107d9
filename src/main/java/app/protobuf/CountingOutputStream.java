/*
 * Output stream that discards every byte and only counts how many would have been written;
 * ProtobufDataEncoder uses it to measure a nested message before writing its length prefix.
 */
package app.protobuf;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public long byteCount = 0L;

    @Override
    public final void write(int value) {
        ++this.byteCount;
    }

    @Override
    public final void write(byte[] bytes) {
        this.byteCount += (long) bytes.length;
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) {
        // The last check catches int overflow of offset plus length, which would otherwise pass
        // the upper bound as a negative sum.
        if (offset >= 0 && offset <= bytes.length && length >= 0 && offset + length <= bytes.length && offset + length >= 0) {
            this.byteCount += (long) length;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
