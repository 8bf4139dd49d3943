/*
 * Base of the byte blocks in this package: holds the bytes it is given, and each subclass says what
 * its empty block is.
 */
package app.util;

abstract class ByteSource {
    private final byte[] bytes;

    ByteSource(final byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] emptyBytes();
}
