/*
 * Maps a Configuration.Builder to a concrete host, scheme, port and certificate list. PROD and
 * PREPROD pick a fixed host per region, always with HTTPS, no port and no certificates, while
 * CUSTOM copies the builder's own values unchanged.
 */
package com.brivemex.sdk.api

class JWSdkEnvironment(
    val host: String,
    val httpsEnabled: Boolean = true,
    val port: String? = null,
    val selfSignedCertificates: List<String>? = null
) {

    companion object {
        fun fromBuilder(builder: JWSdkAPI.Configuration.Builder) = when (builder.environment) {
            Environment.PROD -> {
                // region!! throws NullPointerException if the custom overload cleared the region
                // and environment was later set back to PROD; the PREPROD branch behaves the same
                // way.
                when (builder.region!!) {
                    Region.EU -> JWSdkEnvironment(host = "eu-iot.vendor.example")
                    Region.US -> JWSdkEnvironment(host = "iot.vendor.example")
                }
            }

            Environment.PREPROD -> {
                when (builder.region!!) {
                    Region.EU -> JWSdkEnvironment(host = "eu-iot-preprod.vendor.example")
                    Region.US -> JWSdkEnvironment(host = "us-iot-preprod.vendor.example")
                }
            }

            else -> JWSdkEnvironment(
                host = builder.host!!,
                httpsEnabled = builder.httpsEnabled,
                port = builder.port,
                selfSignedCertificates = builder.selfSignedCertificates
            )
        }
    }

    enum class Environment {
        PROD, PREPROD, CUSTOM
    }

    enum class Region {
        EU, US
    }
}
