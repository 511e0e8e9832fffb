/*
 * Builds the settings dialog. setupViews hands eight rows and buttons to addClickView.
 * bindSettings shows the download row only when a config flag is true, syncs the sound switch with
 * stored settings, makes root taps dismiss the dialog and installs one listener that routes each
 * click by view id. A download click opens the configured URL, or a fixed fallback, in whatever
 * app handles viewing it.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.app.common.PrivacyDialog
import com.app.config.ConfigFlags
import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.page.TutorialPageActivity
import app.binding.LandDialogSettingBinding
import app.game.AppSettings
import support.AppSupport
import ui.PageDialog
import android.view.View

class SettingDialog(pageActivity: PageActivity): PageDialog(pageActivity, R.layout.land_dialog_setting) {
    private val binding by lazy { LandDialogSettingBinding.bind(getLayout().getView()) }
    /**
     * Kept as the PageActivity so the listener can start the tutorial page and pass its activity
     * to the rate and feedback helpers.
     */
    private val activity = pageActivity
    override fun setupViews() {
        super.setupViews()
        addClickView(R.id.switchSound)
        addClickView(R.id.llTutorial)
        addClickView(R.id.llRate)
        addClickView(R.id.llFeedback)
        addClickView(R.id.llPrivacy)
        addClickView(R.id.llTerm)
        addClickView(R.id.btCancel)
        addClickView(R.id.llDownload)

    }

    override fun bindSettings() {
        super.bindSettings()
        binding.llDownload.visibility = if (ConfigFlags.getBoolean("can_show_download", false)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        getLayout().getView().setOnClickListener { dismiss() }
        // Loads the stored flag on each bind so the switch starts out matching it; the switch's
        // click branch later saves the new checked state back.
        binding.switchSound.isChecked = AppSettings.isSoundOn()
        setOnViewClickListener {
            when(it.id) {
                R.id.switchSound -> {
                    AppSettings.setSoundOn(binding.switchSound.isChecked)
                }
                R.id.llTutorial -> {
                    activity.startActivity(TutorialPageActivity::class.java)
                }
                R.id.llRate -> {
                    AppSupport.RateUiHelper.show(activity.activity)
                }
                R.id.llFeedback -> {
                    AppSupport.FeedbackHelper.open(activity.activity)
                }
                R.id.llPrivacy -> {
                    PrivacyDialog.startPrivacyActivity(getContext())
                }
                R.id.llTerm -> {
                    PrivacyDialog.startTermActivity(getContext())
                }
                R.id.btCancel -> {
                    dismiss()
                }
                R.id.llDownload -> {
                    val context = getContext()
                    // If the config lookup gives null, the fixed fallback URL is used instead.
                    val downloadUrl = ConfigFlags.getString("apk_url", null)
                        ?: "https://apk.cdn.example/app/app-1.3.3.apk"
                    openUrl(context, downloadUrl)
                }
            }
        }
    }

    /**
     * Returns true once the view intent starts and false if starting throws, for example when no
     * installed app can handle the URL. The new-task flag lets a non-activity context launch it.
     */
    private fun openUrl(context: Context, url: String): Boolean {
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
