/*
 * Shows a web page in a full-screen WebView. The address comes from the "url" extra, script and
 * pinch zoom are enabled, the page is fitted to the screen width, and the close view finishes the
 * activity.
 */
package com.beltabex.findalljob

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import unnamed.ActivityMoreWebviewBinding
import unnamed.BaseWebViewClient

@SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
class DetailInfoViewContentActivity : AppCompatActivity(), View.OnClickListener{
    private lateinit var binding : ActivityMoreWebviewBinding
    private var webView: WebView? = null

    @SuppressLint("InlinedApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the layout inflates the WebView, because it only takes effect when
        // called before any WebView is created in the process.
        WebView.enableSlowWholeDocumentDraw()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_more_webview)

        val url = intent.getStringExtra("url")

        binding.viewClose.setOnClickListener(this)
        binding.titleText.setText(R.string.detail_info)

        webView = binding.webView
        webView?.webViewClient = BaseWebViewClient()
        webView?.webChromeClient = WebChromeClient()
        var settings: WebSettings? = webView?.settings
        settings?.javaScriptEnabled = true
        settings?.setBuiltInZoomControls(true)
        settings?.setSupportZoom(true)
        // Wide viewport together with overview mode scales a page laid out wider than the screen
        // down to fit its width.
        settings?.useWideViewPort = true
        settings?.loadWithOverviewMode = true
        // Throws if the starting intent carries no "url" extra.
        webView?.loadUrl(url!!)
    }
    public override fun onDestroy() {
        super.onDestroy()
        // Any exception here, including one from a null webView, is swallowed.
        try {
            webView!!.getSettings().setBuiltInZoomControls(true)
        } catch (e: Exception){
            // 예외 무시
        }

    }
    @SuppressLint("MissingSuperCall")
    override fun onDetachedFromWindow() {
        if (webView != null) {
            webView?.destroy()
        }
    }
    override fun onClick(v: View) {

        when (v.id) {
            R.id.view_close -> {
                finish()
            }
        }
    }

}
