/*
 * Shows another user's profile: a header with avatar, name, level, sex, like count and
 * description, above three tabbed pages for that user's posts, PK records and question banks. The
 * user id comes in as an intent extra set by go() and is read in onInitValues. onLoadData then
 * builds the pages and indicator, requests the header data, and hands the id to each page.
 * onInitTheme recolors the views for the current theme, and tapping the like row sends a like
 * request and raises the shown count. The three page getters read fragmentList by position, so
 * they only work after onLoadData has added the pages in order.
 */
package com.cyvanix.forum.sudoku.activity.user

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.util.tintImage
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.AppFragment
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.msg.request.UserInfoRequest
import com.cyvanix.forum.sudoku.msg.response.UserInfoResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.tjbase.TJFragmentV4
import com.cyvanix.framework.utils.ImageDownloader
import com.cyvanix.framework.utils.Tools
import com.selvinor.adeasy.utils.UmengHelper
import kotlinx.android.synthetic.main.user_info_activity_layout.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class UserInfoActivity:AppActivity() {
    /**
     * Mirrors the shown like count so a successful like can add one locally without fetching the
     * profile again.
     */
    var likeNum=0
    // android-all's ContextWrapper has a hidden getUserId(): the getter takes another JVM name.
    @get:JvmName("getOtherUserId")
    var userId=0



    val imageDownloader=ImageDownloader.getInstance()
    /**
     * Shared by reference with fragmentAdapter: pages appear by adding to this list and then
     * calling notifyDataSetChanged on the adapter.
     */
    val fragmentList=ArrayList<AppFragment>()
    val fragmentAdapter=FragmentAdapter(fragmentList)
    /**
     * Tab titles are looked up by page index, so this order must match the order in which
     * onLoadData adds the fragments.
     */
    val titleIdArray=intArrayOf(R.string.post_title,R.string.pk_title,R.string.question_bank)
    companion object{
        fun go(activity:AppActivity,userId:Int){
            // The id is stored under the key "userId", which onInitValues reads back.
            activity.startActivity(UserInfoActivity::class.java, arrayOf("userId"),userId)
        }
    }
    override fun onInitTheme(theme: AppThemeEnum) {
        ivBack.tintImage(theme.textTitleColor)
        viewPager.setBackgroundColor(theme.bgColor)
        // Rebuilding the navigator makes getTitleView and getIndicator run again, so the tabs pick
        // up the new appTheme colors.
        magicIndicator.navigator.notifyDataSetChanged()
        magicIndicator.setBackgroundColor(theme.indicatorBgColor)
        // Dark themes get a flat header color and a tinted status bar, while light themes use the
        // header drawable.
        if(theme.isBlack){
            appBarLayout.setBackgroundColor(theme.bgColor)
        }else{
            appBarLayout.setBackgroundResource(R.drawable.user_info_activity_bg)
        }
        tvUserName.setTextColor(theme.textTitleColor)
        tvDrade.setTextColor(theme.textTitleColor)
        tvUserDesc.setTextColor(theme.textTitleColor)
        tvLikeNum.setTextColor(theme.textTitleColor)
        if(theme.isBlack){
            setStatusBarColor(theme.titleColor)
            ivSex.setBackgroundResource(R.drawable.app_round_gray_bg)
        }else{
            ivSex.setBackgroundResource(R.drawable.app_round_white_bg)
        }
        ivHead.borderColor=theme.textTitleColor
    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        // If the extra is missing, userId stays 0.
        userId=intent.getIntExtra("userId",0)
        adEasy.closeAD()
    }

    override fun onInitView() {
        setContentView(R.layout.user_info_activity_layout)
        viewPager.adapter=fragmentAdapter
        ivBack.setOnClickListener {
            finish()
        }
        rlLike.setOnClickListener {
            addUserParise()
        }
        UmengHelper.onEvent(this,"into_like_activity")
    }

    override fun onLoadData() {
        // Order matters: positions 0, 1 and 2 are read by the typed getters below and by
        // titleIdArray.
        fragmentList.add(UserPostFragment())
        fragmentList.add(UserPKFragment())
        fragmentList.add(UserQuestionBankFragment())
        fragmentAdapter.notifyDataSetChanged()
        initIndicator()

        getOtherUserInfo()
        // Each page gets the same id that the header request uses.
        commentFragment.userId=userId
        userPKFragment.userId=userId
        userQuestionBankFragment.userId=userId
    }

    private fun getOtherUserInfo() {
        var request=UserInfoRequest(userId,"get_other_user_info")
        UIGoHttp.go(request,UserInfoResponse::class.java){
            // A reply that arrives after the screen starts closing is dropped, so finishing views
            // are not updated.
            if(activity.isFinishing){
                return@go
            }
            if(it.data!=null){
               var userInfo=it.infoFirst as UserInfoResponse.Info
                if(userInfo.head.isNullOrEmpty()){
                    // With no avatar URL, only the downloader's default bitmap is set, and ivHead
                    // is not given a load here.
                    imageDownloader.setDefaultBitmap(BitmapFactory.decodeResource(resources, R.drawable.signin_no))
                }else{
                    imageDownloader.load(userInfo.head,ivHead)
                }
                if(userInfo.name.isNullOrEmpty()){
                    tvUserName.text=""
                }else{
                    tvUserName.text=userInfo.name
                }
                // For example, level 3 shows "LV.3" and the level-3 icon; a level outside 1 to 6
                // leaves ivLevel unchanged.
                tvDrade.text="LV."+userInfo.level
                tvDrade.setBackgroundResource(R.drawable.white_10_shape)
                when(userInfo.level){
                    1->ivLevel.setImageResource(R.drawable.ic_level_1_s)
                    2->ivLevel.setImageResource(R.drawable.ic_level_2_s)
                    3->ivLevel.setImageResource(R.drawable.ic_level_3_s)
                    4->ivLevel.setImageResource(R.drawable.ic_level_4_s)
                    5->ivLevel.setImageResource(R.drawable.ic_level_5_s)
                    6->ivLevel.setImageResource(R.drawable.ic_level_6_s)
                }
                // Only sex 1 shows the boy icon; any other value shows the girl icon.
                if(userInfo.sex==1){
                    ivSex.setImageResource(R.drawable.img_boy_s)
                }else{
                    ivSex.setImageResource(R.drawable.img_girl_s)
                }
                tvLikeNum.text=""+userInfo.likeCount
                likeNum=userInfo.likeCount
                if(userInfo.info.isNullOrEmpty()){
                    tvUserDesc.text=""
                }else{
                    tvUserDesc.text=userInfo.info
                }
                // A user already liked shows the filled icon with ivLike disabled; otherwise the
                // outline icon shows and ivLike is enabled.
                if(userInfo.isLike){
                    ivLike.isEnabled=false
                    ivLike.setImageResource(R.drawable.ic_like_128_on)
                }else{
                    ivLike.isEnabled=true
                    ivLike.setImageResource(R.drawable.ic_like_128)
                }
            }
        }
    }

    private fun addUserParise() {
        var request=UserInfoRequest(userId,"add_user_parise")
        UIGoHttp.go(request,UserInfoResponse::class.java){
            // Same guard as in getOtherUserInfo: ignore replies once the activity is finishing.
            if(isFinishing){
                return@go
            }
            // The callback does not read the response body; for example, a shown count of 5
            // becomes 6 and the icon switches to filled.
            likeNum++
            tvLikeNum.text=""+likeNum
            ivLike.setImageResource(R.drawable.ic_like_128_on)
            UmengHelper.onEvent(this,"do_like")
        }
    }

    /**
     * Pages come from the shared list rather than being created on demand, so getItem returns the
     * same instance each time for a position.
     */
    inner class FragmentAdapter(list:List<TJFragmentV4>):FragmentStatePagerAdapter(supportFragmentManager){
        val fragments=list
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
        override fun getCount(): Int {
            return fragments.size
        }
        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * pages are rebuilt from the list instead of kept.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

    }
    /**
     * The casts hold only while fragmentList keeps the post, PK and question-bank pages at indexes
     * 0, 1 and 2.
     */
    private val commentFragment:UserPostFragment
        get() = fragmentList[0] as UserPostFragment
    private val userPKFragment:UserPKFragment
        get() = fragmentList[1] as UserPKFragment
    private val userQuestionBankFragment:UserQuestionBankFragment
        get() = fragmentList[2] as UserQuestionBankFragment
    private fun initIndicator(){
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tab titles evenly across the full width.
        commonNavigator.isAdjustMode=true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount():Int {
                return fragmentList.size
            }
            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.run {
                    setColors(appTheme.indicatorColor)
                    // The indicator line is 1dp tall, converted to pixels for the current screen.
                    lineHeight=Tools.dpToPx(1f).toFloat()
                    setStartInterpolator(AccelerateInterpolator())
                    setEndInterpolator(DecelerateInterpolator(2.0f))
                    mode=1
                    setBackgroundResource(R.drawable.fw_ripple)
                }
                return  indicator
            }
            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val commonPagerTitleView = ColorTransitionPagerTitleView(context)
                commonPagerTitleView.run {
                    // Colors are read from appTheme each time a title view is built, which is why
                    // onInitTheme rebuilds the navigator.
                    normalColor=appTheme.textColor
                    selectedColor=appTheme.indicatorColor
                    setText(getString(titleIdArray[index]))
                    setOnClickListener {
                        // When Tools.cantOnclik() returns true, the tap is ignored and the page
                        // does not change.
                        if (Tools.cantOnclik()){
                            return@setOnClickListener
                        }
                        // index is captured per title, so tapping tab i moves the pager to page i.
                        viewPager.currentItem=index
                    }
                }
                return commonPagerTitleView
            }
        }
        magicIndicator.navigator=commonNavigator
        // Binding lets swipes on the pager move the indicator line and the title colors along with
        // them.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
