package util.secure;

import app.crypto.XorCipher;

/**
 * 密码工具类
 */
public final class CipherUtil {

  public static final XorCipher cipher = new XorCipher();

  /**
   * 解密
   *
   * @param encryptedValue 加密值
   * @return 解密值
   */
  public static String decrypt(String encryptedValue) {
    // Every value is decrypted by XorCipher with one fixed key.
    return cipher.decrypt(encryptedValue, "YOUR_CIPHER_KEY");
  }
}
