package robohost;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apistub.ApiServer;

/**
 * What ./start runs (through surefire, as Robolectric is the app's host here): the API replacement,
 * then the launcher activity of the manifest, or a VIEW intent of the URI given as -Dstart.uri.
 * It prints the activity, fragments and texts that show and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(18089);
        try {
            String uri = System.getProperty("start.uri", "");
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = uri.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
            AppHost.launch(intent);
            AppHost.settle(java.time.Duration.ofSeconds(6));
            System.out.println("==== Spotlight\n" + AppHost.describe());
            File png = new File("target/start.png");
            if (AppHost.screenshot(png)) {
                System.out.println("screenshot: " + png.getAbsolutePath());
            }
        } finally {
            AppHost.reset();
            server.stop();
        }
    }
}
