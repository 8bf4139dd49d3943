/*
 * Subclass of ByteSource that passes its bytes up and supplies ISO-8859-1 empty bytes.
 */
package app.util;

import java.nio.charset.StandardCharsets;

final class LatinEmptyBlockB
        extends ByteSource {

    LatinEmptyBlockB(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] emptyBytes() {
        // Produces a new encoding of the empty string per call, using ISO-8859-1.
        return "".getBytes(StandardCharsets.ISO_8859_1);
    }
}
