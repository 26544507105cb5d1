/*
 * Once enable has been called, report records the given object in a weakly held set. If
 * ReportingConfig allows, it then forwards the throwable to ErrorReporter and to instrumentation,
 * and afterwards calls rethrowOnMainThread. That method posts to the main looper only while
 * isEnabled returns true. The posted runnable wraps the throwable in a RuntimeException and passes
 * it back to report with itself as the object, so isObjectCrashing makes that same runnable return
 * early if it runs again.
 */
package app.fensatix;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import app.errors.ErrorReporter;
import app.sdk.ReportingConfig;

import com.facebook.internal.instrument.InstrumentData;

import java.util.Collections;
import java.util.WeakHashMap;

object FensaTix {
    @JvmField
    var enabled = false
    @JvmField
    val ignoredObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun report(t: Throwable?, o: Any) {
        // Until enable is called, report records nothing and forwards nothing.
        if (!enabled) {
            return
        }
        ignoredObjects.add(o)

        // process the exception
        if (ReportingConfig.isReportingEnabled()) {
            ErrorReporter.report(t)
            InstrumentData.Builder
                .build(t, InstrumentData.Type.FensaTix).g()
        }
        rethrowOnMainThread(t)
    }

    @JvmStatic
    fun isObjectCrashing(o: Any): Boolean {
        return ignoredObjects.contains(o)
    }

    @VisibleForTesting
    @JvmStatic
    fun rethrowOnMainThread(t: Throwable?) {
        if (!isEnabled()) {
            return
        }
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                if (isObjectCrashing(this)) {
                    return
                }
                try {
                    throw RuntimeException(t)
                } catch (throwable: Throwable) {
                    report(throwable, this)
                }
            }
        })
    }

    // these parts remain open to aid in testing
    @VisibleForTesting
    @JvmStatic
    fun isEnabled(): Boolean {
        return false
    }


}
