/*
 * Shows tutorial completion with continue and replay buttons that report to a Listener; back also
 * reports onContinue. The binding is created in setupViews. setProgress fills the progress bar,
 * title and animation. If the caller has not called setProgress by attach time, onAttachedToWindow
 * calls it with 1.0 before setting the button texts.
 */
package app.dialog3

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.binding2.DeviceIdUtils
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog

@SuppressLint("ViewConstructor")
class TutorialCompleteDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tutorial_complete_layout) {

    /**
     * Reading this before setupViews assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DeviceIdUtils
    private var listener: Listener? = null
    /**
     * Set by setProgress, so onAttachedToWindow keeps a progress the caller supplied instead of
     * replacing it with 1.0.
     */
    private var initialized = false

    override fun setupViews(context: Context) {
        binding = DeviceIdUtils.bind(this)
        binding.btnContinue.setOnClickListener { this.onContinueClick(it) }
        binding.btnReplay.setOnClickListener { this.onReplayClick(it) }
    }

    private fun onReplayClick(view: View?) {
        dismiss()
        listener?.onReplay()
    }

    private fun onContinueClick(view: View?) {
        dismiss()
        listener?.onContinue()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Runs the base back handling, then reports onContinue, the same as the continue button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        listener?.onContinue()
    }

    fun setListener(listener: Listener): TutorialCompleteDialog {
        this.listener = listener
        return this
    }

    fun setProgress(progress: Float): TutorialCompleteDialog {
        initialized = true
        binding.progressBar.setProgress(progress)
        binding.titleText.setText(resources.getString(R.string.nm_dialog_tutorial_title))
        binding.animView.play()
        binding.handView.setVisibility(View.GONE)
        binding.dotsView.setVisibility(View.GONE)
        return this
    }

    interface Listener {
        fun onContinue()
        fun onReplay()
    }
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Defaults to full progress when nothing was set; the button labels are applied on every
        // attach.
        if (!initialized) setProgress(1.0f)
        binding.btnReplay.setText(resources.getString(R.string.nm_dialog_tutorial_bt_replay))
        binding.btnContinue.setText(resources.getString(R.string.nm_dialog_tutorial_bt_continue))
    }
}
