/*
 * Checks a purchase's signed data against a base64 RSA public key and a base64 signature, always
 * answering with a boolean instead of throwing. verifyPurchase picks the path: when any of the
 * three strings is empty it accepts only four reserved android.test product IDs; otherwise it
 * decodes the X.509 key, verifies with the caller's algorithm name, and turns any exception into
 * false.
 */
package com.obnenor.billing.util

import android.text.TextUtils
import android.util.Base64
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

object SignatureVerifier {

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun decodePublicKey(base64PublicKey: String): PublicKey {
        // Malformed base64 or key bytes throw here, and verifyPurchase turns that into false.
        val decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(decodedKey))
    }

    @Throws(
        NoSuchAlgorithmException::class,
        InvalidKeyException::class,
        SignatureException::class
    )
    private fun verifySignature(
        publicKey: PublicKey,
        signedData: String,
        base64Signature: String,
        signatureAlgorithm: String
    ): Boolean {
        val signature = Signature.getInstance(signatureAlgorithm)
        signature.initVerify(publicKey)
        // Verification covers the string's UTF-8 bytes, so signedData has to be byte-for-byte the
        // text that was signed.
        signature.update(signedData.toByteArray())
        return signature.verify(Base64.decode(base64Signature, Base64.DEFAULT))
    }

    fun verifyPurchase(
        productId: String,
        base64PublicKey: String, signedData: String,
        signature: String,
        signatureAlgorithm: String
    ): Boolean {
        return when {
            /*
             * Without signature data, accept the test purchases as valid purchases
             */
            TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature) -> {
                // E.g. an empty signature with productId "android.test.purchased" returns true,
                // while any other product ID returns false.
                productId == "android.test.purchased"
                        || productId == "android.test.canceled"
                        || productId == "android.test.refunded"
                        || productId == "android.test.item_unavailable"
            }
            else -> try {
                verifySignature(
                    decodePublicKey(base64PublicKey),
                    signedData,
                    signature,
                    signatureAlgorithm
                )
            } catch (ignored: Exception) {
                false
            }
        }
    }
}
