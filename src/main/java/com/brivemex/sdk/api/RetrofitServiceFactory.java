/*
 * Builds Retrofit service proxies for two backends, user authentication and general services. One
 * Retrofit instance per backend is kept in static fields, so every factory instance shares them
 * until clearRetrofitCache drops them. Each instance wraps an OkHttp client with 30-second
 * timeouts, a Stetho network interceptor, and a TrackingInterceptor that adds configuration,
 * device, app-name and refreshed Authorization headers. When the SDK configuration supplies
 * self-signed certificates, the client's TLS trusts a key store built from them instead of the
 * platform defaults. Service methods can return RxJava 2 types, and bodies are converted with
 * Gson.
 */
package com.brivemex.sdk.api;

import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.brivemex.sdk.api.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceFactory<E> {

    private static final String logTag = "com.brivemex.sdk.api.b";
    /**
     * Built lazily on the first request for that API type and reused afterwards, so configuration
     * changes take effect only after clearRetrofitCache.
     */
    private static Retrofit userAuthRetrofit;
    private static Retrofit servicesRetrofit;

    /**
     * Loading with a null stream creates an empty store. That path is not expected to raise
     * IOException, so any such exception is rethrown as AssertionError.
     */
    private static KeyStore createKeyStore(char[] password)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException {
        try {
            KeyStore result = KeyStore.getInstance(KeyStore.getDefaultType());
            result.load(null, password);
            return result;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * All certificate strings are joined into one stream and parsed in a single call, so each
     * string must hold complete encoded certificates. The streams are closed even if parsing
     * fails. If parsing returns, an empty input list is still rejected with
     * IllegalArgumentException.
     */
    private static Collection<? extends Certificate> parseCertificates(
            List<String> trustedCertificates, CertificateFactory certificateFactory)
            throws CertificateException, IOException {

        Collection<? extends Certificate> res = null;
        Buffer buffer = new Buffer();
        InputStream inputStream = null;

        try {
            for (String cert : trustedCertificates) {
                buffer.writeUtf8(cert);
            }
            inputStream = buffer.inputStream();
            res = certificateFactory.generateCertificates(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            buffer.close();
        }
        if (trustedCertificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }
        return res;
    }

    /**
     * The parsed certificates become trusted entries of a fresh key store, and the platform's
     * default TrustManagerFactory turns that store into the trust manager. Only the listed
     * certificates, or chains ending at them, are then accepted.
     */
    protected static X509TrustManager createTrustManager(List<String> trustedCertificates)
            throws IOException, CertificateException, NoSuchAlgorithmException,
            KeyStoreException, UnrecoverableKeyException {

        Collection<? extends Certificate> myCertificates;
        // Put the certificate in a X509Certificate
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        myCertificates = parseCertificates(trustedCertificates, certificateFactory);
        char[] password = "password".toCharArray(); // Any password will work.
        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = createKeyStore(password);
        // Aliases are just the running index; three certificates are stored as "0", "1" and "2".
        int i = 0;
        for (Certificate myCertificate : myCertificates) {
            keyStore.setCertificateEntry(Integer.toString(i++), myCertificate);
        }
        String defaultAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(defaultAlgorithm);
        keyManagerFactory.init(keyStore, password);

        // Create a TrustManager that trusts the CAs in our KeyStore.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // The factory must yield exactly one X509TrustManager; anything else throws
        // IllegalStateException.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    /**
     * Defaults to the services backend; getService below makes the same call.
     */
    public E createService(Class<E> serviceClass) {
        return createService(ApiType.SERVICES, serviceClass);
    }

    public E getService(Class<E> serviceClass) {
        return createService(serviceClass);
    }

    public E createService(ApiType apiType, Class<E> serviceClass) {
        Retrofit retrofit;

        // Any API type other than user authentication falls to the services Retrofit. For example,
        // two USER_AUTHENTICATION calls build userAuthRetrofit once and reuse it the second time.
        switch (apiType) {
            case USER_AUTHENTICATION:
                if (userAuthRetrofit == null) {
                    userAuthRetrofit = buildRetrofit(ApiType.USER_AUTHENTICATION);
                }
                retrofit = userAuthRetrofit;
                break;

            case SERVICES:
            default:
                if (servicesRetrofit == null) {
                    servicesRetrofit = buildRetrofit(ApiType.SERVICES);
                }
                retrofit = servicesRetrofit;
                break;
        }

        // Retrofit creates a proxy that implements the interface's annotated methods against this
        // instance's client and base URL.
        return retrofit.create(serviceClass);
    }

    @NonNull
    private Retrofit buildRetrofit(ApiType apiType) {
        // OkHttp runs application interceptors before network ones, so Stetho sees each request
        // after TrackingInterceptor has added its headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(new TrackingInterceptor(apiType));

        // An empty list leaves the client on the platform's default trust.
        List<String> selfSignedCertificates = JWSdkAPI.INSTANCE.getConfiguration().getSelfSignedCertificates();
        if (!selfSignedCertificates.isEmpty()) {
            configureSsl(builder, selfSignedCertificates);
        }

        // The base URL comes from the SDK configuration for each API type, so each cached Retrofit
        // points at its own backend.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .baseUrl(JWSdkAPI.INSTANCE.getConfiguration().buildUrl(apiType))
                .build();
    }

    /**
     * If building the trust manager or the TLS context throws one of the caught exceptions, it is
     * only logged, and the builder keeps its default TLS settings.
     */
    private void configureSsl(OkHttpClient.Builder builder, List<String> certificates) {
        try {
            X509TrustManager trustManager = createTrustManager(certificates);
            // Create an SSLSocketFactory that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory());
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override public boolean verify(String s, SSLSession sslSession) {
                    // Delegates to OkHttp's standard verifier, which checks the host name against
                    // the names in the server certificate.
                    return OkHostnameVerifier.INSTANCE.verify(s, sslSession);
                }
            });
        } catch (CertificateException | IOException | NoSuchAlgorithmException | KeyStoreException
                | KeyManagementException | UnrecoverableKeyException e) {
            Log.e(logTag, "getRetrofitBuilder: ", e);
        }
    }

    public String getBearerToken() {
        return SessionManager.instance.getBearerToken();
    }

    /**
     * Drops both cached Retrofit instances so that the next createService rebuilds them from the
     * current configuration.
     */
    protected static void clearRetrofitCache() {
        userAuthRetrofit = null;
        servicesRetrofit = null;
    }

    public enum ApiType {
        USER_AUTHENTICATION,
        SERVICES
    }

    /**
     * Rewrites every outgoing request for one API type, adding tracking and app headers and
     * refreshing the bearer token before passing the request on.
     */
    private static class TrackingInterceptor implements Interceptor {

        private final ApiType apiType;

        TrackingInterceptor(ApiType apiType) {
            this.apiType = apiType;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder()
                    .method(request.method(), request.body());

            JWSdkAPI.Configuration.TrackingConfigurationProvider trackingConfigurationProvider =
                    JWSdkAPI.INSTANCE.getConfiguration().getTrackingConfigurationProvider();

            // The two tracking headers are sent together or not at all. They are added only when
            // the provider exists and returns non-null values for both ids. The flag tells the
            // provider which backend the request is for.
            if (trackingConfigurationProvider != null) {
                boolean isUserAuthentication = apiType == ApiType.USER_AUTHENTICATION;

                String configurationId =
                        trackingConfigurationProvider.getConfigurationId(isUserAuthentication);

                String deviceId =
                        trackingConfigurationProvider.getDeviceId(isUserAuthentication);

                if (configurationId != null && deviceId != null) {
                    requestBuilder
                            .header("configuration-id", configurationId)
                            .header("device-Id", deviceId);
                }
            }

            String appName = JWSdkAPI.INSTANCE.getConfiguration().getAppName();

            if (appName != null) {
                requestBuilder.header("app-name", appName);
            }

            // A request sent again after a token refresh carries the session's current token.
            String bearerToken = SessionManager.instance.getBearerToken();
            // Only requests that already carry an Authorization header get it replaced; requests
            // without one go out unchanged.
            if (request.header("Authorization") != null && bearerToken != null) {
                requestBuilder.header("Authorization", bearerToken);
            }

            request = requestBuilder.build();

            try {

                // Only RuntimeExceptions from the rest of the chain are turned into a response;
                // IOExceptions still propagate to the caller.
                return chain.proceed(request);

            } catch (RuntimeException ex) {
                // The synthetic response has code 400, the exception message as its status
                // message, and an empty body with no content type. Callers therefore see an HTTP
                // failure rather than an exception.
                Response.Builder responseBuilder = new Response.Builder()
                        .message(ex.getMessage())
                        .protocol(Protocol.HTTP_2)
                        .request(request)
                        .code(400)
                        .body(new ResponseBody() {
                            @Override
                            @Nullable
                            public MediaType contentType() {
                                return null;
                            }

                            @Override
                            public long contentLength() {
                                return 0;
                            }

                            @Override
                            public BufferedSource source() {
                                return new Buffer();
                            }
                        });

                return responseBuilder.build();
            }
        }

    }

}
