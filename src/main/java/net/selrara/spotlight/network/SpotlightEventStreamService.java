/*
 * Retrofit endpoint that sends one client event as a JSON body to the event stream host.
 */
package net.selrara.spotlight.network;

import io.reactivex.Single;

import net.selrara.spotlight.spotlight_event_stream.model.SpotlightEventData;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface SpotlightEventStreamService {

    /**
     * The Single emits the raw response body unparsed.
     */
    @PUT("/client")
    Single<ResponseBody> logClientEvent(@Body SpotlightEventData data);
}
