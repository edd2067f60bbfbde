/*
 * Retrofit declarations for two AccuWeather GET endpoints, each returning the raw body in an
 * RxJava Single. The geoposition search yields a location key, and the current-conditions call
 * takes that key.
 */
package net.selrara.spotlight.network;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccuweatherApiService {

    @GET("/locations/v1/cities/geoposition/search")
    Single<ResponseBody> getLocationForWeather(@Query("apikey") String apiKey, @Query("q") String location);

    @GET("/currentconditions/v1/{locationKey}")
    Single<ResponseBody> getCurrentWeather(@Path("locationKey") String locationKey, @Query("apikey") String apiKey, @Query("details") String details);

}
