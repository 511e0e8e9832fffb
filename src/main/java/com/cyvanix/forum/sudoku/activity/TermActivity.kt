/*
 * Shows the terms of service from bundled HTML assets in a WebView, with ads closed for this
 * screen.
 */
package com.cyvanix.forum.sudoku.activity

import android.os.Bundle
import com.cyvanix.forum.sudoku.vivo.R
import kotlinx.android.synthetic.main.term_activity_layout.*
import java.util.Locale

class TermActivity : AppActivity() {
    override fun onInitValues(savedInstanceState: Bundle?) {
        // Runs before onInitView, so the ad is closed before the layout is set.
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(R.layout.term_activity_layout)
        val locale = Locale.getDefault()
        // Devices whose country is CN get the term.htm page, and every other country gets the
        // English page.
        val url = if (locale.country.equals("CN", ignoreCase = true)) {
            "file:///android_asset/html/term.htm"
        } else {
            "file:///android_asset/html/terms_of_service_en.htm"
        }
        webView.loadUrl(url)
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun onLoadData() {

    }
}
