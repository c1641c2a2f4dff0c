/*
 * Base class that each app test extends to get a running local backend and an Application set up
 * the way a device would have it. Before each test it starts the server on port 18080 from the
 * JSON data, takes Robolectric's application, initializes Firebase once and rebuilds Fresco on
 * Java heap buffers. After each test it cancels pending Volley requests and stops the server.
 * waitFor bridges Volley's worker threads and the main looper by idling the looper until a
 * condition holds or ten seconds pass.
 */
package tw.com.alvato.hishipping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.handlers.VolleySingleton;
import stubs.server.ShopServer;

/** The host's part for the app's tests: the backend stand-in on mainDomain's port, Firebase set up. */
public abstract class ShopTestBase {
    /**
     * Restarted for each test, so data changed by one test does not carry into the next.
     */
    protected ShopServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        // The path is relative to the working directory the tests run in.
        server = ShopServer.start(18080, new File("stubs/server/data.json"));
        app = RuntimeEnvironment.getApplication();
        // Static and package-visible so that other test code can prepare an Application the same
        // way.
        hostSetup(app);
    }

    /**
     * The host's part that a device does by itself: Firebase's init provider (Robolectric runs no content
     * providers) and native memory for Fresco's pipeline (Robolectric has no Fresco native libraries, so the
     * app's default pipeline is rebuilt on Java heap buffers).
     */
    static void hostSetup(Application app) {
        // Initializing twice would throw; Firebase's app list persists for the whole run.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        // Shutting down first lets initialize run again in every test with a fresh pipeline.
        ImagePipelineFactory.shutDown();
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // Views can only be inflated after this supplier is set.
        SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(app));
    }

    /** Replies still on their way when a test ends are dropped, so none reaches a screen of the next test. */
    @After
    public void stopHost() {
        // The predicate matches every request.
        VolleySingleton.Companion.getInstance(app).getRequestQueue().cancelAll(request -> true);
        // Null when the server did not start, so cleanup does not throw a second error.
        if (server != null) server.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers on worker threads, then on the main looper). */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline, measured in wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Running posted work first lets replies already delivered to the main looper count.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition met on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // A short sleep gives the worker threads time to answer before the looper is idled
                // again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
