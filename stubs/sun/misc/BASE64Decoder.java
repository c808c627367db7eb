// Stand-in for the JDK-internal sun.misc.BASE64Decoder, which the app shipped beside itself and
// which Java 17 and Android no longer have: decodes Base64 text, skipping line breaks.
// Compiled into the module jdk.unsupported (javac --patch-module jdk.unsupported=stubs).
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
