/*
 * Turns readings from the device's linear-acceleration sensor into shake callbacks. sensorEvents
 * picks a sensor and createSensorObservable wraps it in an Observable that registers a
 * SensorEventForwarder on subscribe and unregisters it through SensorUnsubscriber on dispose.
 * listenForShakes reduces each event to its x value and runs the gesture filter. The Disposable it
 * returns is the only way to stop listening, and subscribing must happen on the main thread.
 */
package com.obnenor.unicorn.tweak

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object ShakeDetector {


    /**
     * Errors, such as the one raised when this is called off the main thread, go to Timber.w
     * rather than being thrown.
     */
    fun listenForShakes(context: Context, doOnShake: () -> Unit): Disposable {

        data class XEvent(val timestamp: Long, val x: Float)

        // Linear acceleration is in m/s², so readings beyond ±13 on the x axis count in either
        // direction.
        val shakeTreshold = 13F
        val shakeTimeout = 1F
        // Example: sign changes at 10.2 s, 10.5 s and 10.9 s span 0.7 s < 1 and fire once, and
        // throttleFirst then drops further matches for one second.
        val throttleTimeout = 1L

        // A shake is three sign changes of strong x acceleration within one second
        return sensorEvents(context)
                .map { XEvent(it.timestamp, it.values[0]) }
                .filter { abs(it.x) > shakeTreshold }
                .buffer(2, 1)
                .filter { it[0].x * it[1].x < 0 }
                .map { it[1].timestamp / 1000000000F }
                .buffer(3, 1)
                .filter { it[2] - it[0] < shakeTimeout }
                .throttleFirst(throttleTimeout, TimeUnit.SECONDS)
                .subscribe({ doOnShake() }, { Timber.w(it) })
    }

    /**
     * With no such sensor, the empty Observable completes at once and doOnShake is never called.
     */
    private fun sensorEvents(context: Context): Observable<SensorEvent> {

        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensors = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION)

        if (sensors.isNullOrEmpty()) {
            Timber.d(IllegalStateException("Device has no linear acceleration sensor"))
            return Observable.empty()
        }

        return createSensorObservable(sensors[0], sensorManager)
    }

    private fun createSensorObservable(sensor: Sensor, sensorManager: SensorManager): Observable<SensorEvent> {

        // Each subscriber registers its own listener, so two subscriptions mean two registrations.
        return Observable.create<SensorEvent> { subscriber ->

            subscribeSensor(sensorManager, sensor, subscriber)
        }
    }

    private fun subscribeSensor(sensorManager: SensorManager,
                                sensor: Sensor,
                                subscriber: ObservableEmitter<SensorEvent>) {

        // If this throws off the main thread, Observable.create routes the exception to onError.
        MainThreadDisposable.verifyMainThread()
        val eventListener = SensorEventForwarder(subscriber)
        sensorManager.registerListener(eventListener, sensor, SensorManager.SENSOR_DELAY_GAME)

        // Disposing the subscription unregisters the listener; without this the sensor keeps
        // delivering events.
        subscriber.setDisposable(SensorUnsubscriber(sensorManager, eventListener))
    }

    private class SensorUnsubscriber(private val sensorManager: SensorManager,
                                     private val listener: SensorEventForwarder) : MainThreadDisposable() {

        /**
         * MainThreadDisposable runs this on the main thread even when disposed elsewhere.
         */
        override fun onDispose() {
            sensorManager.unregisterListener(listener)
        }
    }

    private class SensorEventForwarder(private val emitter: ObservableEmitter<SensorEvent>) : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent) {

            // Events that arrive between disposal and unregistration are dropped here.
            if (!emitter.isDisposed) {
                emitter.onNext(event)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            // NO-OP
        }
    }
}
