package start;

import android.app.Activity;

import com.torlalin.bot.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Host;

/**
 * The start (see README): the server stand-in, then the launcher as Android starts it; prints the
 * screen it reached. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + Host.server().url());
        Activity shown = Host.launch(MainActivity.class);
        Host.await(() -> true);
        System.out.println("screen: " + shown.getClass().getSimpleName());
        System.out.println(Host.screen(shown));
    }
}
