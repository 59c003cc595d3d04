/*
 * Hashes a string's UTF-8 bytes with a MessageDigest algorithm and returns lowercase hex; null or
 * blank input, or any failure, gives null.
 */
package device.this_;

import java.security.MessageDigest;

/**
 * Description：消息摘要工具类
 */

public class SignUtil {

    public static String md5(String data) {
        return digest(data, "md5");
    }

    public static String digest(String data, String alg) {
        String result = null;
        if (data != null && data.trim().length() != 0) {
            // A null or blank algorithm name falls back to MD5; the data itself is hashed
            // untrimmed.
            if (alg == null || alg.trim().length() == 0) alg = "MD5";
            try {
                MessageDigest digest = MessageDigest.getInstance(alg);
                digest.reset();
                digest.update(data.getBytes("UTF-8"));
                byte[] hash = digest.digest();
                result = toHex(hash);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            // Setting bit 8 keeps a leading zero: byte 5 gives 105, then 05; byte -1 gives 1ff,
            // then ff.
            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

}
