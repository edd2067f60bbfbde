/*
 * Retrofit endpoints on the host base URL for sign-up confirmation and PDF article download.
 */
package net.selrara.spotlight.network;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SpotlightBaseService {

    /**
     * The leading slash resolves against the host root, while the PDF path below is relative to
     * the base URL.
     */
    @GET("/users/confirmation")
    Single<ResponseBody> getSignUpConfirmation(@Query("confirmation_token") String confirmationToken);

    @GET("pdf/articles/{article_slug}/download")
    Single<ResponseBody> downloadPdfArticle(@Path("article_slug") String articlePath);

}
