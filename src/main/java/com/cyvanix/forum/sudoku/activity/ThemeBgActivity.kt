/*
 * Lets the user choose a gallery image, crop it to the screen's aspect ratio, blur it, set an
 * overlay alpha and pay to keep it as the theme background. A gallery click goes through
 * ResourcesGetTools to ResourcesResultListener, which launches UCrop; onActivityResult then copies
 * the crop to the background path, reloads bitmapTemp and applies the current blur. seekBar1
 * previews the blur on each step and stores the blurred bitmap on release, while seekBar2 writes
 * the overlay alpha to AppThemeEnum as it moves. bitmapTemp is the shared source for every blur,
 * and utilBottom mirrors whether it is null. Leaving goes through back(), which offers the save
 * dialog until THEME_BG_SAVE is true.
 */
package com.cyvanix.forum.sudoku.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView

import app.dialog.SaveThemeBgDialog
import app.dialog.SwitchDialog2
import app.util.ServerUtil
import app.util.tintImage

import com.dasu.blur.BlurConfig
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.adapter.IndexGameLevelAdapter
import com.cyvanix.forum.sudoku.dialog.DayRewardNewDialog
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.msg.response.UserUpdateStateResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.ResourcesGetTools
import com.cyvanix.framework.utils.Tools
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File
import java.io.InputStream

import kotlinx.android.synthetic.main.theme_bg_activity_layout.*

class ThemeBgActivity:AppActivity(){
    // Filled by onLoadData; the adapter holds this same list, so notifyDataSetChanged is enough to
    // show the entries.
    private val levelList = ArrayList<IndexGameLevelEnum>()
    private val levelAdapter = IndexGameLevelAdapter(levelList)
    private val resourcesGetTools by lazy {
        ResourcesGetTools(this)
    }
    // Source bitmap that every blur starts from; null means no background is chosen, and
    // utilBottom and both blur paths check for it.
    private var bitmapTemp: Bitmap? = ServerUtil.getThemeBgBitmap()
    private val saveDialog by lazy {
        SaveThemeBgDialog(this)
    }
    private val rewardDialog by lazy {
        DayRewardNewDialog(this,adEasy)
    }
    // Stops a second save request while one is pending; only the second callback given to
    // UIGoHttp.go clears it, and after the first callback THEME_BG_SAVE is true, so save() returns
    // early anyway.
    private var isBuyIng = false

