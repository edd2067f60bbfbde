/*
 * Sets up app-wide services when the process starts: the Twitter kit, crash reporting with a
 * release stage, a global RxJava error handler, notification token registration and billing. The
 * static instance is set last in onCreate, so getInstance returns null until then.
 */
package net.selrara.spotlight.base;

import androidx.multidex.MultiDexApplication;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import net.selrara.spotlight.R;
import net.selrara.spotlight.billing.RevenueCatManager;
import net.selrara.spotlight.notifications.NotificationsManager;
import net.selrara.spotlight.utils.LoggingUtils;

public class SpotlightApplication extends MultiDexApplication {

  private static SpotlightApplication instance;

  @Override
  public void onCreate() {
    super.onCreate();
    initTwitterKit();
    initBugsnag();
    initRxJavaErrorHandler();
    NotificationsManager.getInstance().handleNotificationTokenRegistration();
    RevenueCatManager.getInstance().init(this);
    instance = this;
  }


  public static SpotlightApplication getInstance() {
    return instance;
  }

  private void initTwitterKit() {
    TwitterConfig tConfig = new TwitterConfig.Builder(this)
            .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.twitter_api_key), getString(R.string.twitter_api_secret)))
            .debug(true).build();
    Twitter.initialize(tConfig);
  }

  /**
   * Setup Bugsnag to send us crash reports
   */
  private void initBugsnag() {
    String stage;
    // The stage depends on which string resource equals "prod": the staging resource is checked
    // first, then the prod resource, and development is used otherwise.
    if ("prod".equals(getString(R.string.staging))) {
      stage = getString(R.string.staging);
    } else if ("prod".equals(getString(R.string.prod))) {
      stage = getString(R.string.production);
    } else {
      stage = getString(R.string.development);
    }
    Configuration configuration = Configuration.load(this);
    configuration.setReleaseStage(stage);
    Bugsnag.start(this, configuration);
  }

  /**
   * Prepare Spotlight to handle Rxjava exceptions
   */
  private void initRxJavaErrorHandler() {
    RxJavaPlugins.setErrorHandler(e -> {
      // Errors RxJava could not deliver, because the stream was already disposed or ended, are
      // logged with their cause and go no further.
      if (e instanceof UndeliverableException) {
        Throwable err = e.getCause();
        LoggingUtils.logError(getString(R.string.app_name), "RxJava err", err, getString(R.string.undeliverable_exception_thrown));
      } else {
        // Any other error goes to the current thread's uncaught-exception handler; if that lookup
        // returns null, the error is only logged.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.currentThread().getUncaughtExceptionHandler();
        if (defaultUncaughtExceptionHandler == null) {
          defaultUncaughtExceptionHandler = (t, e1) -> LoggingUtils.logError(getString(R.string.app_name), "Uncaught err", e1);
        }
        defaultUncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
      }
    });
  }
}
