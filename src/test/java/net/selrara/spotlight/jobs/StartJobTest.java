/*
 * Launches the app and waits for two things in turn: a UserAuthActivity whose fragment manager
 * holds a WelcomeSignInFragment, and a log entry carrying the App Open event with open_type
 * NORMAL; only after both does it check that the guest option's text is shown.
 */
package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertTrue;

import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.login.view.WelcomeSignInFragment;

import org.junit.Test;

import robohost.AppHost;

/** Job 1: the splash passes, the "App Open" event reaches the event stream, the welcome screen shows. */
public class StartJobTest extends JobTest {

    @Test
    public void launcherShowsWelcomeAndSendsAppOpen() {
        launchApp();
        AppHost.await("the welcome screen", () -> AppHost.current() instanceof UserAuthActivity
                && ((UserAuthActivity) AppHost.current()).getSupportFragmentManager().getFragments().stream()
                        .anyMatch(f -> f instanceof WelcomeSignInFragment));
        AppHost.await("the App Open event", () -> logHas("\"event_type\":\"App Open\",\"open_type\":\"NORMAL\""));
        assertTrue(AppHost.texts().contains("Continue as guest"));
    }
}
