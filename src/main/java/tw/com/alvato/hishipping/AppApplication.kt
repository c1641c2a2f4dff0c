package tw.com.alvato.hishipping

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.nativecode.NativeCodeInitializer
import app.coroutine.CoroutineRunner
import coroutine.FrescoContextSupplier
import app.handlers.ForegroundObserver
import java.lang.reflect.InvocationTargetException
import logging.CctBackend
import pipeline.ImagePipelineConfig
import pipeline.NativeLoadError
import pipeline.OrderListFragment
import runtime.Intrinsics
import stats.StatsCollector

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        StatsCollector.record()

        // Only the first call sets the flag. A repeated onCreate logs a warning and continues
        // initializing instead of stopping.
        if (CoroutineRunner.initialized) {
            CctBackend.warn(CoroutineRunner::class.java, "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!")
        } else {
            CoroutineRunner.initialized = true
        }

        CoroutineRunner.active = true
        // The delegate is read under the Intrinsics class lock, so the check sees a loader
        // installed from another thread.
        val nullPointer = synchronized(Intrinsics::class.java) {
            Intrinsics.delegate == null
        }
        // Load the native image code by reflection unless a loader is already installed
        if (nullPointer) {
            StatsCollector.record()

            // Each of the four reflection failures installs the same NativeLoadError(2), so
            // startup continues without native code. The finally record runs whether or not
            // loading succeeded.
            try {
                NativeCodeInitializer::class.java.getMethod("init", Context::class.java).invoke(null, this)
            } catch (_: ClassNotFoundException) {
                Intrinsics.install(NativeLoadError(2))
            } catch (_: IllegalAccessException) {
                Intrinsics.install(NativeLoadError(2))
            } catch (_: InvocationTargetException) {
                Intrinsics.install(NativeLoadError(2))
            } catch (_: NoSuchMethodException) {
                Intrinsics.install(NativeLoadError(2))
            } finally {
                StatsCollector.record()
            }
        }

        // The pipeline is built and handed over while holding the OrderListFragment class lock.
        synchronized(OrderListFragment::class.java) {
            StatsCollector.record()
            val builder = ImagePipelineConfig.Builder(applicationContext)
            OrderListFragment.initialize(ImagePipelineConfig(builder))
            StatsCollector.record()
        }
        StatsCollector.record()

        SimpleDraweeView.sDraweecontrollerbuildersupplier = FrescoContextSupplier(applicationContext)
        StatsCollector.record()
        StatsCollector.record()

        // Notification channels exist only from API 26. Older devices skip this and post without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The "default" id must match the channel id used when posting. Once created, later
            // calls change only the name and description.
            val mChannel = NotificationChannel("default", "預設", NotificationManager.IMPORTANCE_HIGH)

            // Configure the notification channel.
            mChannel.lightColor = getColor(R.color.colorAccent)
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
            mChannel.enableLights(true)
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)

            val nm =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(mChannel)
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundObserver.instance)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
