/*
 * Holds the single SDK-wide configuration and turns a builder's settings into the base URL and the
 * optional trust manager used for network access. A caller fills a Configuration.Builder, whose
 * build() rejects a missing scope or session-expiry listener, then passes the result to init. init
 * stores it on the JWSdkAPI object and, when given a Context, hands the listener to
 * SessionManager. Configuration resolves host, scheme and port through
 * JWSdkEnvironment.fromBuilder when it is constructed. getSelfSignedCertificates reads the stored
 * object-level configuration, so init must run before getTrustManager or getSelfSignedCertificates
 * is called.
 */
package com.brivemex.sdk.api

import android.content.Context
import com.brivemex.sdk.api.JWSdkEnvironment.Environment
import com.brivemex.sdk.api.JWSdkEnvironment.Region
import com.brivemex.sdk.api.session.SessionManager
import java.io.IOException
import java.security.InvalidParameterException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.net.ssl.X509TrustManager

/**
 * This class is the entry point for all the SDK users. It is required to be configured in order to
 * set the scope and the baseUrls of the services. It also handles all the parameters needed for the
 * SDK in order to work.
 */
object JWSdkAPI {

    /**
     * Read through by Configuration.getSelfSignedCertificates and getTrustManager; stays null
     * until init runs and is replaced, not merged, by each later init call.
     */
    var configuration: Configuration? = null

    fun clearSession() {
        SessionManager.instance.clearSession()
    }

    fun init(context: Context?, configuration: Configuration, reset: Boolean) {
        // Stored even when context is null, so a call without a Context still changes the
        // configuration that getTrustManager reads.
        this.configuration = configuration

        context?.let {
            SessionManager.instance.init(
                context = it,
                onSessionExpiredListener = configuration.onSessionExpiredListener
            )
        }

        // The session and the Retrofit cache are cleared only after the new configuration is
        // already stored.
        if (reset) {
            clearSession()
            RetrofitServiceFactory.clearRetrofitCache()
        }
    }

    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    /**
     * Returns null when no configuration is stored or the certificate list is empty, which also
     * happens when HTTPS is off. Only a non-empty list reaches createTrustManager, and the
     * declared exceptions propagate to the caller.
     */
    fun getTrustManager(): X509TrustManager? = configuration?.getSelfSignedCertificates()
        ?.takeIf { it.isNotEmpty() }
        ?.let { RetrofitServiceFactory.createTrustManager(it) }

    enum class Scope(val id: String) {
        JUNGLE_PASS("jungle_pass"),
        JUNGLE_PASS_OPERATOR("jp_operator"),
        MERCHANT("merchant"),
        BACK_OFFICE("back_office"),
        ACCESS_AUTOMATION("smartaccess")
    }

    open class Configuration(builder: Builder) {

        val scope: JWSdkAPI.Scope
        val appName: String?
        val i18nProductName: String?
        val onSessionExpiredListener: OnSessionExpiredListener
        val trackingConfigurationProvider: TrackingConfigurationProvider?
        private val environment: JWSdkEnvironment
        private val apiVersion: Int

        /**
         * Reads JWSdkAPI.configuration rather than this instance's own environment, so it throws
         * NullPointerException before init has stored one. For example, a custom environment with
         * httpsEnabled false yields an empty list even when certificates were supplied.
         */
        fun getSelfSignedCertificates(): List<String> = JWSdkAPI.configuration!!.environment.selfSignedCertificates
            .takeIf { JWSdkAPI.configuration!!.environment.httpsEnabled && it != null } ?: ArrayList()

        /**
         * Resolves the environment first, then copies the builder. scope and
         * onSessionExpiredListener use !! and rely on Builder.build having checked them, so
         * calling this constructor directly with either one unset throws NullPointerException.
         */
        init {
            environment = JWSdkEnvironment.fromBuilder(builder)

            scope = builder.scope!!
            appName = builder.appName
            // Falls back to appName, so both values may be null.
            i18nProductName = builder.i18nProductName ?: appName
            apiVersion = builder.apiVersion
                ?: 2

            onSessionExpiredListener = builder.onSessionExpiredListener!!
            trackingConfigurationProvider = builder.trackingConfigurationProvider
        }

