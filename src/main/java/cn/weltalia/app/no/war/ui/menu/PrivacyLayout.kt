/*
 * Inflates the privacy menu layout into this view, then sets the title text and WebView page from
 * the type passed in, TYPE_PRIVACY or TYPE_TERM.
 */
package cn.weltalia.app.no.war.ui.menu

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import cn.weltalia.app.no.war.R
import v0.AppUrls

class PrivacyLayout(context: Context, type: Int):LinearLayout(context) {

    companion object{
        const val TYPE_PRIVACY=0
        const val TYPE_TERM=1
    }
    init
    {
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below resolve inside this view.
        View.inflate(context, R.layout.index_menu_privacy_activity_layout,this)
        // Any type other than the two constants leaves the title and WebView unset.
        when(type)
        {
            TYPE_PRIVACY->{
                findViewById<TextView>(R.id.tvTitle).setText(R.string.app_common_privacy_title)
                findViewById<WebView>(R.id.webView).loadUrl(AppUrls.getPolicyUrl())
            }
            TYPE_TERM->{
                findViewById<TextView>(R.id.tvTitle).setText(R.string.app_common_terms_title)
                findViewById<WebView>(R.id.webView).loadUrl(AppUrls.getPolicyUrl())
            }
        }
        // A colour of 0 is fully transparent ARGB, so whatever lies behind the WebView shows
        // through until the page paints.
        findViewById<WebView>(R.id.webView).setBackgroundColor(0)
    }
}
