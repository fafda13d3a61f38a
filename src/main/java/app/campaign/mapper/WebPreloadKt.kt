/*
 * Warms caches for remote content. Glide fetches an image into its disk cache, and a throwaway
 * WebView loads a page on the main thread. The WebView is destroyed once the page finishes
 * loading.
 */
package app.campaign.mapper

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

fun Context.preloadImage(url: String?){
    Glide.with(this)
        .asBitmap()
        .load(url)
        .apply ( (RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)) )
        .preload()
}

@SuppressLint("CheckResult")
fun Context.preloadWebPage (url: String){
    Observable.just(true)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            WebView(applicationContext).apply {
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        // The destroy is posted so that it runs after this callback returns, not
                        // inside it.
                        view?.post { view.destroy() }
                    }
                }
                loadUrl(url)
            }
        }
}
