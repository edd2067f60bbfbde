/*
 * Fetches the server's client builds page by page, then uses the first build in the list to decide
 * whether to force an update, recommend one, or let the caller go on. One shared instance holds
 * the page counter, the end flag and the gathered list. gatherClientBuilds resets them and starts
 * the paged fetch, which posts one event to the LiveData when it finishes. An observer passes that
 * event to handleClientBuildResult with the activity and a runnable that continues the flow
 * whenever no update dialog stops it.
 */
package net.selrara.spotlight.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.ClientBuild;
import net.selrara.spotlight.base.model.ClientBuildsCollection;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;

public class ClientBuildsHandler {

  /**
   * Number of whole days a low-level upgrade may be put off, counted from when it was first seen,
   * before the recommendation dialog shows.
   */
  private static final int LOW_UPGRADE_DAY_THRESHOLD = 4;
  private static final ClientBuildsHandler INSTANCE = new ClientBuildsHandler();
  private static final int UPGRADE_LO = 0;
  private static final int UPGRADE_MED = 1;
  private static final int UPGRADE_HI = 2;
  private final String TAG = getClass().getSimpleName();
  /**
   * Pages requested in the current gather; the request pre-increments it, so the first call after
   * a reset asks for page 1.
   */
  private int clientPages = 0;
  private boolean maxClientPagesReached = false;
  private List<ClientBuild> clientBuilds = new ArrayList<>();
  private MutableLiveData<LiveDataEvent<Result<List<ClientBuild>>>> clientBuildEvent = new MutableLiveData<>();

  private ClientBuildsHandler() {
    //private constructor
  }

  public LiveData<LiveDataEvent<Result<List<ClientBuild>>>> getClientBuildEvent() {
    return clientBuildEvent;
  }

  public static ClientBuildsHandler getInstance() {
    return INSTANCE;
  }

  public void gatherClientBuilds() {
    clientPages = 0;
    maxClientPagesReached = false;
    clientBuilds.clear();
    gatherClientBuildList();
  }

  public void handleClientBuildResult(BaseActivity activity, LiveDataEvent<Result<List<ClientBuild>>> clientBuildResult, Runnable runnable) {
    // When this yields null the method does nothing at all, not even the runnable.
    Result<List<ClientBuild>> clientBuildResultData = clientBuildResult.getContentIfNotHandled();

    if (clientBuildResultData != null) {
      if (clientBuildResultData instanceof Result.Success) {
        List<ClientBuild> clientBuilds = ((Result.Success<List<ClientBuild>>) clientBuildResultData).getData();

        if (clientBuilds == null || clientBuilds.isEmpty()) {
          runnable.run();
        } else {
          ClientBuild clientBuild = clientBuilds.get(0);
          // A result of zero or more means 1.19.0 is the same as or later than the first build's
          // version. No update is needed, so the postponement start is reset to -1.
          int clientBuildDifference = versionCompare("1.19.0", clientBuild.getVersion());

          if (clientBuildDifference >= 0) {
            runnable.run();
            SharedPrefsUtils.writeLowUpdateDateStartToSharedPrefs(-1L);
            return;
          }

          int upgradeLevel = clientBuild.getUpgradeLevel();

          // HI shows a dialog whose only button starts the update and then calls finishAffinity.
          // MED offers update or skip. LO and any other value fall to the default branch.
          switch (upgradeLevel) {
            case UPGRADE_HI:
              DialogUtils.createNonCancellableDialog(activity, R.string.client_build_title, R.string.client_build_msg, R.string.update_now,
                      (dialog, which) -> {
                        SpotlightActionUtils.handleUpdateClick(activity);
                        activity.finishAffinity();
                      }).show();
              break;
            case UPGRADE_MED:
              showUpdateRecommendedDialog(activity, runnable);
              break;
            default:
              // -1 means no postponement is running, so the first low-level result records now as
              // the start. Example: after 3 days 23 hours toDays gives 3 and the runnable runs;
              // after 4 days it gives 4 and the dialog shows.
              if (SharedPrefsUtils.getLowUpdateDateStartToSharedPrefs() == -1) {
                SharedPrefsUtils.writeLowUpdateDateStartToSharedPrefs(new Date().getTime());
              }

              long oldTime = SharedPrefsUtils.getLowUpdateDateStartToSharedPrefs();
              long newTime = Calendar.getInstance().getTimeInMillis();
              long distance = newTime - oldTime;
              long days = TimeUnit.MILLISECONDS.toDays(distance);

              if (days >= LOW_UPGRADE_DAY_THRESHOLD) {
                showUpdateRecommendedDialog(activity, runnable);
              } else {
                runnable.run();
              }
              break;
          }
        }
      } else {
        // Error results let the caller go on rather than block on the update check.
        runnable.run();
      }
    }
  }

