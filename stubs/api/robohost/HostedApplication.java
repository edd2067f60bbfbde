package robohost;

import com.google.firebase.FirebaseApp;

import net.selrara.spotlight.base.SpotlightApplication;

/**
 * The app as Robolectric hosts it (robolectric.properties): before the app's onCreate it does what
 * Firebase's start-up provider does on a device, initialising the default FirebaseApp from the
 * google-services values of the resources.
 */
public class HostedApplication extends SpotlightApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
