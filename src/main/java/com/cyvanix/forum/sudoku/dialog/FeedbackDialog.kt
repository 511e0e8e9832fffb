/*
 * Collects a feedback text and an optional phone number and sends them with device details as a
 * `FeedbackRequest`. `onInitView` caps the text at `maxLength` and keeps a live character counter.
 * `showWithTip` sets the prompt and the source tag and clears old text before showing. On
 * continue, the input is checked and sent, and the dialog closes right away.
 */
package com.cyvanix.forum.sudoku.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.BaseDialog
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.forum.sudoku.msg.request.FeedbackRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class FeedbackDialog(context: Context) : BaseDialog(context,VivoR.layout.dialog_feedback_layout) {
    companion object{
        /**
         * Shared by every instance and read in `onInitView`, so a change only affects dialogs
         * whose views are set up afterwards.
         */
        var maxLength = 120
            get() {
                return field
            }
    }
    private var phoneRequired = true
    /**
     * Sent as `info.from`; stays "def" unless `showWithTip` sets it.
     */
    var fromSource = "def"

    fun disableEditing(){
        // Only touch focus is turned off, so text set through `setContent` still appears.
        findViewById<EditText>(R.id.etData).isFocusableInTouchMode = false
    }

    fun clearContent(){
        findViewById<EditText>(R.id.etData).setText("")
    }

    fun getContent():String{
        return findViewById<EditText>(R.id.etData).text.toString()
    }

    fun setContent(content:String){
        findViewById<EditText>(R.id.etData).setText(content)
    }

    fun setPhoneRequired(b: Boolean){
        phoneRequired = b
    }

    fun showWithTip(tip: String,from:String) {
        findViewById<TextView>(R.id.tvTip).text = tip
        fromSource = from
        // Clearing before `show` keeps text from an earlier showing out of the new feedback.
        clearContent()
        show()
    }

    override fun onInitView(baseView: View) {
        setBtClickClose(false)
        // The length filter stops input at `maxLength`, so the counter below never goes above the
        // cap.
        findViewById<EditText>(R.id.etData).filters = arrayOf(InputFilter.LengthFilter(maxLength))
        findViewById<TextView>(R.id.tvTextNum).text = String.format(Locale.getDefault(),Tools.getResString(VivoR.string.comment_text_num),0,maxLength)
        //文本改变监听
        findViewById<EditText>(R.id.etData).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // The count comes from the field itself rather than the callback arguments; at 120 of
            // 120 the counter turns red, and below that it uses the normal colour.
            override fun onTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val num = findViewById<EditText>(R.id.etData).text.length
                findViewById<TextView>(R.id.tvTextNum).text = String.format(Locale.getDefault(), Tools.getResString(VivoR.string.comment_text_num), num, maxLength)
                if(num>=maxLength){
                    findViewById<TextView>(R.id.tvTextNum).setTextColor(Color.RED)
                }else{
                    findViewById<TextView>(R.id.tvTextNum).setTextColor(Tools.getResColor(com.cyvanix.framework.R.color.fw_black_left))
                }
            }
        })
    }

    override fun onBtCancelClick(view: View) {
        super.onBtCancelClick(view)
        dismiss()
    }

    override fun onBtContinueClick(view: View) {
        val fContent = getContent()
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        // Content is checked first, so empty content gives `feedback_tip_2` even when the phone is
        // missing as well.
        if(fContent.isNotEmpty()){
            // A blank phone is accepted only when `setPhoneRequired(false)` was called.
            if(phone.isNotEmpty()||!phoneRequired){
                val sendContent = fContent
                val request = FeedbackRequest()
                val info = request.Info()
                info.content = sendContent
                info.from = fromSource
                info.versionName = DeviceUtil.getAppVersion()
                info.androidVersion = DeviceUtil.getSDKVersion()
                // Manufacturer and model are joined with no separator.
                info.deviceCode = DeviceUtil.getManufacturer()+ DeviceUtil.getPhoneModel()
                info.phone = phone
                request.infoFirst = info
                UIGoHttp.go(request, NullResponse::class.java){
                    Tools.showToast(context.getString(VivoR.string.success))
                }
                // The dialog closes as soon as the request is sent; only a successful reply shows
                // the success toast.
                dismiss()
            }else{
                Tools.showToast(context.getString(VivoR.string.feedback_tip_1))
            }
        }else{
            Tools.showToast(context.getString(VivoR.string.feedback_tip_2))
        }
    }
}