  /**
   * Same title and message as the forced dialog, plus a don't-update button that runs the
   * continuation runnable.
   */
  private void showUpdateRecommendedDialog(BaseActivity activity, Runnable runnable) {
    DialogUtils.createNonCancellableDialog(activity, R.string.client_build_title, R.string.client_build_msg, R.string.update_now,
            (dialog, which) -> {
              SpotlightActionUtils.handleUpdateClick(activity);
              activity.finishAffinity();
            }, R.string.dont_update,
            (dialog, which) -> runnable.run()).show();
  }

  /**
   * Requests 50 builds per page. It calls itself again until the page counter reaches the server's
   * total page count, then posts the whole list once.
   */
  private void gatherClientBuildList() {
    MutableLiveData<LiveDataEvent<Result<List<ClientBuild>>>> result = clientBuildEvent;

    // Example: with totalPages 3, the responses for pages 1 and 2 leave the flag false and
    // recurse; page 3 sets it true and posts.
    UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getClientBuilds(++clientPages, 50), new SingleObserver<ClientBuildsCollection>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onSuccess(ClientBuildsCollection clientBuildsCollection) {
        maxClientPagesReached = (clientPages >= clientBuildsCollection.getTotalPages());

        if (clientBuildsCollection.getData().size() >= 1) {
          clientBuilds.addAll(clientBuildsCollection.getData());
        }

        if (!maxClientPagesReached) {
          gatherClientBuildList();
        } else {
          result.postValue(new LiveDataEvent<>(new Result.Success(clientBuilds)));
        }
      }

      @Override
      public void onError(Throwable ex) {
        LoggingUtils.logError(TAG, "Latest client build err", ex, " while obtaining latest client build information");
        SpotlightAndroidException exception = new SpotlightAndroidException(ContextUtils.getString(R.string.client_builds_err));
        // A failure on any page posts only the error, so builds gathered from earlier pages are
        // not delivered.
        result.postValue(new LiveDataEvent<>(new Result.Error(exception)));
      }
    });
  }

  /**
   * Compares dot-separated numeric versions one segment at a time and returns 1, -1 or 0; a
   * missing segment counts as 0. Example: 1.19.0 vs 1.20 gives 1 = 1 then 19 < 20, so -1, while
   * 1.19.0 vs 1.19 gives 0.
   */
  private static int versionCompare(String str1, String str2) {
    int vals1, vals2;
    int i = 0, j = 0;

    for (; i < str1.length() || j < str2.length(); i++, j++) {

      for (vals1 = 0; i < str1.length() && str1.charAt(i) != '.'; ) {
        vals1 = vals1 * 10 + (str1.charAt(i) - '0');
        i++;
      }

      for (vals2 = 0; j < str2.length() && str2.charAt(j) != '.'; ) {
        vals2 = vals2 * 10 + (str2.charAt(j) - '0');
        j++;
      }

      if (vals1 > vals2) return 1;
      if (vals2 > vals1) return -1;
    }

    return 0;
  }
}
