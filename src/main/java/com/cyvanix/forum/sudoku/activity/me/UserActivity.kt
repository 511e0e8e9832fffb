/*
 * Lets the user view and edit profile fields, change the head image, log out and ask for account
 * removal. updateUI first draws the values cached in AppConfigUtil. refreshUserInfo then fetches
 * the server copy, stores it back into AppConfigUtil and redraws. Editing a field opens a child
 * screen whose result returns through onActivityResult, which sends one UpdateUserInfoRequest and
 * refreshes again. A new head image goes from gallery, to a crop into user_head.jpg, to an
 * UploadFileRequest for a code, a rename to that code, an OSS upload and finally updateHead, with
 * progressDialog shown throughout.
 */
package com.cyvanix.forum.sudoku.activity.me

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.ProgressDialog
import app.dialog.SwitchDialog
import app.util.OssUploader
import app.util.tintImage
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.android.material.appbar.AppBarLayout
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.request.UpdateUserInfoRequest
import com.cyvanix.forum.sudoku.msg.request.UploadFileRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.msg.response.UploadFileResponse
import com.cyvanix.forum.sudoku.msg.response.UserGetInfoResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UserHelper
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.database.dao.TbFileDAO
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.ResourcesGetTools
import com.cyvanix.framework.utils.Tools
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.InputStream

class UserActivity : AppActivity() {

    /**
     * These three are lazy, so each is built from this activity on first access rather than at
     * construction.
     */
    private val resourcesGetTools by lazy { ResourcesGetTools(this)}
    private val userHelper by lazy { UserHelper(this) }
    private val progressDialog by lazy { ProgressDialog(this)}
    /**
     * Shared downloader instance; refreshUserInfo removes its cached head entry before updateUI
     * loads the head again.
     */
    private val imageDownloader = ImageDownloader.getInstance()
    companion object {
        // Request codes 2001 to 2004 let onActivityResult tell which child screen returned; each
        // child hands its value back under the "data" extra.
        const val REQUEST_CODE_ARG:Int = 2000+1
        const val REQUEST_CODE_SEX:Int = 2000+2
        const val REQUEST_CODE_INFO:Int = 2000+3
        const val REQUEST_CODE_NAME:Int = 2000+4
    }

