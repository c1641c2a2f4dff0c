/*
 * Holds one process-wide Volley request queue built from the application context. The single
 * instance is created on the first getInstance call, and mCtx is stored in the companion.
 */
package app.handlers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * context must be non-null. Its application context is stored in the static mCtx.
 */
class VolleySingleton constructor(context: Context?) {

    private var requestQueue: RequestQueue? = null

    /**
     * This block runs before the properties declared below it. requestQueue is declared above it,
     * so it is already null here, and getRequestQueue builds the queue.
     */
    init {
        mCtx = context!!.applicationContext
        requestQueue = getRequestQueue()
    }

    // Image cache state, created together with the singleton
    private val imageCache = LruCache<String, Bitmap>(20)
    private val pendingRequests = HashMap<String, Any>()
    private val pendingResponses = HashMap<String, Any>()
    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Adds the request to the lazily created queue. Volley runs it off the main thread and, by
     * default, delivers its response on the main thread.
     */
    fun <T> addToRequestQueue(req: Request<T>) {
        getRequestQueue()?.add(req)
    }

    fun getRequestQueue(): RequestQueue? {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mCtx.applicationContext)
        }
        return requestQueue
    }

    companion object{
        @SuppressLint("StaticFieldLeak")
        private var instance: VolleySingleton? = null

        @SuppressLint("StaticFieldLeak")
        private lateinit var mCtx: Context

        /**
         * Synchronized so that two threads cannot both build an instance. Later calls ignore their
         * context argument.
         */
        @Synchronized
        fun getInstance(context: Context?): VolleySingleton {
            if (instance == null) {
                instance = VolleySingleton(context)
            }
            return instance as VolleySingleton
        }
    }
}
