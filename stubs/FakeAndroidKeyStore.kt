/*
 * Stand-in for the device's AndroidKeyStore, which Robolectric lacks and EncryptedSharedPreferences
 * (the app's settings) needs. Tests and the start command install it before the settings are used.
 */
package com.minozo.stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * A JCA provider named "AndroidKeyStore": a KeyStore backed by a map, and an AES KeyGenerator that accepts KeyGenParameterSpec (it takes the alias
 * and size from it) and stores the plain JCE key under that alias. The Cipher work itself is
 * done by the JDK's own AES/GCM, which accepts these keys.
 */
object FakeAndroidKeyStore {
    private val keys = ConcurrentHashMap<String, Key>()

    fun install() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(ProviderImpl())
    }

    class ProviderImpl : Provider("AndroidKeyStore", "1.0", "fake AndroidKeyStore for Robolectric runs") {
        init {
            put("KeyStore.AndroidKeyStore", StoreSpi::class.java.name)
            put("KeyGenerator.AES", AesGenSpi::class.java.name)
            put("KeyGenerator.HmacSHA256", HmacGenSpi::class.java.name)
        }
    }

    class StoreSpi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Each call gives the current time, unlike the real AndroidKeyStore, which reports when
         * the entry was created.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    abstract class GenSpi(private val algorithm: String, private val defaultBits: Int) : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("needs KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs KeyGenParameterSpec")
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec ?: throw java.security.InvalidAlgorithmParameterException("needs KeyGenParameterSpec")
        }
        override fun engineGenerateKey(): SecretKey {
            val s = spec ?: throw IllegalStateException("not initialised")
            val gen = KeyGenerator.getInstance(algorithm)
            gen.init(if (s.keySize > 0) s.keySize else defaultBits)
            // The key is a plain JCE key whose bytes can be read and which lives only in this
            // JVM's map, unlike AndroidKeyStore keys, which stay inside the device store and
            // persist across processes.
            return gen.generateKey().also { keys[s.keystoreAlias] = it }
        }
    }
    class AesGenSpi : GenSpi("AES", 256)
    class HmacGenSpi : GenSpi("HmacSHA256", 256)
}
