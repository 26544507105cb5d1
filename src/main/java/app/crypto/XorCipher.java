/*
 * Obscures text by XORing its bytes with the characters of a key, repeated cyclically, and wraps
 * the result in Base64. decrypt reverses encrypt because XOR with the same key restores the
 * original bytes.
 */
package app.crypto;

import app.codec.Base64Codec;

import java.io.UnsupportedEncodingException;

public final class XorCipher {
    /**
     * Mutates the given array in place and returns that same array. Key character j pairs with
     * byte ix, and j wraps to 0 at the key's end, so with a 3-character key byte 4 uses character
     * 1. The byte cast keeps only the low 8 bits of each result. An empty key throws
     * StringIndexOutOfBoundsException for any non-empty input.
     */
    public static byte[] xorBytes(byte[] bytes, String priKey) {
        int num = bytes.length;
        int keyLen = priKey.length();
        int j = 0;
        for (int ix = 0; ix < num; j++) {
            if (j >= keyLen) {
                j = 0;
            }
            bytes[ix] = (byte) (bytes[ix] ^ priKey.charAt(j));
            ix++;
        }
        return bytes;
    }

    public String decrypt(String base64Content, String key) {
        String result;
        try {
            // Base64-decodes, XORs in place, then reads the bytes as UTF-8; the catch repeats the
            // same steps using the platform charset.
            byte[] bytes = Base64Codec.decode(base64Content, 2);
            xorBytes(bytes, key);
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            byte[] bytes2 = Base64Codec.decode(base64Content, 2);
            xorBytes(bytes2, key);
            result = new String(bytes2);
        }
        return result;
    }

    public String encrypt(String base64Content, String key) {
        String result;
        try {
            byte[] bytes = base64Content.getBytes("UTF-8");
            xorBytes(bytes, key);
            byte[] encode = Base64Codec.encode(bytes, 2);
            result = new String(encode);
        } catch (UnsupportedEncodingException e) {
            byte[] bytes2 = base64Content.getBytes();
            xorBytes(bytes2, key);
            byte[] encode2 = Base64Codec.encode(bytes2, 2);
            result = new String(encode2);
        }
        return result;
    }

    // Estimated Base64 length reaches 65535
    public boolean isOversize(String base64Content, String key) {
        // Multiplies before dividing, so a 49152-character string estimates 65536 and counts as
        // oversize, while 49151 gives 65534 and does not; the key is not consulted.
        return base64Content != null && ((base64Content.length() * 4) / 3) >= 65535;
    }
}