        protected fun buildUrl(apiType: RetrofitServiceFactory.ApiType): String? {
            val url = "${if (environment.httpsEnabled) "https" else "http"}://${environment.host}"
            val serverUrl = environment.port?.let { "$url:${environment.port}" } ?: url
            return "$serverUrl/v$apiVersion/".plus(
                when (scope) {
                    // JUNGLE_PASS and ACCESS_AUTOMATION fall to the else branch and use the
                    // version root without a management segment.
                    Scope.BACK_OFFICE, Scope.MERCHANT, Scope.JUNGLE_PASS_OPERATOR -> "management/"
                    else -> ""
                }
            )
        }

        fun getBaseUrl() = buildUrl(RetrofitServiceFactory.ApiType.SERVICES)

        interface OnSessionExpiredListener {
            fun onSessionExpired(silent: Boolean)
        }

        interface TrackingConfigurationProvider {

            fun getConfigurationId(forAuthentication: Boolean): String?

            fun getDeviceId(forAuthentication: Boolean): String?
        }

        class Builder {

            var apiVersion: Int? = null

            var appName: String? = null

            var i18nProductName: String? = null

            var onSessionExpiredListener: OnSessionExpiredListener? = null

            var trackingConfigurationProvider: TrackingConfigurationProvider? = null

            /**
             * With these defaults, a builder that sets only scope and listener resolves to the US
             * production host over HTTPS.
             */
            var environment = Environment.PROD

            var region: Region? = Region.US

            var host: String? = null

            var port: String? = null

            var selfSignedCertificates: List<String>? = null

            var httpsEnabled = true

            var scope: Scope? = null

            fun appName(appName: String?): Builder {
                this.appName = appName
                return this
            }

            /**
             * Checks only scope and listener. A missing host for CUSTOM surfaces later as a
             * NullPointerException from host!! in JWSdkEnvironment.fromBuilder, inside the
             * Configuration constructor.
             */
            fun build(): Configuration {
                if (scope == null)
                    throw InvalidParameterException("Field scope can't be null.")

                if (onSessionExpiredListener == null)
                    throw InvalidParameterException("Field onSessionExpiredListener can't be null.")

                return Configuration(this)
            }

            fun environment(
                environment: Environment,
                region: Region
            ): Builder {
                this.environment = environment
                this.region = region
                return this
            }

            /**
             * Switches to CUSTOM and clears region, which fromBuilder ignores for that
             * environment. Setting environment back to PROD or PREPROD afterwards needs a region
             * again, because those branches use region!!.
             */
            fun environment(
                httpsEnabled: Boolean,
                host: String,
                port: String?,
                selfSignedCertificates: List<String>? = null
            ): Builder {
                this.environment = Environment.CUSTOM
                this.region = null
                this.httpsEnabled = httpsEnabled
                this.host = host
                this.port = port
                this.selfSignedCertificates = selfSignedCertificates
                return this
            }

            fun i18nProductName(i18nProductName: String?): Builder {
                this.i18nProductName = i18nProductName
                return this
            }

            fun onSessionExpiredListener(onSessionExpiredListener: OnSessionExpiredListener?): Builder {
                this.onSessionExpiredListener = onSessionExpiredListener
                return this
            }

            /**
             * Only PROD and PREPROD read the region, so a region set after the custom overload
             * does not change the host.
             */
            fun region(region: Region): Builder {
                this.region = region
                return this
            }

            fun scope(scope: Scope?): Builder {
                this.scope = scope
                return this
            }

            fun trackingConfigurationProvider(trackingConfigurationProvider: TrackingConfigurationProvider?): Builder {
                this.trackingConfigurationProvider = trackingConfigurationProvider
                return this
            }
        }
    }
}
