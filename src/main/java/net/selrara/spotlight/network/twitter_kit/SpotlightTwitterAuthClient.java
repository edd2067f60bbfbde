package net.selrara.spotlight.network.twitter_kit;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import net.selrara.spotlight.login.view.UserAuthActivity;

/**
 * Twitter sign-in client that starts the authorize step through an ActivityResultLauncher. The
 * launcher's owner hands the result back to onActivityResult, which makes the returned account the
 * active Twitter session and reports to the callback given to authorize.
 */
public class SpotlightTwitterAuthClient {

    private static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    private static final String EXTRA_CONSUMER_KEY = "consumer_key";
    private static final String EXTRA_TOKEN = "tk";
    private static final String EXTRA_TOKEN_SECRET = "ts";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_SCREEN_NAME = "screen_name";

    /**
     * The callback of the pending authorize; null when none is pending.
     */
    private Callback<TwitterSession> callback;

    public void authorize(UserAuthActivity activity, ActivityResultLauncher<Intent> launcher,
                          Callback<TwitterSession> callback) {
        this.callback = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra(EXTRA_CONSUMER_KEY, TwitterCore.getInstance().getAuthConfig().getConsumerKey());
        launcher.launch(intent);
    }

    /**
     * Reads the account from the result. A cancelled result or one without token and secret is
     * reported as a failure. Does nothing when no authorize is pending.
     */
    public void onActivityResult(int resultCode, Intent data) {
        Callback<TwitterSession> pendingCallback = callback;
        if (pendingCallback == null) {
            return;
        }
        callback = null;

        if (resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra(EXTRA_TOKEN);
            String secret = data.getStringExtra(EXTRA_TOKEN_SECRET);
            if (token != null && secret != null) {
                TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret),
                        data.getLongExtra(EXTRA_USER_ID, 0), data.getStringExtra(EXTRA_SCREEN_NAME));
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                pendingCallback.success(new Result<>(session, null));
                return;
            }
        }
        pendingCallback.failure(new TwitterException("Twitter authorize was cancelled or returned no token."));
    }

    /**
     * Drops the pending authorize, so a result that still arrives for it is ignored.
     */
    public void cancelAuthorize() {
        callback = null;
    }
}