    /**
     * Every result is passed to resourcesGetTools first, so a gallery pick reaches the listener
     * set in onInitView. A successful crop is handled apart from the field edits, and both paths
     * need RESULT_OK and a non-null Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resourcesGetTools.onActivityResult(requestCode, resultCode, data)
        if (requestCode== UCrop.REQUEST_CROP&&resultCode== RESULT_OK && data!=null){
            // Same file the crop was told to write in the listener's onSuccess below.
            val path = "${ConstantUtil.getImageFilesPath()}user_head.jpg"

            if(FileUtil.exists(path)){
                // The dialog stays up until UploadFileResponseHandler, UpdateHeadRunnable or
                // UploadErrorRunnable dismisses it.
                progressDialog.show()
                // Asks the server for a file code for a jpg; the handler then renames
                // user_head.jpg to that code and uploads it.
                val request = UploadFileRequest("jpg")
                UIGoHttp.go(request, UploadFileResponse::class.java,UploadFileResponseHandler(this,path))
            }else{
                Tools.showToast(getString(R.string.fail_file_no_find))
            }
        }else if(resultCode== RESULT_OK && data!=null) {
            when (requestCode) {
                REQUEST_CODE_ARG -> {
                    // An empty or absent string extra sends nothing; the same rule holds for info
                    // and name below.
                    val arg = data.getStringExtra("data")
                    if (!arg.isNullOrEmpty()) {
                        updateArg(arg)
                    }
                }
                REQUEST_CODE_SEX -> {
                    // A missing extra defaults to 0, and only values above 0 are sent, e.g. 2
                    // calls updateSex(2) while 0 is dropped.
                    val sex = data.getIntExtra("data", 0)
                    if (sex > 0) {
                        updateSex(sex)
                    }
                }
                REQUEST_CODE_INFO -> {
                    val info = data.getStringExtra("data")
                    if (!info.isNullOrEmpty()) {
                        updateInfo(info)
                    }
                }
                REQUEST_CODE_NAME -> {
                    val name = data.getStringExtra("data")
                    if (!name.isNullOrEmpty()) {
                        updateName(name)
                    }
                }
            }
        }
    }

    /**
     * progressDialog is lazy, so this call builds it first if it was never used.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog.destroy()
    }

    /**
     * Colours the title bar and status bar, then picks the black or white ripple background for
     * all eight rows. Row labels get textColor and row values get textSubColor; the head row has
     * no value text to colour.
     */
    override fun onInitTheme(themeEnum: AppThemeEnum) {
        findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(themeEnum.titleColor)
        setStatusBarColor(themeEnum.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(themeEnum.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(themeEnum.textTitleColor)
        findViewById<LinearLayout>(R.id.llLayout).setBackgroundColor(themeEnum.bgColor)
        if (themeEnum.isBlack) {
            findViewById<ConstraintLayout>(R.id.llDefHead).setBackgroundResource(R.drawable.user_activity_ripple_black)
            findViewById<RelativeLayout>(R.id.llDefName).setBackgroundResource(R.drawable.user_activity_ripple_black)
            findViewById<RelativeLayout>(R.id.llDefSex).setBackgroundResource(R.drawable.user_activity_ripple_black)
            findViewById<RelativeLayout>(R.id.llDefArg).setBackgroundResource(R.drawable.user_activity_ripple_black)
            findViewById<LinearLayoutCompat>(R.id.llDefInfo).setBackgroundResource(R.drawable.user_activity_ripple_black)
            findViewById<RelativeLayout>(R.id.llDefLevel).setBackgroundResource(R.drawable.user_activity_ripple_black)
            findViewById<RelativeLayout>(R.id.llDefExp).setBackgroundResource(R.drawable.user_activity_ripple_black)
            findViewById<RelativeLayout>(R.id.llDefLike).setBackgroundResource(R.drawable.user_activity_ripple_black)
        } else {
            findViewById<ConstraintLayout>(R.id.llDefHead).setBackgroundResource(R.drawable.user_activity_ripple_while)
            findViewById<RelativeLayout>(R.id.llDefName).setBackgroundResource(R.drawable.user_activity_ripple_while)
            findViewById<RelativeLayout>(R.id.llDefSex).setBackgroundResource(R.drawable.user_activity_ripple_while)
            findViewById<RelativeLayout>(R.id.llDefArg).setBackgroundResource(R.drawable.user_activity_ripple_while)
            findViewById<LinearLayoutCompat>(R.id.llDefInfo).setBackgroundResource(R.drawable.user_activity_ripple_while)
            findViewById<RelativeLayout>(R.id.llDefLevel).setBackgroundResource(R.drawable.user_activity_ripple_while)
            findViewById<RelativeLayout>(R.id.llDefExp).setBackgroundResource(R.drawable.user_activity_ripple_while)
            findViewById<RelativeLayout>(R.id.llDefLike).setBackgroundResource(R.drawable.user_activity_ripple_while)
        }
        findViewById<TextView>(R.id.tvTagHead).setTextColor(themeEnum.textColor)
        findViewById<TextView>(R.id.tvTagName).setTextColor(themeEnum.textColor)
        findViewById<TextView>(R.id.tvTagSex).setTextColor(themeEnum.textColor)
        findViewById<TextView>(R.id.tvTagArg).setTextColor(themeEnum.textColor)
        findViewById<TextView>(R.id.tvTagInfo).setTextColor(themeEnum.textColor)
        findViewById<TextView>(R.id.tvTagLevel).setTextColor(themeEnum.textColor)
        findViewById<TextView>(R.id.tvTagExp).setTextColor(themeEnum.textColor)
        findViewById<TextView>(R.id.tvTagLike).setTextColor(themeEnum.textColor)

        findViewById<TextView>(R.id.tvDefName).setTextColor(themeEnum.textSubColor)
        findViewById<TextView>(R.id.tvDefSex).setTextColor(themeEnum.textSubColor)
        findViewById<TextView>(R.id.tvDefArg).setTextColor(themeEnum.textSubColor)
        findViewById<TextView>(R.id.tvDefInfo).setTextColor(themeEnum.textSubColor)
        findViewById<TextView>(R.id.tvDefLevel).setTextColor(themeEnum.textSubColor)
        findViewById<TextView>(R.id.tvDefExp).setTextColor(themeEnum.textSubColor)
        findViewById<TextView>(R.id.tvDefLike).setTextColor(themeEnum.textSubColor)
        findViewById<TextView>(R.id.tvResetUser).setTextColor(themeEnum.textColor)
    }

    /**
     * Calls super first, then closes ads on this screen through adEasy.
     */
    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        adEasy.closeAD()
    }

    override fun onInitView() {
        // The layout must be set before any findViewById below. initOss runs here so it has been
        // called before any OssUploader.upload from UploadFileResponseHandler.
        setContentView(R.layout.user_activity_layout)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        OssUploader.initOss(this)

        // In each handler here, the tap does nothing when Tools.cantOnclik() returns true.
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            finish()
        }
        findViewById<ConstraintLayout>(R.id.llDefHead).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            // Starts the head-image flow; the picked Uri comes back to onSuccess in the listener
            // registered below.
            resourcesGetTools.getImgByGallery()
        }
        findViewById<RelativeLayout>(R.id.llDefName).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            // The stored value seeds the editor; the as String cast requires AppConfigUtil to hold
            // a non-null String here, and the same holds for arg and info below.
            DataEditActivity.go(this, REQUEST_CODE_NAME, AppConfigUtil.USER_NAME.get() as String)
        }
        findViewById<RelativeLayout>(R.id.llDefSex).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            // The sex screen gets no current value and returns its choice as an Int extra.
            startActivityForResult(SexChooseActivity::class.java,REQUEST_CODE_SEX)

        }
        findViewById<RelativeLayout>(R.id.llDefArg).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            DateChooseActivity.go(this, REQUEST_CODE_ARG, AppConfigUtil.USER_ARG.get() as String)
        }
        findViewById<LinearLayoutCompat>(R.id.llDefInfo).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            DataEditLongActivity.go(this, REQUEST_CODE_INFO, AppConfigUtil.USER_INFO.get() as String)
        }
        // The likes row uses the shared listener, which runs the tap check and nothing else.
        findViewById<RelativeLayout>(R.id.llDefLike).setOnClickListener(EmptyClickListener)
        findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }

            // On confirm it logs out through UserHelper, reports RESULT_OK to the caller, then
            // closes this screen.
            object : SwitchDialog(context){
                override fun onBtContinueClick(view: View) {
                    super.onBtContinueClick(view)
                    userHelper.logout()
                    setResult(RESULT_OK)
                    finish()
                }
            }.show()
        }
        // Starts the two-dialog account removal chain: ResetUserConfirmDialog, then
        // LogoutFeedbackDialog, which sends the feedback request.
        findViewById<TextView>(R.id.tvResetUser).setOnClickListener(ResetUserClickListener(this))

        resourcesGetTools.setOnResourcesGetListener(object : ResourcesGetTools.OnResourcesGetListener{
            override fun onSuccess(requestCode: Int, uri: Uri?, intent: Intent?) {
                // A null Uri ends the head flow with no message.
                if (uri!=null){
                    // The crop writes into user_head.jpg, the path onActivityResult checks when
                    // UCrop.REQUEST_CROP returns.
                    val outPath = "${ConstantUtil.getImageFilesPath()}user_head.jpg"
                    val uCrop = UCrop.of(uri, Uri.fromFile(File(outPath)))
                    // Output is capped at 256 by 256 with a square ratio; the ratio is set again
                    // on the options and on the builder, and all three agree on 1:1.
                    uCrop.withMaxResultSize(256, 256).withAspectRatio(1.0f, 1.0f)
                    val options = UCrop.Options()
                    options.setAllowedGestures(1, 2, 3)
                    options.setToolbarColor(Color.parseColor("#000820"))
                    // The status bar colour is applied only above API 19; the toolbar colour is
                    // set on every version.
                    if (Build.VERSION.SDK_INT > 19) {
                        options.setStatusBarColor(Color.parseColor("#000820"))
                    }
                    options.setToolbarWidgetColor(Color.WHITE)
                    options.setHideBottomControls(true)
                    options.setFreeStyleCropEnabled(false)
                    options.withAspectRatio(1.0f, 1.0f)
                    uCrop.withOptions(options)
                    uCrop.withAspectRatio(1.0f, 1.0f)
                    // The cropped result returns to onActivityResult under UCrop.REQUEST_CROP.
                    uCrop.start(getActivity())
                }
            }

            override fun onFail(requestCode: Int, resultCode: Int) {

            }

            override fun onSuccess(requestCode: Int, inputStream: InputStream?, intent: Intent?) {

            }

        })
    }

    /**
     * Cached values fill the screen at once, then the server fetch overwrites them and redraws.
     */
    override fun onLoadData() {
        updateUI()
        refreshUserInfo()
    }

    /**
     * Fetches the user record and writes each field into AppConfigUtil, so updateUI and later
     * reads see the new values, then redraws. A response with a null infoFirst changes nothing.
     * Each update method calls this after success.
     */
    private fun refreshUserInfo(){
        val request = NullRequest("user", "get")
        UIGoHttp.go(request,UserGetInfoResponse::class.java,{
            // The response can arrive after the screen has closed; views are left alone then.
            if(isFinishing||isDestroy){
                return@go
            }
            val infoTmp = it.infoFirst
            if(infoTmp!=null){
                AppConfigUtil.USER_NAME.set(infoTmp.name)
                AppConfigUtil.USER_HEAD_URL.set(infoTmp.head)
                AppConfigUtil.USER_ARG.set(infoTmp.arg)
                AppConfigUtil.USER_SEX.set(infoTmp.sex)
                AppConfigUtil.USER_INFO.set(infoTmp.info)
                AppConfigUtil.USER_LEVEL.set(infoTmp.level)

                // Likes and exp come straight from the response, not from AppConfigUtil, so they
                // show only after this fetch; e.g. expNow 30 and expNext 100 read 30/100.
                findViewById<TextView>(R.id.tvDefLike).text = infoTmp.likeNum.toString()
                if(infoTmp.head!=null){
                    // Drop the cached head image so the new one gets downloaded
                    imageDownloader.remove(infoTmp.head)
                    // The stored file row for that URL and its file on disk are removed as well.
                    val tbFile = TbFileDAO.getFileByUrl(infoTmp.head)
                    if(tbFile!=null){
                        TbFileDAO.delFile(tbFile.code)
                        FileUtil.delFileIfExists(tbFile.path)
                    }
                }
                updateUI()
                findViewById<TextView>(R.id.tvDefExp).text = "${infoTmp.expNow}/${infoTmp.expNext}"
            }
        })
    }

    /**
     * Sends only headCode, the code the uploaded file was named after. On success it shows a
     * toast, marks RESULT_OK and refetches the user so the new head URL is stored and drawn.
     */
    private fun updateHead(code:String){
        val request = UpdateUserInfoRequest()
        request.infoFirst = request.Info().apply {
            headCode = code
        }
        UIGoHttp.go(request,NullResponse::class.java,{
            Tools.showToast(getString(R.string.success))
            setResult(RESULT_OK)
            refreshUserInfo()
        })
    }

    /**
     * Sets only the info field of the request. Unlike the other update methods, this one skips the
     * toast and refresh when the screen is finishing or destroyed.
     */
    private fun updateInfo(info:String){
        val request = UpdateUserInfoRequest()
        request.infoFirst = request.Info().apply {
            this.info = info
        }
        UIGoHttp.go(request,NullResponse::class.java,{
            if(isFinishing||isDestroy){
                return@go
            }
            Tools.showToast(getString(R.string.success))
            setResult(RESULT_OK)
            refreshUserInfo()
        })
    }

    /**
     * Sends only arg, then follows the same success steps as updateHead.
     */
    private fun updateArg(arg:String){
        val request = UpdateUserInfoRequest()
        request.infoFirst = request.Info().apply {
            this.arg = arg
        }
        UIGoHttp.go(request,NullResponse::class.java,{
            Tools.showToast(getString(R.string.success))
            setResult(RESULT_OK)
            refreshUserInfo()
        })
    }

    /**
     * Sends only sex, a value above 0 by the check in onActivityResult, then follows the same
     * success steps.
     */
    private fun updateSex(sex:Int){
        val request = UpdateUserInfoRequest()
        request.infoFirst = request.Info().apply {
            this.sex = sex
        }
        UIGoHttp.go(request,NullResponse::class.java,{
            Tools.showToast(getString(R.string.success))
            setResult(RESULT_OK)
            refreshUserInfo()
        })
    }

    /**
     * Sends only name, then follows the same success steps.
     */
    private fun updateName(name:String){
        val request = UpdateUserInfoRequest()
        request.infoFirst = request.Info().apply {
            this.name = name
        }
        UIGoHttp.go(request,NullResponse::class.java,{
            Tools.showToast(getString(R.string.success))
            setResult(RESULT_OK)
            refreshUserInfo()
        })
    }

    /**
     * Redraws every profile row from AppConfigUtil, and does nothing once the activity is
     * finishing or destroyed.
     */
    private fun updateUI(){
        if (isDestroy || isFinishing) {
            return
        }
        val headUrl = AppConfigUtil.USER_HEAD_URL.get() as String?
        val name = AppConfigUtil.USER_NAME.get() as String?
        val arg = AppConfigUtil.USER_ARG.get() as String?
        val sex = AppConfigUtil.USER_SEX.get() as Int?
        val info = AppConfigUtil.USER_INFO.get() as String?
        val level = AppConfigUtil.USER_LEVEL.get() as Int?
        if (!headUrl.isNullOrEmpty()) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.signin_no_s)
            imageDownloader.setDefaultBitmap(bitmap)
            imageDownloader.load(headUrl,findViewById(R.id.ivDefHead))
        }
        // A missing name shows a blank, while a missing arg or info shows a placeholder string.
        if (name.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvDefName).text = ""
        } else {
            findViewById<TextView>(R.id.tvDefName).text = name
        }
        if (arg.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvDefArg).text = getString(R.string.user_activity_def_unknow)
        } else {
            findViewById<TextView>(R.id.tvDefArg).text = arg
        }
        // 0 reads as unknown with the icon hidden. 1 shows 男 with the boy icon. Any other value,
        // null included, shows 女 with the girl icon.
        if(sex==0){
            findViewById<TextView>(R.id.tvDefSex).text = getString(R.string.user_activity_def_unknow)
            findViewById<AppCompatImageView>(R.id.ivDefSex).visibility = View.INVISIBLE
        }else{
            findViewById<TextView>(R.id.tvDefSex).text = if (sex==1){
                "男"
            }else{
                "女"
            }
            findViewById<AppCompatImageView>(R.id.ivDefSex).visibility = View.VISIBLE
            if(sex==1){
                findViewById<AppCompatImageView>(R.id.ivDefSex).setImageResource(R.drawable.img_boy_s)
            }else{
                findViewById<AppCompatImageView>(R.id.ivDefSex).setImageResource(R.drawable.img_girl_s)
            }
        }
        if (info.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvDefInfo).text = getString(R.string.user_activity_def_info_def)
        } else {
            findViewById<TextView>(R.id.tvDefInfo).text = info
        }
        // 0 reads as unknown; otherwise the number is shown as text, e.g. level 7 shows 7.
        if(level==0){
            findViewById<TextView>(R.id.tvDefLevel).text = getString(R.string.user_activity_def_unknow)
        }else{
            findViewById<TextView>(R.id.tvDefLevel).text = "$level"
        }
    }

    /**
     * Public because ResetUserConfirmDialog's constructor takes this type. On each allowed tap it
     * builds that dialog with the activity's context and the reset_user_tip, ok and cancel texts.
     */
    class ResetUserClickListener(private val userActivity: UserActivity): View.OnClickListener{
        override fun onClick(v: View?) {
            if (Tools.cantOnclik()) {
                return
            }
            val confirmDialog = ResetUserConfirmDialog(this,userActivity.context)
            confirmDialog.setTextsWithCancel(R.string.reset_user_tip,R.string.ok,R.string.cancel)
        }
    }

    /**
     * Logs whichever exception is present, shows the fail toast and dismisses progress.
     * UploadCallback posts it to activity.handler rather than running it inside the upload
     * callback.
     */
    private class UploadErrorRunnable( private val activity: UserActivity,private val clientExcepion: ClientException?,private val serviceException: ServiceException?):Runnable{
        override fun run() {
            LogUtil.exception(clientExcepion)
            LogUtil.exception(serviceException)
            Tools.showToast(activity.getString(R.string.fail))
            activity.progressDialog.dismiss()
        }
    }
    /**
     * Progress is dismissed right after the head update is sent, without waiting for its response.
     */
    private class UpdateHeadRunnable(private val activity: UserActivity,private val code:String):Runnable{
        override fun run() {
            activity.updateHead(code)
            activity.progressDialog.dismiss()
        }
    }
    /**
     * Connects OssUploader results to the activity. Success and failure are posted to
     * activity.handler as runnables, while progress goes straight to the dialog. code is carried
     * through so updateHead can send it.
     */
    private class UploadCallback(private val activity: UserActivity,private val code:String):OssUploader.UploadCallback{
        override fun onSuccess2(request: PutObjectRequest, result: PutObjectResult) {
            activity.handler.post(UpdateHeadRunnable(activity,code))
        }

        override fun onFailure2(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
            activity.handler.post(UploadErrorRunnable(activity,clientException,serviceException))
        }

        override fun onProgress2(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            // Fraction of bytes sent, e.g. 512 of 2048 gives 0.25. This is float division, so a
            // totalSize of 0 yields NaN or Infinity instead of throwing.
            val percent = currentSize.toFloat()/totalSize.toFloat()
            activity.progressDialog.setProgress(percent)
        }
    }

    // Renames the cropped head image to the server-given code and uploads it
    private class UploadFileResponseHandler(private val activity: UserActivity,private val path:String):(UploadFileResponse)->Unit{
        /**
         * A null infoFirst or a failed rename falls through and dismisses the dialog with no
         * message. The upload path returns early and leaves dismissal to UpdateHeadRunnable or
         * UploadErrorRunnable.
         */
        override fun invoke(response: UploadFileResponse) {
            val infoTmp = response.infoFirst
            if(infoTmp!=null){
                val key = infoTmp.code
                // The local path shadows the field: here path is the file named by the code, e.g.
                // key k1 gives the image directory plus k1.jpg, while this.path is user_head.jpg.
                val path = "${ConstantUtil.getImageFilesPath()}$key.jpg"
                val file = File(path)
                val fileTmp1 = File(this.path)
                if(fileTmp1.renameTo(file)){
                    OssUploader.upload(file, UploadCallback(activity,key))
                    return
                }
            }
            activity.progressDialog.dismiss()
        }
    }

}
