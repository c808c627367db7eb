// Stand-in for the JDK-internal sun.misc.BASE64Encoder, which the app shipped beside itself and
// which Java 17 and Android no longer have. Lines of 76 characters (57 input bytes), each full line
// ended by "\n"; encode() leaves the last, shorter line unended, encodeBuffer() ends every line.
// Compiled into the module jdk.unsupported (javac --patch-module jdk.unsupported=stubs).
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
    private static final int BYTES_PER_LINE = 57;

    public String encode(byte[] data) {
        return encode(data, false);
    }

    public String encodeBuffer(byte[] data) {
        return encode(data, true);
    }

    private static String encode(byte[] data, boolean endEveryLine) {
        StringBuilder out = new StringBuilder();
        Base64.Encoder encoder = Base64.getEncoder();
        for (int from = 0; from < data.length; from += BYTES_PER_LINE) {
            int to = Math.min(from + BYTES_PER_LINE, data.length);
            byte[] line = new byte[to - from];
            System.arraycopy(data, from, line, 0, line.length);
            out.append(encoder.encodeToString(line));
            if (endEveryLine || line.length == BYTES_PER_LINE) {
                out.append('\n');
            }
        }
        return out.toString();
    }
}
