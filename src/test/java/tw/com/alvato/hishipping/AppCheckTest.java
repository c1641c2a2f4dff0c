/*
 * Checks how the splash screen, InitActivity, reacts to each app check answer the local ShopServer
 * can give. Each case first rebuilds the server's data and config files through restartServer,
 * then starts the splash and reads the result. The result is either the activity it forwards to,
 * the dialog it shows and what pressing that dialog's button does, or whether it finishes. The
 * server on port 18080 is shared with ShopTestBase through the server field, so each restart must
 * stop the old instance before binding the same port again.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.ShopServer;

/** Job 2's rules: what the splash does with each app check answer (the installed version is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class AppCheckTest extends ShopTestBase {

    /** Restarts the stand-in with app.min_version set, or with another apikey (any other result: E99). */
    private void restartServer(String minVersion, String apikey) throws Exception {
        // The new instance binds the same port 18080, so the running one has to release it first.
        server.stop();
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        // Only the exact text "min_version": "" is rewritten. An empty minVersion writes the same
        // text back, so the data file stays as shipped, and any other spacing in data.json would
        // leave the file unchanged without an error.
        Files.write(data.toPath(), json.replace("\"min_version\": \"\"", "\"min_version\": \"" + minVersion + "\"")
                .getBytes(StandardCharsets.UTF_8));
        File config = File.createTempFile("config", "");
        config.deleteOnExit();
        String properties = new String(Files.readAllBytes(new File("src/main/res/raw/config").toPath()), StandardCharsets.UTF_8);
        // An empty apikey turns "apikey=" into itself, so the shipped key stays. "other-" is put
        // in front of the existing value, which gives a key the server rejects.
        Files.write(config.toPath(), properties.replace("apikey=", "apikey=" + apikey).getBytes(StandardCharsets.UTF_8));
        // Starting with an explicit config file makes the server check requests against the
        // rewritten key.
        server = ShopServer.start(18080, data, config);
    }

    private static InitActivity start() {
        return Robolectric.buildActivity(InitActivity.class).setup().get();
    }

    /** Waits for the dialog, checks its texts, presses its button. */
    private static void pressDialog(InitActivity init, String title, String message) {
        // The dialog is created after the app check answer arrives, so its field stays null until
        // then.
        waitFor(() -> init.dialog != null && init.dialog.isShowing());
        assertEquals(title, ((TextView) init.dialog.findViewById(R.id.promotion_title_text)).getText().toString());
        assertEquals(message, ((TextView) init.dialog.findViewById(R.id.alert_dialog_desc)).getText().toString());
        init.dialog.findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void sameOrNewerVersionOpensMainActivity() throws Exception {
        // 1.0.0 equals the installed 1.0, so no update is required and the splash forwards to
        // MainActivity and finishes.
        restartServer("1.0.0", "");
        InitActivity init = start();
        waitFor(init::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderVersionSendsToTheStorePage() throws Exception {
        // 1.0.1 is newer than the installed 1.0, which makes the splash ask for an update.
        restartServer("1.0.1", "");
        InitActivity init = start();
        pressDialog(init, "版本更新", "有新版本可供下載，請更新後繼續使用。");
        Intent store = shadowOf(init).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=tw.com.alvato.hishipping", store.getDataString());
        // The splash stays open behind the store page, so the user comes back to it.
        assertFalse(init.isFinishing());
    }

    @Test
    public void otherResultClosesTheApp() throws Exception {
        // The data is left as shipped, but the wrong key makes the server answer with a result
        // other than success.
        restartServer("", "other-");
        InitActivity init = start();
        pressDialog(init, "錯誤", "API 金鑰錯誤");
        assertTrue(init.isFinishing());
        // Pressing OK closes the app without forwarding anywhere.
        assertEquals(null, shadowOf(init).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheErrorDialog() {
        // With nothing listening on 18080, the request fails to connect and the splash takes its
        // connection error path.
        server.stop();
        InitActivity init = start();
        pressDialog(init, "錯誤", "連線錯誤，請檢查網路連線！");
        assertTrue(init.isFinishing());
    }
}
