/*
 * Shows the page named by the URL extra in a WebView with JavaScript enabled, with a progress bar
 * visible while a page loads. LoadingWebViewClient emits false when a page starts and true when it
 * finishes. The activity observes these on the main thread to show or hide the bar, and disposes
 * the subscription in onDestroy. Without the extra the activity finishes at once, and the close
 * button also finishes it.
 */
package com.obnenor.core.gdpr.ui

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.subjects.PublishSubject
import com.obnenor.core.R

class WebViewActivity : AppCompatActivity() {

    companion object {
        const val URL = "url"
    }

    private val cDisp = CompositeDisposable()

    inner class LoadingWebViewClient : WebViewClient() {

        val loadedSubject = PublishSubject.create<Boolean>()

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            loadedSubject.onNext(true)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loadedSubject.onNext(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        intent.getStringExtra(URL)?.let { url ->
            val loadingWebViewClient = LoadingWebViewClient()
            // Subscribing before loadUrl is needed so the first page start is seen, since a
            // PublishSubject does not replay earlier values.
            cDisp.add(loadingWebViewClient.loadedSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loaded ->
                   findViewById<ProgressBar>(R.id.progressBar)!!.run {
                       visibility = if (loaded) View.GONE else View.VISIBLE
                   }
                }
            )

            findViewById<WebView>(R.id.webView)!!.run {
                webViewClient = loadingWebViewClient
                settings.javaScriptEnabled = true
                loadUrl(url)
            }

        } ?: run { finish() }

        findViewById<ImageButton>(R.id.btnClose)!!.run {
            setOnClickListener {
                finish()
            }
        }

    }

    override fun onDestroy() {
        // Disposed before super so that no progress-bar updates run during teardown.
        cDisp.dispose()
        super.onDestroy()
    }
}
