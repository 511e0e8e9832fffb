/*
 * Splash screen that opens NoWarActivity once three flags are set: privacy accepted, splash ad
 * finished and bundled resources loaded. On a first run the privacy dialog takes the ad's place;
 * otherwise the splash ad is shown. Resources come from an IO-thread load of an assets config that
 * lists zip archives. Each archive is copied to the files path, unzipped into the image path, and
 * merged into the image table when the config version is newer. Every flag change calls
 * navigateWhenReady, which navigates at most once.
 */
package cn.weltalia.app.no.war.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.weltalia.app.no.war.AppActivity
import cn.weltalia.app.no.war.NoWarActivity
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.utils.AppConfigUtil
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.common.PrivacyDialog
import com.google.gson.Gson
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import listener.ResultListener
import zip.ZipUtil

class LauncherActivity : AppActivity() {

    /**
     * Taken at construction and used to hold the splash to about 1400 ms in total.
     */
    private val startTime = System.currentTimeMillis()
    private var privacyAccepted = false
    private var adFinished = false
    private var resourcesLoaded = false
    /**
     * Cleared on the first navigation so later flag changes cannot start a second activity.
     */
    private var canNavigate = true

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
    }

    override fun onLoadData() {
        runInBackground {
            // May run on a background thread, which is why navigateWhenReady is synchronized.
            resourcesLoaded = true
            navigateWhenReady()
        }
    }

    private fun runInBackground(callback:()->Unit){
        RxJavaUtil.runOnIOThread { loadLocalConfig(this, callback) }
    }

    override fun onInitView() {
        setContentView(R.layout.launcher_activity_layout)
        val canShowPrivacyDialog = AppConfigUtil.CAN_SHOW_PRIVACY_DIALOG.value() as Boolean
        if(canShowPrivacyDialog){
            // The dialog path shows no ad, so the ad condition is met up front.
            adFinished = true
            PrivacyDialog.show(this,object : PrivacyDialog.Callback{
                override fun onAccept() {
                    // Cleared so the dialog is skipped on later launches.
                    AppConfigUtil.CAN_SHOW_PRIVACY_DIALOG.set(false)
                    privacyAccepted = true
                    navigateWhenReady()
                }

                override fun onExit() {
                    this@LauncherActivity.onBackPressed()
                }
            })
        }else{
            // No dialog is needed, so privacy counts as accepted.
            privacyAccepted = true
            AppAd.showSplashAd(this,findViewById<FrameLayout>(R.id.splashLayout),object : ResultListener<AdInfo>{
                // The ad result and flag are ignored; any completion allows navigation.
                override fun onResult(adInfo: AdInfo?, b: Boolean) {
                    adFinished = true
                    navigateWhenReady()
                }
            })
        }
        //控制软著显示
        val tvRuanzhu = findViewById<TextView>(R.id.tvRuanzhu)
        // INVISIBLE hides the text but keeps its layout space.
        tvRuanzhu.visibility = View.INVISIBLE
    }

    /**
     * Called from the UI thread and from the resource-loading callback, so checking and clearing
     * canNavigate must not interleave.
     */
    @Synchronized
    private fun navigateWhenReady(){
        if(canNavigate && privacyAccepted && adFinished && resourcesLoaded){
            canNavigate = false
            val time = System.currentTimeMillis() - startTime
            // The delay is 1400 minus elapsed time. Example: ready after 600 ms gives an 800 ms
            // wait. Past 1400 ms the delay is negative and the post runs as soon as possible.
            handler.postDelayed({
                startActivity(NoWarActivity::class.java)
                finish()
            },1400 - time)
        }
    }



    companion object {

        private fun loadLocalConfig(activity: LauncherActivity,callback: () -> Unit) {
            // Without local.config, or if reading it or an unzip fails, nothing more is loaded and
            // the callback still runs, so the launcher moves on.
            val inputStream = Tools.getAssetsInputSteam("local.config")
            if (inputStream != null) {
                try {
                    val text = FileUtil.Reader.readToText(inputStream)
                    val configInfo = Gson().fromJson(text, ConfigInfo::class.java)
                    if (configInfo != null) {
                        for (zip in configInfo.resZipList) {
                            // Each listed name is an asset file name, copied under the app files
                            // path.
                            val zipPath = ConstantUtil.getFilesPath() + zip
                            val assetsInputSteam = Tools.getAssetsInputSteam(zip)
                            val imageFilesPath = ConstantUtil.getImageFilesPath()
                            FileUtil.copyFile(assetsInputSteam, zipPath)
                            // Only a successful unzip updates the database. The callback runs once
                            // per zip listed.
                            ZipUtil.unzip(zipPath,"ZIP_PASSWORD_PLACEHOLDER",imageFilesPath){
                                if(it){
                                    activity.upsertImageItems(configInfo, TbImageObj.TYPE_1)
                                }
                                callback()
                            }
                        }

                    }
                } catch (e: Exception) {
                    LogUtil.exception(e)
                    callback()
                }
            } else {
                callback()
            }
        }

    }


    /**
     * Runs only when the stored RES_VERSION is below the config version. Example: stored 2 and
     * config 3 merges items; config 3 again is skipped. The version is saved before the items are
     * written.
     */
    private fun upsertImageItems(configInfo: ConfigInfo, type: Int) {
        val database = TJDataBaseHelper.create(BaseApplication.context).database
        // Read once before the loop, so a name repeated within itemList is added again rather than
        // updated.
        val codeList = TbImageDAO.getCodeList()
        val resVersion = AppConfigUtil.RES_VERSION
        if ((resVersion.value() as Int) < configInfo.version) {
            resVersion.save(configInfo.version)
            // Groups all inserts and updates; endTransaction in finally commits only if
            // setTransactionSuccessful was reached.
            database.beginTransaction()
            try {
            for (item in configInfo.itemList) {
                if (!codeList.contains(item.name)) {
                    val imageObj = TbImageObj()
                    imageObj.code = item.name
                    imageObj.data = Gson().toJson(item.data)
                    imageObj.isBuy = false
                    imageObj.lockType = item.lockType
                    imageObj.isFinish = false
                    // maxSize is the number of entries in the item's data.
                    imageObj.maxSize = item.data.size
                    imageObj.isLocal = true
                    imageObj.type = type
                    imageObj.showAt = item.showAt
                    imageObj.version = configInfo.version
                    imageObj.nameMap = Gson().toJson(item.nameMap)
                    imageObj.createAt = System.currentTimeMillis()
                    imageObj.changeAt = System.currentTimeMillis()
                    TbImageDAO.add(imageObj)
                } else {
                    // Existing rows get new data, names and lock type; purchase and finish state
                    // are left untouched. lockType must be non-null here, or !! throws.
                    TbImageDAO.change(
                        item.name, Gson().toJson(item.data), Gson().toJson(item.nameMap),
                        item.lockType!!
                    )
                }
            }
            database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

}
