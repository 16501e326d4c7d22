package calnonex.android.uuid;

/**
 * Encodes and decodes Base64 data using the standard alphabet with '=' padding.
 */
public class BASE64 {

    /**
     * Convenience method for encoding data to a Base64-encoded String.
     *
     * @param source
     *           The data to convert
     * @return returns the Base64-encoded version of the data.
     */
    public static char[] encode(byte[] source) {
        char[] encodeCharMap = new char[(source.length + 2) / 3 * 4];
        for (int i = 0, index = 0; i < source.length; i += 3, index += 4) {
            // pack up to three bytes into a 24-bit value; missing bytes stay zero
            int triplet = (source[i] & 0xff) << 8;
            if ((i + 1) < source.length) {
                triplet |= (source[i + 1] & 0xff);
            }
            triplet <<= 8;
            if ((i + 2) < source.length) {
                triplet |= (source[i + 2] & 0xff);
            }

            boolean hasSecond = (i + 1) < source.length;
            boolean hasThird = (i + 2) < source.length;
            encodeCharMap[index + 3] = alphabet[hasThird ? triplet & 0x3F : 64];
            triplet >>= 6;
            encodeCharMap[index + 2] = alphabet[hasSecond ? triplet & 0x3F : 64];
            triplet >>= 6;
            encodeCharMap[index + 1] = alphabet[triplet & 0x3F];
            triplet >>= 6;
            encodeCharMap[index + 0] = alphabet[triplet & 0x3F];
        }
        return encodeCharMap;
    }

    private static char[] alphabet
            = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/" + "=")
            .toCharArray();

    private static byte[] codes = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            codes[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            codes[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            codes[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            codes[i] = (byte) (52 + i - '0');
        }

        codes['+'] = 62;
        codes['/'] = 63;
    }

    /**
     * Decodes Base64 data into octets
     *
     * @return decoded data
     */
    public static byte[] decode(char[] source) {
        int len34 = (source.length + 3) / 4 * 3;
        // trailing padding characters carry no data
        if (source.length > 0 && source[source.length - 1] == '=') {
            len34--;
        }
        if (source.length > 1 && source[source.length - 2] == '=') {
            len34--;
        }
        byte[] outBuff = new byte[len34];
        int outIndex = 0;
        int char2Int = 0;
        int bits = 0;

        for (char aSource : source) {
            byte sixbit = codes[aSource & 0xFF];
            if (sixbit >= 0) {
                char2Int <<= 6;
                bits += 6;
                char2Int |= sixbit;
                if (bits >= 8) {
                    bits -= 8;
                    outBuff[outIndex++] = (byte) (char2Int >> bits & 0xFF);
                }
            }
        }
        if (outIndex != outBuff.length) {
            throw new ArithmeticException("miscalculated data length!");
        }
        return outBuff;
    }
}
