/*
 * Builds a reset confirmation dialog. Yes is handed to addClickView for the base dialog's click
 * handling, while No and any tap on the root layout dismiss the dialog.
 */
package app.dialog

import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import app.binding.LandDialogResetBinding
import ui.PageDialog

class ResetDialog(pageActivity: BasePageActivity): PageDialog(pageActivity, R.layout.land_dialog_reset) {
    private val binding by lazy { LandDialogResetBinding.bind(getLayout().getView()) }
    override fun bindSettings() {
        super.bindSettings()
        addClickView(R.id.btYes)
        binding.btNo.setOnClickListener { dismiss() }
        getLayout().getView().setOnClickListener { dismiss() }
    }
}
