/*
 * Converts between bytes and Base64 text using the standard alphabet with '=' padding. Two lookup
 * tables are built once in the static initializer and shared by both directions. Encoding turns
 * each three bytes into four six-bit symbols, and decoding reverses this, rejecting characters
 * outside the alphabet.
 */
package base64;

public class Base64Codec {

    private static char[] encodeTable;
    /**
     * Indexed by character code 0..127, it holds the six-bit value, or -1 for any character
     * outside the alphabet.
     */
    private static byte[] decodeTable;

    public static byte[] decode(String input) {
        return decode(input.toCharArray());
    }

    public static byte[] decode(char[] input) {
        int inputLength = input.length;
        // An empty array passes this check and yields an empty result.
        if (inputLength % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        while (inputLength > 0 && input[inputLength-1] == '=') {
            inputLength--;
        }
        // Only data characters are counted here, at six bits each. For "TWE=", three characters
        // remain, so 9/4 gives 2 output bytes.
        int outputLength = (inputLength * 3) / 4;
        byte[] output = new byte[outputLength];
        int inputIndex = 0;
        int outputIndex = 0;
        while (inputIndex < inputLength) {
            char i0 = input[inputIndex++];
            char i1 = input[inputIndex++];
            // A missing last character is filled with 'A', which decodes to zero. It only feeds
            // bits that the outputLength checks below never write.
            char i2 = inputIndex < inputLength ? input[inputIndex++] : 'A';
            char i3 = inputIndex < inputLength ? input[inputIndex++] : 'A';
            // This check comes first because decodeTable has only 128 entries. A '=' inside the
            // data maps to -1 and is rejected below.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte b0 = decodeTable[i0];
            byte b1 = decodeTable[i1];
            byte b2 = decodeTable[i2];
            byte b3 = decodeTable[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int o0 = ( b0 <<2) | (b1>>>4);
            int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
            int o2 = ((b2 & 3)<<6) | b3;
            output[outputIndex++] = (byte)o0;
            if (outputIndex < outputLength) {
                output[outputIndex++] = (byte)o1;
            }
            if (outputIndex < outputLength) {
                output[outputIndex++] = (byte)o2;
            }
        }
        return output;
    }

    public static char[] encode(byte[] input) {
        return encode(input, input.length);
    }

    /**
     * Only the first inputLength bytes are encoded.
     */
    public static char[] encode(byte[] input, int inputLength) {
        // This counts the characters that carry data, while the array rounds up to whole
        // four-character groups. For example, 4 bytes give 6 data characters in an 8-character
        // array, so the last two become '='.
        int outputLength = (inputLength*4 + 2)/3;
        char[] output = new char[((inputLength + 2)/3) * 4];
        int inputIndex = 0;
        int outputIndex = 0;
        while (inputIndex < inputLength) {
            // Masking turns signed bytes into 0..255 before shifting, and missing trailing bytes
            // count as zero.
            int i0 = input[inputIndex++] & 0xff;
            int i1 = inputIndex < inputLength ? input[inputIndex++] & 0xff : 0;
            int i2 = inputIndex < inputLength ? input[inputIndex++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3)<<4) | (i1>>>4);
            int o2 = ((i1 & 0xf)<<2) | (i2>>>6);
            int o3 = i2 & 0x3f;
            output[outputIndex++] = encodeTable[o0];
            output[outputIndex++] = encodeTable[o1];
            output[outputIndex] = outputIndex < outputLength ? encodeTable[o2] : '=';  outputIndex++;
            output[outputIndex] = outputIndex < outputLength ? encodeTable[o3] : '=';  outputIndex++;
        }
        return output;
    }

    static {
        // Fills A-Z as 0-25, a-z as 26-51 and 0-9 as 52-61, then '+' and '/' as 62 and 63.
        encodeTable = new char[64];
        char c = 'A';
        int i = 0;
        while (c <= 'Z') {
            encodeTable[i++] = c;
            c++;
        }
        c = 'a';
        while (c <= 'z') {
            encodeTable[i++] = c;
            c++;
        }
        c = '0';
        while (c <= '9') {
            encodeTable[i++] = c;
            c++;
        }
        encodeTable[i++] = '+';
        encodeTable[i++] = '/';
        decodeTable = new byte[128];
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (i = 0; i <64; i++) {
            decodeTable[encodeTable[i]] = (byte)i;
        }
    }
}
