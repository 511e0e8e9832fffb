/*
 * An activity that loads the URL from AppUrls.getPrivacyUrl into its WebView and finishes when the
 * back image is tapped.
 */
package com.app.common

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import core.AppUrls

class PrivacyActivity : AppCompatActivity(R.layout.app_common_privacy_activity_layout) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL is fetched again each time onCreate runs.
        val url = AppUrls.getPrivacyUrl()
        findViewById<WebView>(R.id.app_common_privacy_webView).loadUrl(url)
        findViewById<ImageView>(R.id.app_common_iv_back).setOnClickListener {
            finish()
        }
    }

}
