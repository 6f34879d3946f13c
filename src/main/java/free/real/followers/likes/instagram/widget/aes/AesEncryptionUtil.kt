package free.real.followers.likes.instagram.widget.aes

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the server's reply data: AES/CBC/PKCS5Padding over Base64 text. Key and IV strings become
 * their UTF-8 bytes, zero-padded or cut to 16.
 */
object AesEncryptionUtil {

    /** The plain text; throws when data does not decrypt with this key and IV. */
    fun decrypt(data: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(bytes16(key), "AES"), IvParameterSpec(bytes16(iv)))
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }

    private fun bytes16(s: String): ByteArray = s.toByteArray(Charsets.UTF_8).copyOf(16)
}
