/*
 * Builds and holds the Retrofit services the app uses: a main API, an event stream, a base host
 * service and an Accuweather service. The singleton's constructor runs once, when the class is
 * loaded. If a user token is stored, it builds clients that add the token as an Authorization
 * header; otherwise it builds plain ones. It then builds the Accuweather service. Later public
 * calls rebuild services by overwriting shared static fields, so the getters return whatever was
 * built last. Each builder reads the ssl_bypass string resource to pick between a client with an
 * explicit TLS socket factory and a simpler setup, then stores the result by ApiType.
 */
package net.selrara.spotlight.network;

import android.text.TextUtils;

import androidx.core.util.Pair;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.UtilsForData;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    private static final String URL = ContextUtils.getString(R.string.rest_url);
    private static final String SPOTLIGHT_BASE_URL = ContextUtils.getString(R.string.https)
            + ContextUtils.getString(R.string.host_link);
    private static final String ACCUWEATHER_URL = ContextUtils.getString(R.string.accuweather_url);
    private static final String SPOTLIGHT_EVENT_STREAM_URL = ContextUtils.getString(R.string.spotlight_event_stream_url);
    /**
     * Must stay after the URL constants. Static initializers run in textual order, and the
     * constructor reads those URLs through getUrlViaApiType, so moving this line up would hand
     * null base URLs to Retrofit.
     */
    private static final RestClient INSTANCE = new RestClient();
    /**
     * Static and reassigned on every rebuild, so a caller that cached an earlier service keeps
     * using the old client and token.
     */
    private static ApiService apiService;
    private static SpotlightBaseService spotlightBaseService;
    private static AccuweatherApiService accuweatherApiService;
    private static SpotlightEventStreamService spotlightEventStreamService;

    public static RestClient getInstance() {
        return INSTANCE;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public SpotlightBaseService getSpotlightBaseService() {
        return spotlightBaseService;
    }

    public AccuweatherApiService getAccuweatherApiService() {
        return accuweatherApiService;
    }

    public SpotlightEventStreamService getSpotlightEventStreamService() {
        return spotlightEventStreamService;
    }

    /**
     * Rebuilds the API service, then the event stream service, with the token. onComplete runs
     * right after the API service is set and before the event stream one is rebuilt, and it does
     * not run if that build throws. The base service is left as it was.
     */
    public void buildApiServiceWithTokenAuth(final String token, Runnable onComplete) {
        buildApiServiceWithTokenAuth(token, ApiType.API, onComplete);
        buildApiServiceWithTokenAuth(token, ApiType.EVENT_STREAM, null);
    }

    /**
     * Rebuilds all three token-aware services, so the token is written to shared prefs once per
     * service, three times in all.
     */
    public void buildApiServiceWithTokenAuth(final String token) {
        buildApiServiceWithTokenAuth(token, ApiType.API);
        buildApiServiceWithTokenAuth(token, ApiType.EVENT_STREAM);
        buildApiServiceWithTokenAuth(token, ApiType.SPOTLIGHT_BASE_SERVICE);
    }

    /**
     * Replaces all three with services that send no Authorization header. The token stored in
     * shared prefs is not cleared here.
     */
    public void defaultApiServices() {
        defaultApiServices(ApiType.API, ApiType.EVENT_STREAM, ApiType.SPOTLIGHT_BASE_SERVICE);
    }

    private void defaultApiServices(ApiType... apiTypes) {
        // Each type is built independently. An exception for one is printed and the loop moves on,
        // leaving that field at its previous value, which is null on the first build.
        for (ApiType apiType : apiTypes) {
            String url = getUrlViaApiType(apiType);
            // Boolean.parseBoolean is true only for the text "true", in any letter case; any other
            // resource value takes the simpler branch.
            if (Boolean.parseBoolean(ContextUtils.getString(R.string.ssl_bypass))) {
                try {
                    Pair<SSLSocketFactory, TrustManager[]> sslSocketFactoryTrustManagerPair = sslByPassPair();
                    // The cast assumes the first trust manager is an X509TrustManager; OkHttp
                    // needs it together with the socket factory. Each timeout uses the amount and
                    // unit held in UtilsForData.TIMEOUT.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                            .readTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                            .writeTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                            .sslSocketFactory(sslSocketFactoryTrustManagerPair.first, (X509TrustManager) sslSocketFactoryTrustManagerPair.second[0])
                            .build();
                    Retrofit retrofit = new Retrofit.Builder()
                            .client(client)
                            .baseUrl(url)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    handleApiServiceInitialization(apiType, retrofit);
                } catch (NoSuchAlgorithmException | KeyManagementException e) {
                    e.printStackTrace();
                }
            } else {
                // No client is passed on this path, so Retrofit creates its own default
                // OkHttpClient and the TIMEOUT values are not applied.
                setSimpleSSLEnabledApiService(apiType);
            }
        }
    }

    private void buildApiServiceWithTokenAuth(final String token, ApiType apiType, Runnable onComplete) {
        String url = getUrlViaApiType(apiType);
        // The token is stored before the build, so it is persisted even if the build below throws.
        SharedPrefsUtils.writeApiUserTokenToSharedPrefs(token);
        if (Boolean.parseBoolean(ContextUtils.getString(R.string.ssl_bypass))) {
            try {
                Pair<SSLSocketFactory, TrustManager[]> sslSocketFactoryTrustManagerPair = sslByPassPair();

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                        .readTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                        .writeTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                        .sslSocketFactory(sslSocketFactoryTrustManagerPair.first, (X509TrustManager) sslSocketFactoryTrustManagerPair.second[0])
                        .addInterceptor(chain -> {
                            // addHeader appends rather than replaces, so a request that already
                            // has an Authorization header gets a second one. The raw token is sent
                            // with no scheme prefix.
                            Request authorizedRequest = chain.request().newBuilder()
                                    .addHeader("Authorization", token)
                                    .build();
                            return chain.proceed(authorizedRequest);
                        })
                        .build();
                Retrofit retrofit = new Retrofit.Builder()
                        .client(client)
                        .baseUrl(url)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                handleApiServiceInitialization(apiType, retrofit);
                // Runs synchronously on the calling thread, only after the service field has been
                // set.
                if (onComplete != null) {
                    onComplete.run();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            // Keeps the timeouts and the Authorization header but leaves TLS to OkHttp's defaults.
            setAuthSSLEnabledApiService(token, apiType, onComplete);
        }
    }

    private void buildApiServiceWithTokenAuth(final String token, ApiType apiType) {
        buildApiServiceWithTokenAuth(token, apiType, null);
    }

    /**
     * Accuweather gets no Authorization header in either branch, and it is built only from the
     * constructor.
     */
    private void buildAccuweatherApiService() {
        if (Boolean.parseBoolean(ContextUtils.getString(R.string.ssl_bypass))) {
            try {
                Pair<SSLSocketFactory, TrustManager[]> sslSocketFactoryTrustManagerPair = sslByPassPair();
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                        .readTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                        .writeTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                        .sslSocketFactory(sslSocketFactoryTrustManagerPair.first, (X509TrustManager) sslSocketFactoryTrustManagerPair.second[0])
                        .build();
                Retrofit retrofit = new Retrofit.Builder()
                        .client(client)
                        .baseUrl(ACCUWEATHER_URL)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                accuweatherApiService = retrofit.create(AccuweatherApiService.class);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            setSimpleSSLEnabledAccuweatherApiService();
        }
    }

    // Platform default trust manager; only used when ssl_bypass is enabled.
    private Pair<SSLSocketFactory, TrustManager[]> sslByPassPair() throws NoSuchAlgorithmException, KeyManagementException {
        final TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            // Wrapped so callers handle only the two checked exceptions in the signature.
            throw new KeyManagementException(e);
        }
        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. The trust managers are returned
        // as well because OkHttp's sslSocketFactory takes one alongside the factory.
        sslContext.init(null, trustManagers, new java.security.SecureRandom());

        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        return new Pair<>(sslSocketFactory, trustManagers);
    }

    private void setSimpleSSLEnabledApiService(ApiType apiType) {
        String url = getUrlViaApiType(apiType);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        handleApiServiceInitialization(apiType, retrofit);
    }

    private void setSimpleSSLEnabledAccuweatherApiService() {
        // Without a client, Retrofit's default OkHttpClient and its own timeouts apply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ACCUWEATHER_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        accuweatherApiService = retrofit.create(AccuweatherApiService.class);
    }

    private void setAuthSSLEnabledApiService(final String token, ApiType apiType, Runnable onComplete) {
        String url = getUrlViaApiType(apiType);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                .readTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                .writeTimeout(UtilsForData.TIMEOUT.first.intValue(), UtilsForData.TIMEOUT.second)
                .addInterceptor(chain -> {
                    Request authorizedRequest = chain.request().newBuilder()
                            .addHeader("Authorization", token)
                            .build();
                    return chain.proceed(authorizedRequest);
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        handleApiServiceInitialization(apiType, retrofit);
        if (onComplete != null) {
            onComplete.run();
        }
    }

    private void setAuthSSLEnabledApiService(final String token, ApiType apiType) {
        setAuthSSLEnabledApiService(token, apiType, null);
    }

    private RestClient() {
        // TextUtils.isEmpty is true for both null and "", and either case selects the header-free
        // services.
        String token = SharedPrefsUtils.getUserTokenFromSharedPrefs();
        if (!TextUtils.isEmpty(token)) {
            buildApiServiceWithTokenAuth(token);
        } else {
            defaultApiServices();
        }
        buildAccuweatherApiService();
    }

    /**
     * API has no case of its own and falls through to the default URL.
     */
    private String getUrlViaApiType(ApiType apiType) {
        String url;
        switch (apiType) {
            case SPOTLIGHT_BASE_SERVICE:
                url = SPOTLIGHT_BASE_URL;
                break;
            case ACCUWEATHER:
                url = ACCUWEATHER_URL;
                break;
            case EVENT_STREAM:
                url = SPOTLIGHT_EVENT_STREAM_URL;
                break;
            default:
                url = URL;
        }
        return url;
    }

    /**
     * Only API, EVENT_STREAM and SPOTLIGHT_BASE_SERVICE are stored here. For ACCUWEATHER the
     * Retrofit is built and dropped, since that field is set only by the Accuweather builders.
     */
    private void handleApiServiceInitialization(ApiType apiType, Retrofit retrofit) {
        if (apiType.equals(ApiType.API)) {
            apiService = retrofit.create(ApiService.class);
        } else if (apiType.equals(ApiType.EVENT_STREAM)) {
            spotlightEventStreamService = retrofit.create(SpotlightEventStreamService.class);
        } else if (apiType.equals(ApiType.SPOTLIGHT_BASE_SERVICE)) {
            spotlightBaseService = retrofit.create(SpotlightBaseService.class);
        }
    }
}
