/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * MD5相关工具
 */
public final class Md5Util {
    public static String md5(String str) throws Exception {
        if (str == null) {
            // A null input gives null rather than a digest.
            return null;
        }
        //获取MD5摘要实例
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        //传递数据(字节数组形式)
        byte[] md5bytes = messageDigest.digest(str.getBytes("utf-8"));
        StringBuilder stringBuffer = new StringBuilder();
        //将摘要字节转换成十六进制字符串
        for (int i = 0; i < md5bytes.length; i++) {
            // Masking turns the signed byte into 0 to 255; for example, byte -1 becomes 255 and is
            // written "ff".
            int val = ((int) md5bytes[i]) & 0xff;
            if (val < 16) {
                // Pads values below 16 to two digits, so byte 10 gives "0a" rather than "a", and
                // every byte takes exactly two characters.
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(val));
        }
        return stringBuffer.toString();
    }
}