    override fun onInitView() {
        setContentView(R.layout.theme_bg_activity_layout)
        levelRecyclerView.toGridView(3)
        levelRecyclerView.adapter = levelAdapter
        ivBack.setOnClickListener {
            // Each click listener here returns early when Tools.cantOnclik() is true.
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            back()
        }
        // This view, imgBg and tvChooseBg all open the gallery; the picked image arrives in
        // ResourcesResultListener.onSuccess.
        ivGallery.setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            resourcesGetTools.getImgByGallery()
        }
        imgBg.setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            resourcesGetTools.getImgByGallery()
        }
        tvChooseBg.setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            resourcesGetTools.getImgByGallery()
        }
        ivDel.setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            // On confirm this clears the stored background, nulls bitmapTemp so utilBottom dims
            // the toolbar and shows the chooser, and empties the image; imgBg needs
            // this@ThemeBgActivity because inside the dialog object this is the dialog.
            object:SwitchDialog2(this){
                override fun onBtContinueClick(v: View) {
                    super.onBtContinueClick(v)
                    ServerUtil.clearThemeBg()
                    bitmapTemp = null
                    utilBottom()
                    this@ThemeBgActivity.imgBg.setImageBitmap(null)
                }
            }.setTexts(R.string.theme_bg_yes_title,R.string.ok)
        }
        // Shows the stored background before any edit; the listener must be registered before a
        // gallery result can come back.
        imgBg.setImageBitmap(bitmapTemp)
        resourcesGetTools.setOnResourcesGetListener(ResourcesResultListener())

        // Progress runs 0 to 19 and the blur receives progress + 1, so it always gets a value from
        // 1 to 20. The progress is set before the listener is attached, so this does not trigger a
        // preview.
        seekBar1.max = 19
        seekBar1.progress = AppConfigUtil.APP_THEME_GS.get()
        seekBar1.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, gValue: Int, p2: Boolean) {
                // Preview only: the blurred result is shown but not stored until the thumb is
                // released.
                utilBitmap(gValue)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            // Repeats the same blur settings as utilBitmap on the final progress and stores the
            // result through ServerUtil.themeBgBitmap.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (bitmapTemp != null) {
                    val blur: BlurConfig.a = BlurConfig.a(this@ThemeBgActivity, bitmapTemp)
                    blur.d()
                    blur.e(seekBar.progress + 1)
                    blur.f(2)
                    val result = blur.a()
                    val bitmap = result.a()
                    imgBg.setImageBitmap(bitmap)
                    ServerUtil.themeBgBitmap(bitmap)
                }
            }
        })
        // The 0 to 255 alpha maps to a 0 to 1 view alpha, for example 128 gives about 0.502.
        viewBg.alpha = AppThemeEnum.alpha / 255f
        seekBar2.max = 255
        seekBar2.progress = AppThemeEnum.alpha
        seekBar2.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, alpha: Int, b: Boolean) {
                // Every step writes the alpha to AppThemeEnum at once, so it is kept even if the
                // user then leaves without saving.
                AppThemeEnum.refresh(alpha)
                viewBg.alpha = alpha / 255f
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // When the reward dialog asks for a refresh, the user state is fetched again and the
        // reward is shown.
        rewardDialog.setOnRefreshListener(object :DayRewardNewDialog.OnRefreshListener{
            override fun onRefresh() {
                updateUserState()
            }
        })
        // Continue opens the reward dialog, cancel leaves without saving, and tvCoinBuy starts the
        // purchase; other ids only reach the default handling.
        saveDialog.setOnTJDialogListener(object :OnTJDialogListener{
            override fun onBtContinueClick(v: View) {
                super.onBtContinueClick(v)
                rewardDialog.show()
            }
            override fun onBtCancelClick(v: View) {
                super.onBtCancelClick(v)
                finish()
            }

            override fun onTJClick(v: View): Int {
                when(v.id){
                    R.id.tvCoinBuy->{
                        save()
                    }
                }
                return super.onTJClick(v)
            }
        })
    }

    // Finishes at once only when the background is already saved; onBackPressed also routes here,
    // so the system back key gets the same prompt.
    private fun back(){
        if(AppConfigUtil.THEME_BG_SAVE.get<Boolean>()){
            finish()
        }else{
            saveDialog.show()
        }
    }

    override fun onLoadData() {
        for(igle in IndexGameLevelEnum.values()) {
            if(igle.isLock){
                // Only locked levels are rechecked, so an unlocked level never relocks; with
                // USER_RANK 5, a locked level 3 unlocks and a locked level 7 stays locked. This
                // changes the shared enum entries themselves.
                igle.isLock = igle.level > AppConfigUtil.USER_RANK.get<Int>()
            }
            levelList.add(igle)
        }
        levelAdapter.notifyDataSetChanged()
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Sizes are only known once the window has focus, so the fix runs on the first focus gain
        // only.
        if(isFirstStart&&hasFocus){
            isFirstStart = false
            //修正BG大小
            val params = imgBg.layoutParams
            imgBg.let {
                // Integer math gives the image the screen's aspect ratio, for example height 1200
                // on a 1080x2340 screen gives width 553.
                params.width = imgBg.height * DeviceUtil.getScreenWidth() / DeviceUtil.getScreenHeight()
                it.layoutParams = params
            }
            utilBottom()
        }
    }

    private var isFirstStart = true
    // Does nothing when a request is pending or the background is already saved.
    private fun save(){
        if(isBuyIng||AppConfigUtil.THEME_BG_SAVE.get<Boolean>()){
            return
        }
        isBuyIng = true
        UMengUtil.onEvent(this,"buy_theme_bg")
        val request = NullRequest("user","save_theme_bg")
        UIGoHttp.go(request, NullResponse::class.java, {
            // The toast is skipped if the activity is closing, but the saved flag is set either
            // way.
            if(!isFinishing) {
                Tools.showToast(getString(R.string.success), 1)
            }
            AppConfigUtil.THEME_BG_SAVE.set(true)
        }, {
            isBuyIng = false
        })
    }

    override fun onVideoLoaded() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are created in onInitView when their listeners are set, so destroying them
        // here releases existing instances.
        saveDialog.destroy()
        rewardDialog.destroy()
    }

    // Recolours the screen and the dayItemLayout preview for the theme; the rank, time and
    // play-count fields are always hidden in this preview.
    override fun onInitTheme(theme: AppThemeEnum) {
        appBgColor.setBackgroundColor(theme.bgColor)
        setStatusBarColor(theme.titleColor)
        rlTitle.setBackgroundColor(theme.titleColor)
        ivBack.tintImage(theme.textTitleColor)
        tvTitle.setTextColor(theme.textTitleColor)
        ivGallery.tintImage(theme.textTitleColor)
        ivDel.tintImage(theme.textTitleColor)
        tvTitle1.setTextColor(theme.textColor)
        tvTitle2.setTextColor(theme.textColor)
        viewBg.setBackgroundColor(theme.bgColor)
        dayItemLayout.findViewById<LinearLayoutCompat>(R.id.llUser)?.setBackgroundColor(theme.bgOrderColor)
        dayItemLayout.findViewById<LinearLayoutCompat>(R.id.llBanner)?.setBackgroundColor(theme.bgSubColor)
        dayItemLayout.findViewById<TextView>(R.id.tvName1)?.setTextColor(theme.textColor)
        dayItemLayout.findViewById<TextView>(R.id.tvName2)?.setTextColor(theme.textColor)
        dayItemLayout.findViewById<TextView>(R.id.tvName3)?.setTextColor(theme.textColor)
        dayItemLayout.findViewById<TextView>(R.id.tvLevel1)?.setTextColor(theme.textColor)
        dayItemLayout.findViewById<TextView>(R.id.tvLevel2)?.setTextColor(theme.textColor)
        dayItemLayout.findViewById<TextView>(R.id.tvLevel3)?.setTextColor(theme.textColor)
        dayItemLayout.findViewById<TextView>(R.id.tvMyRank)?.setTextColor(theme.textColor)
        dayItemLayout.findViewById<TextView>(R.id.tvMyTime)?.setTextColor(theme.textColor)
        dayItemLayout.findViewById<TextView>(R.id.tvMyRank)?.visibility = View.INVISIBLE
        dayItemLayout.findViewById<TextView>(R.id.tvMyTime)?.visibility = View.INVISIBLE
        dayItemLayout.findViewById<TextView>(R.id.tvPlayNum)?.visibility = View.INVISIBLE
        // Dark themes hide the divider line and use the dark shadow; light themes show the line in
        // menuLineBg.
        if(theme.isBlack){
            dayItemLayout.findViewById<TextView>(R.id.tvLine)?.visibility = View.GONE
            dayItemLayout.findViewById<LinearLayoutCompat>(R.id.llIndex)?.setBackgroundResource(R.drawable.shadow_bg_black)
        }else{
            dayItemLayout.findViewById<TextView>(R.id.tvLine)?.visibility = View.VISIBLE
            dayItemLayout.findViewById<TextView>(R.id.tvLine)?.setBackgroundColor(theme.menuLineBg)
            dayItemLayout.findViewById<LinearLayoutCompat>(R.id.llIndex)?.setBackgroundResource(R.drawable.shadow_bg)
        }
        dayItemLayout.findViewById<CardView>(R.id.cardView)?.setCardBackgroundColor(theme.bgColor)
    }

    override fun onBackPressed() {
        back()
    }

    // With no bitmap the bottom tools fade to 0.2 and the chooser appears; with one, the tools go
    // fully opaque and the chooser hides.
    private fun utilBottom(){
        if(bitmapTemp == null){
            llToolsBottom.animate().alpha(0.2f)
            llChooseBg.visibility = View.VISIBLE
        }else{
            llToolsBottom.animate().alpha(1f)
            llChooseBg.visibility = View.GONE
        }
    }

    // Builds a new blur from bitmapTemp on each call and only displays it; nothing is stored here.
    private fun utilBitmap(gs:Int){
        if(bitmapTemp != null){
            val blur=BlurConfig.a(this, bitmapTemp)
            blur.d()
            blur.e(gs+1)
            blur.f(2)
            val result = blur.a()
            imgBg.setImageBitmap(result.a())
        }
    }

    private fun updateUserState(){
        val request = NullRequest("user","update_state")
        UIGoHttp.go(request, UserUpdateStateResponse::class.java) { result ->
            val userInfo = result.infoFirst ?: return@go
            AppConfigUtil.USER_COIN.set(userInfo.coin)
            AppConfigUtil.CAN_DAY_REWARD.set(userInfo.canDayRewardNewFree)
            AppConfigUtil.CAN_DAY_REWARD_VIDEO.set(userInfo.canDayRewardNewVideo)
            // The coin count is read back after being set, so the dialog shows the value just
            // received.
            rewardDialog.showReward(userInfo.rewardResult,AppConfigUtil.USER_COIN.get())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Gallery results must reach ResourcesGetTools first so its listener can start the crop.
        resourcesGetTools.onActivityResult(requestCode,resultCode,data)
        if(requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null){
            val cropPath = ServerUtil.getCropPath()
            val bgPath = ServerUtil.getBgPath()
            // UCrop wrote to the crop path; copying it to the background path and reloading makes
            // it the new bitmapTemp. The blurred preview is only stored once seekBar1 is next
            // released.
            FileUtil.copyFile(cropPath, bgPath)
            bitmapTemp = ServerUtil.themeBgBitmap(null)
            utilBitmap(seekBar1.progress)
            viewBg.alpha = AppThemeEnum.alpha / 255f
            utilBottom()
        }
    }

    inner class ResourcesResultListener:ResourcesGetTools.OnResourcesGetListener{
        override fun onSuccess(requestCode: Int, uri: Uri?, data: Intent?) {
            uri?:return
            val screenWidth = DeviceUtil.getScreenWidth()
            val screenHeight = DeviceUtil.getScreenHeight()
            // For a 1080x2340 screen the ratio is about 0.4615, so the aspect ratio below is 1 to
            // about 2.167, the screen's own shape.
            val radio = screenWidth / screenHeight.toFloat()
            // The crop is written to the path that onActivityResult later copies from.
            val destinationUri: Uri = Uri.fromFile(File(ServerUtil.getCropPath()))
            val uCrop: UCrop = UCrop.of(uri, destinationUri)
            val options = UCrop.Options()
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
            options.setToolbarColor(Color.parseColor("#000820"))
            // The status bar colour is set only above KitKat.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                options.setStatusBarColor(Color.parseColor("#000820"))
            }
            options.setToolbarWidgetColor(Color.WHITE)
            options.setHideBottomControls(true)
            // Free-style cropping is off, so the crop keeps the screen aspect ratio, and the
            // output is at most screen-sized.
            options.setFreeStyleCropEnabled(false)
            options.withMaxResultSize(screenWidth, screenHeight)
            options.withAspectRatio(1f, 1f / radio)
            uCrop.withOptions(options)
            uCrop.start(this@ThemeBgActivity.activity)
        }
        /**
         * Gallery failures and stream results are ignored, so nothing on screen changes.
         */
        override fun onFail(requestCode: Int, code: Int) {

        }

        override fun onSuccess(requestCode: Int, inputStream: InputStream?, data: Intent?) {
        }
    }


}
