/*
 * Decides whether a purchase is genuine: the base64 key becomes an RSA public key, the signed
 * text's UTF-8 bytes go through a SHA1withRSA verifier, and the decoded signature must match. A
 * missing input or any thrown error gives false.
 */
package app.billing

import android.util.Base64
import com.ss.baselib.base.util.LogUtil
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/** Checks a Play purchase's signature against the app's licence key (base64 X.509 RSA key). */
object Security {
    private const val TAG = "BillingSecurity"

    /** True only when the key is set and the signature of signedData verifies with it. */
    fun verifyPurchase(base64PublicKey: String?, signedData: String, signature: String): Boolean {
        if (base64PublicKey.isNullOrEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            LogUtil.w(TAG, "Purchase verification failed: missing data.")
            return false
        }
        return try {
            // Bad base64, a key that isn't an X.509 RSA key or a malformed signature all throw, so
            // they land in the catch and return false.
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(key)
            verifier.update(signedData.toByteArray())
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            LogUtil.w(TAG, "Purchase verification failed: $e")
            false
        }
    }
}
