/*
 * Lets the player edit a ranking name in a card that scales and fades in on show and out on
 * dismiss. A text watcher checks each edit with NameChecker and clears rejected names. Confirm
 * passes a name of 1 to 15 characters to RankingDialog.rename. The dismissing flag blocks a second
 * show or dismiss while an animation runs, and the real dismiss happens only when the fade-out
 * ends.
 */
package app.dialog3

import android.animation.Animator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator
import app.anim.SimpleAnimatorListener
import app.binding2.DialogRankingEditLayoutBinding
import app.util.NameChecker
import app.util.ToastHelper
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.dialog.RankingDialog

class RankingEditDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_ranking_edit_layout) {

    private val binding = DialogRankingEditLayoutBinding.bind(this)
    private val textWatcher = NameWatcher()

    // Set while the show or dismiss animation runs
    private var dismissing = false

    override fun setupViews(context: Context) {
        binding.editName.addTextChangedListener(textWatcher)
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }
        binding.btnCancel.setOnClickListener { onCancelClick(it) }
    }

    override fun show() {
        // Calls made while an animation is running are ignored. The card starts at scale 0.8 and
        // overshoots back to 1 with tension 4; the listener on the same animator clears the flag
        // when it ends.
        if (!dismissing) {
            dismissing = true
            super.show()
            binding.bgView.alpha = 0f
            binding.bgView.animate().alpha(1f)
            binding.card.scaleX = 0.8f
            binding.card.scaleY = 0.8f
            binding.card.animate().scaleX(1f).scaleY(1f).alpha(1f).interpolator = OvershootInterpolator(4f)
            binding.card.animate().setListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    dismissing = false
                }

            })
        }
    }

    override fun dismiss() {
        // The base dismiss is deferred to onAnimationEnd, so the dialog stays until the scale-down
        // and fade finish.
        if (!dismissing) {
            dismissing = true
            binding.bgView.animate().alpha(0f)
            binding.card.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f)
            binding.card.animate().setListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    super@RankingEditDialog.dismiss()
                    dismissing = false
                }

            })
        }
    }

    private fun onConfirmClick(view: View) {
        val name = binding.editName.text.toString()
        // Only names of length 1 to 15 are renamed. An empty or 16-character name still closes the
        // dialog but changes nothing.
        if (name.isNotEmpty() && name.length < 16) {
            RankingDialog.rename(name)
        }
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    inner class NameWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            val name = binding.editName.text.toString()
            // The check reports through a callback with ok. A rejected name is cleared, and a tip
            // is posted to the view's handler so it appears on a later pass.
            NameChecker.check(name) { ok ->
                if (!ok) {
                    // Clear the rejected name without triggering this watcher again
                    binding.editName.removeTextChangedListener(textWatcher)
                    binding.editName.setText("")
                    binding.editName.addTextChangedListener(textWatcher)
                    handler.post { showNameTip() }
                }
            }
        }
    }

    private fun showNameTip() {
        ToastHelper.show(context.getString(R.string.nm_ranking_name_edit_tip))
    }

}
