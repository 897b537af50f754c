package app.config

/** Billing settings read from the manifest. */
object BillingConfig {
    /** Name of the application meta-data that holds the Play licence key (base64 RSA public key). */
    const val BASE_64_ENCODED_PUBLIC_KEY = "BillingPublicKey"
}
