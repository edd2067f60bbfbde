/*
 * Builds analytics events as ordered string maps and sends them to the event-stream service
 * without waiting for or reading the response. There are two public entry points: an app-open
 * event carrying device, locale and app-version fields, and a publisher-view event carrying the
 * publisher id. Both stamp posted_at and pass their map to sendToSpotlightEventStream. That method
 * wraps the map in SpotlightEventData, runs the request on the io scheduler, retries it and logs
 * only a final failure. A single eagerly created instance is shared process-wide through
 * getInstance, since the constructor is private.
 */
package net.selrara.spotlight.spotlight_event_stream;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Locale;

import net.selrara.spotlight.base.model.DeviceInfo;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.spotlight_event_stream.model.AppOpenType;
import net.selrara.spotlight.spotlight_event_stream.model.SpotlightEventData;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForDates;

import okhttp3.ResponseBody;

public class SpotlightEventStreamController {

    private final static SpotlightEventStreamController INSTANCE = new SpotlightEventStreamController();

    /**
     * These are the keys of the JSON "data" map sent with each event.
     */
    private final static String EVENT_TYPE = "event_type";
    private final static String OPEN_TYPE = "open_type";
    private final static String OS_TYPE = "os_type";
    private final static String OS_VERSION = "os_version";
    private final static String DEVICE_TYPE = "device_type";
    private final static String COUNTRY_CODE = "country_code";
    private final static String PREFERRED_LANGUAGE = "preferred_language";
    private final static String APP_VERSION = "app_version";
    private final static String POSTED_AT = "posted_at";
    private static final String PUBLISHER_ID = "publisher_id";

    /**
     * These are the possible values of the event_type key.
     */
    private static final String APP_OPEN = "App Open";
    private static final String PUBLISHER_VIEW = "Publisher View";

    private String tag = getClass().getSimpleName();

    private SpotlightEventStreamController() {
    }

    public static SpotlightEventStreamController getInstance() {
        return INSTANCE;
    }

    public void onAppOpenEvent(AppOpenType appOpenType) {
        Locale deviceLocale = Locale.getDefault();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // LinkedHashMap keeps insertion order, so the serialized map lists event_type first and
        // posted_at last.
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        dataMap.put(EVENT_TYPE, APP_OPEN);
        // appOpenType must be non-null, or toString throws before anything is sent.
        dataMap.put(OPEN_TYPE, appOpenType.toString());
        dataMap.put(OS_TYPE, deviceInfo.getOsType());
        dataMap.put(OS_VERSION, deviceInfo.getOsVersion());
        dataMap.put(DEVICE_TYPE, deviceInfo.getDevice());
        // Country and language come from the default Locale and can be empty strings when the
        // locale has no region or language set.
        dataMap.put(COUNTRY_CODE, deviceLocale.getCountry());
        dataMap.put(PREFERRED_LANGUAGE, deviceLocale.getLanguage());
        dataMap.put(APP_VERSION, deviceInfo.getAppVersion());
        // The timestamp is taken when the event is built, so every retry resends the same
        // posted_at value.
        dataMap.put(POSTED_AT, UtilsForDates.returnSpotlightEventStreamDate());

        sendToSpotlightEventStream(dataMap);
    }

    public void logPublisherViewEvent(String publisherId) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        dataMap.put(EVENT_TYPE, PUBLISHER_VIEW);
        // A publisher-view event carries only three keys and no device or locale fields.
        dataMap.put(PUBLISHER_ID, publisherId);
        dataMap.put(POSTED_AT, UtilsForDates.returnSpotlightEventStreamDate());

        sendToSpotlightEventStream(dataMap);
    }

    private void sendToSpotlightEventStream(LinkedHashMap<String, String> dataMap) {

        SpotlightEventData spotlightEventData = new SpotlightEventData(dataMap);
        // The request subscribes on the io scheduler and delivers callbacks on the main thread.
        // retry(3) resubscribes after up to three errors, which gives at most four attempts in
        // total.
        RestClient.getInstance().getSpotlightEventStreamService().logClientEvent(spotlightEventData).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retry(3).subscribe(new SingleObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                // leave blank
            }

            @Override
            public void onError(Throwable e) {
                // This is reached only after every retry has failed, and the failure is logged but
                // not reported to the caller.
                LoggingUtils.logError(tag, "Spotlight stream err", e);
            }
        });
    }
}
