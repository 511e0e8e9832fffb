/*
 * Shows the privacy policy as a bundled HTML page in a WebView, chosen by the device's country,
 * with a back button that closes the screen.
 */
package com.cyvanix.forum.sudoku.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import com.cyvanix.forum.sudoku.R
import java.util.Locale

class PrivacyActivity:AppActivity() {
    override fun onLoadData() {

    }

    override fun onInitView() {
        setContentView(R.layout.privacy_activity_layout)
        val locale = Locale.getDefault()
        // This matches the country, not the language, and ignores case: a zh_TW locale gets the
        // English page, while any locale whose country is CN gets privacy.htm.
        val url = if(locale.country.equals("CN",true)){
            "file:///android_asset/html/privacy.htm"
        }else{
            "file:///android_asset/html/privacy_policy_en.htm"
        }
        findViewById<WebView>(R.id.webView).loadUrl(url)
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View)
            {
                finish()
            }
        });
    }

    override fun onInitValues(bundle: Bundle?) {
        adEasy.closeAD()
    }
}
