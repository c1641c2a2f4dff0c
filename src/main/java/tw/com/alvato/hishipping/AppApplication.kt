/*
 * Runs once per process start to set up the Fresco image pipeline, register a notification channel
 * and attach a foreground observer. It sets the CoroutineRunner flags, makes sure a native loader
 * is installed, builds the ImagePipelineFactory from a default config, and then gives
 * SimpleDraweeView a controller builder supplier that reads that factory. That order matters
 * because the supplier expects the factory to exist when it is created. Each systrace beginSection
 * is matched by an endSection, and the outer "Fresco#initialize" section encloses all the image
 * steps.
 */
package tw.com.alvato.hishipping

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import com.facebook.common.logging.FLog
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.nativecode.NativeCodeInitializer
import com.facebook.imagepipeline.systrace.FrescoSystrace
import com.facebook.soloader.nativeloader.NativeLoader
import com.facebook.soloader.nativeloader.SystemDelegate
import app.coroutine.CoroutineRunner
import app.handlers.ForegroundObserver
import java.lang.reflect.InvocationTargetException

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FrescoSystrace.beginSection("Fresco#initialize")

        // A set flag means this setup already ran in the process; the code only logs a warning and
        // still repeats every step below.
        if (CoroutineRunner.initialized) {
            FLog.w(CoroutineRunner::class.java, "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!")
        } else {
            CoroutineRunner.initialized = true
        }

        // Set on every call, whichever branch ran above.
        CoroutineRunner.active = true
        // The delegate is read under the NativeLoader class lock, so the check sees a loader
        // installed from another thread.
        val nullPointer = synchronized(NativeLoader::class.java) {
            !NativeLoader.isInitialized()
        }
        // Load the native image code by reflection unless a loader is already installed
        if (nullPointer) {
            FrescoSystrace.beginSection("Fresco.initialize->SoLoader.init")

            // Each of the four reflection failures installs the same SystemDelegate, so
            // startup continues without native code. The finally endSection runs whether or not
            // loading succeeded.
            try {
                // init is looked up as a static method taking a Context, so invoke gets a null
                // receiver; an exception thrown inside init arrives wrapped as
                // InvocationTargetException.
                NativeCodeInitializer::class.java.getMethod("init", Context::class.java).invoke(null, this)
            } catch (_: ClassNotFoundException) {
                NativeLoader.init(SystemDelegate())
            } catch (_: IllegalAccessException) {
                NativeLoader.init(SystemDelegate())
            } catch (_: InvocationTargetException) {
                NativeLoader.init(SystemDelegate())
            } catch (_: NoSuchMethodException) {
                NativeLoader.init(SystemDelegate())
            } finally {
                FrescoSystrace.endSection()
            }
        }

        // The pipeline is built and handed over while holding the ImagePipelineFactory class lock.
        synchronized(ImagePipelineFactory::class.java) {
            FrescoSystrace.beginSection("ImagePipelineFactory#initialize")
            val builder = ImagePipelineConfig.newBuilder(applicationContext)
            // The config carries only the application context, so the pipeline uses builder
            // defaults for caches and networking.
            ImagePipelineFactory.initialize(builder.build())
            FrescoSystrace.endSection()
        }
        FrescoSystrace.beginSection("Fresco.initializeDrawee")

        // This must follow the factory initialization above, because the supplier takes its
        // pipeline from ImagePipelineFactory.
        SimpleDraweeView.initialize(PipelineDraweeControllerBuilderSupplier(applicationContext))
        FrescoSystrace.endSection()
        // Closes the outer "Fresco#initialize" section opened at the top of onCreate.
        FrescoSystrace.endSection()

        // NotificationChannel exists only from API 26, so older devices skip this block and post
        // notifications without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets notifications on this channel appear as heads-up alerts.
            val mChannel = NotificationChannel("default", "預設", NotificationManager.IMPORTANCE_HIGH)

            // Configure the notification channel.
            mChannel.lightColor = getColor(R.color.colorAccent)
            // On a secure lock screen, notifications on this channel show without their content.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
            mChannel.enableLights(true)
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)

            val nm =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Calling this on every start is harmless for an id that already exists, because the
            // system keeps the user's settings for it.
            nm.createNotificationChannel(mChannel)
        }

        // The observer follows the whole process, not a single activity, as the app moves between
        // foreground and background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundObserver.INSTANCE)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
