package com.obnenor.unicorn.tweak

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import com.obnenor.unicorn.navigation.Navigator

class TweakShaker @Inject constructor(
        private val activity: AppCompatActivity,
        private val router: Navigator
) : DefaultLifecycleObserver {

    private var shakeDisposable: Disposable? = null

    private fun observeShake() {
        shakeDisposable?.dispose()
        shakeDisposable = ShakeDetector.listenForShakes(activity) {
            // navigation destination id
            router.navigateTo(2131363469)
        }
    }

    private fun stopShakeObserve() {
        shakeDisposable?.dispose()
    }

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
        stopShakeObserve()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        shakeDisposable?.dispose()
    }
}
