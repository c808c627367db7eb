/*
 * Generates AES keys, either random or seeded from a password, and returns them as strings by
 * hex-encoding the raw bytes and passing them through MD5Util.encryption16. It also encrypts UTF-8
 * text to Base64 and decrypts it back, using either the provider-default AES mode or
 * AES/CBC/PKCS5Padding with an IV. getBaoWen passes the getKey result as both pwd and ivKey, so
 * that string's bytes must be a valid AES key length and exactly 16 for the IV.
 */
package com.normezo.tianan.utils

import com.alibaba.fastjson.util.IOUtils
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import sun.misc.BASE64Decoder
import sun.misc.BASE64Encoder

object AESEncryptT {
    /**
     * Used alone as a cipher name, this leaves mode and padding to the provider default; it is
     * also the algorithm name given to every SecretKeySpec.
     */
    val ALGORITHM_AES = "AES"
    val ALGORITHM_AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding"

    fun getKey(): String? {
        try {
            val random = SecureRandom.getInstance("SHA1PRNG")
            val kgen = KeyGenerator.getInstance(ALGORITHM_AES)
            kgen.init(128, random)
            val sk = kgen.generateKey()

            //得到原始对称密钥的字节数组
            val b = sk.encoded
            // The 16 raw key bytes become 32 hex characters before MD5Util.encryption16 turns them
            // into the returned string; null comes back only when the AES or SHA1PRNG algorithm is
            // unavailable.
            return MD5Util.encryption16(byteToHexString(b))
        } catch (e: NoSuchAlgorithmException) {
            return null
        }
    }

    //AES密钥必须为 16，32 位   AES/ECB/PKCS5Padding  ECB不要偏移向量
    fun aesEncrypt(pwd: String, strEncpt: String): String {
        val encrypted = strEncpt.toByteArray(charset("UTF8"))
        // The UTF-8 bytes of pwd are used directly as the key, so they must be 16, 24 or 32 bytes
        // long or cipher.init throws.
        val key = SecretKeySpec(pwd.toByteArray(charset("UTF8")), ALGORITHM_AES)
        val cipher = Cipher.getInstance(ALGORITHM_AES)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return BASE64Encoder().encode(cipher.doFinal(encrypted))
    }

    fun aesDencrypt(pwd: String, strDencpt: String): String {
        val encrypted = BASE64Decoder().decodeBuffer(strDencpt)
        val key = SecretKeySpec(pwd.toByteArray(charset("UTF8")), ALGORITHM_AES)
        val cipher = Cipher.getInstance(ALGORITHM_AES)
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(encrypted), IOUtils.UTF8)

    }
    //AES 后台统一用的AES/CBC/PKCS5Padding
    fun aesEncrypt (pwd: String?, strEncpt: String, ivKey: String?): String {
        try {
            val encrypted  = strEncpt.toByteArray(charset("UTF8"))
            val key = SecretKeySpec( pwd!!.toByteArray(charset("UTF8")), ALGORITHM_AES)
            val cipher = Cipher.getInstance(ALGORITHM_AES_CBC_PKCS5PADDING)
            // Unlike the key, the IV bytes come from the platform default charset; CBC needs
            // exactly 16 of them here or init throws.
            val iv = IvParameterSpec(ivKey!!.toByteArray())
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            return BASE64Encoder().encode(cipher.doFinal(encrypted))
        } catch (e: Exception) {
            // Any failure, including a null pwd or ivKey hitting !!, is printed and then rethrown
            // as a plain Exception with no message or cause.
            e.printStackTrace()
            throw Exception()
        }

    }

    fun aesDencrypt(pwd: String, strDencpt: String, ivKey: String): String {
        try {
            val encrypted = BASE64Decoder().decodeBuffer(strDencpt)
            val key = SecretKeySpec(pwd.toByteArray(charset("UTF8")), ALGORITHM_AES)
            val cipher = Cipher.getInstance(ALGORITHM_AES_CBC_PKCS5PADDING)
            val iv = IvParameterSpec(ivKey.toByteArray())
            cipher.init(Cipher.DECRYPT_MODE, key, iv)
            return String(cipher.doFinal(encrypted), IOUtils.UTF8)
        } catch (e: Exception) {
            // Bad Base64, a wrong key or IV, or bad padding all return the string "-1" instead of
            // throwing, so callers must test for that value.
            return "-1"
        }

    }
    /**
     * 方式2 由密码生成key，密码相同即可生成相同的key
     * 密钥长度为 128 位
     */
    fun getKeyByPass(key: String): String? {
        try {
            val random = SecureRandom.getInstance("SHA1PRNG")
            random.setSeed(key.toByteArray())//密码相同即可生成相同的key
            // 利用用户密码作为随机数种子
            //需要先初始化Keygenerator
            val kgen = KeyGenerator.getInstance(ALGORITHM_AES)
            kgen.init(128, random) // 指定密钥长度
            val sk = kgen.generateKey()

            val b = sk.encoded
            return MD5Util.encryption16(byteToHexString(b))
        } catch (e: NoSuchAlgorithmException) {
            return null
        }
    }

    fun byteToHexString(bytes: ByteArray): String {
        val sb = StringBuffer()
        for (b in bytes) {
            // Example: byte -1 gives "ffffffff", cut to "ff"; byte 10 gives "a", padded to "0a";
            // so every byte yields two characters.
            var st = Integer.toHexString(b.toInt())
            // 负数字节会得到 "ffffffxx"，只取最后两位
            if (st.length > 3) {
                st = st.substring(6)
                sb.append(st)
            } else if (st.length < 2) {
                sb.append("0$st")
            } else {
                sb.append(st)
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun main(args: Array<String>) {
        // Demo: prints a password-derived key, then encrypts a sample JSON request with two
        // separate getKey results as key and IV.
        val key = getKeyByPass("ccccccc")
        println(key)
        val strOriginal = "{\"body\":{\"licenseNo\":\"\u5180AN207T\",\"cityCode\":\"3320100\"},\"head\":{\"userCode\":\"13900000000\",\"channelCode\":\"103\",\"transTime\":1560855013410,\"transToken\":\"\",\"customerId\":\"109\",\"transSerialNumber\":\"\"}}"
        val strEncpt = aesEncrypt(getKey(), strOriginal, getKey())
        println(strEncpt)

    }
}
