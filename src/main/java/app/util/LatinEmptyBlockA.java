/*
 * Specializes ByteSource, handing the byte array to its constructor and overriding emptyBytes.
 */
package app.util;

import java.nio.charset.StandardCharsets;

final class LatinEmptyBlockA
        extends ByteSource {

    LatinEmptyBlockA(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] emptyBytes() {
        // Encodes the empty string as ISO-8859-1 each time it is called.
        return "".getBytes(StandardCharsets.ISO_8859_1);
    }
}
