package net.selrara.spotlight.jobs;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;
import robohost.AppHost;

/** Base of the job tests: a fresh API replacement per test, and the app started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(18089);
    }

    @After
    public void stopAll() {
        AppHost.reset();
        server.stop();
    }

    /** Taps the launcher icon. */
    protected void launchApp() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        AppHost.launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    protected boolean logHas(String text) {
        return server.log().stream().anyMatch(line -> line.contains(text));
    }
}
