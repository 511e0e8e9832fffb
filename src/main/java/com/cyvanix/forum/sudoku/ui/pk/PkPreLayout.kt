/*
 * Plays an intro sequence for two player head slots. The slot containers fade in one after
 * another, then the local user's avatar pops in, then each opponent's avatar pops in after a
 * random delay. A countdown that starts at the opponent count drops as each avatar appears. When
 * it reaches zero, completeAnim fills an unused slot and calls the listener. Every step is posted
 * to this view with postDelayed, so the listener is read only when the final callback runs.
 */
package com.cyvanix.forum.sudoku.ui.pk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.info.PkPlayerInfo
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.framework.utils.ImageDownloader

class PkPreLayout:ConstraintLayout{

    constructor(context: Context):this(context,null)
    constructor(context: Context, attributeSet: AttributeSet?):this(context,attributeSet,0)
    constructor(context: Context, attributeSet: AttributeSet?, i:Int):super(context, attributeSet, i)

    private val imageDownloader= ImageDownloader.getInstance()

    init {
        View.inflate(context,VivoR.layout.pk_pre_layout,this)
    }


    var listener:CompleteListener? = null

    /**
     * Index 1 maps to the second head; every other index, including 0 and 2, maps to the first.
     */
    private fun getIvHead(i:Int):RoundedImageView{
        return if(i==1){
            findViewById(R.id.ivHead2)
        }else{
            findViewById(R.id.ivHead1)
        }
    }

    private fun getRlHead(i:Int):View{
        return if(i==1){
            findViewById<RelativeLayout>(R.id.rlHead2)
        }else{
            findViewById<RelativeLayout>(R.id.rlHead1)
        }
    }

    /**
     * After 380 ms the image fades in and shrinks from 130% to normal size, here showing the
     * no-user image.
     */
    private fun startNoAnim(it: RoundedImageView) {
        it.alpha = 0F
        it.scaleX = 1.3F
        it.scaleY = 1.3F
        it.setImageResource(VivoR.drawable.ic_search_user_no)
        it.animate().setStartDelay(380).alpha(1F).scaleY(1F).scaleX(1F)
    }

    /**
     * Uses the same pop-in as startNoAnim, but shows the avatar that the image downloader loads
     * from userHead.
     */
    private fun startAddAnim(it: RoundedImageView, userName: String?, userHead: String?) {
        it.alpha = 0F
        it.scaleX = 1.3F
        it.scaleY = 1.3F
        imageDownloader.load(userHead, it)
        it.animate().setStartDelay(380).alpha(1F).scaleY(1F).scaleX(1F)
    }

    fun loadData(playInfoList:List<PkPlayerInfo>){
        // The containers fade in at 380 ms and 560 ms; p ends at 740 ms, when the avatar step
        // runs.
        var p = 380L
        for(i in 0 until 2){
            val view = getRlHead(i)
            view.alpha = 0F
            postDelayed(FadeInRunnable(view),p)
            p += 180L
        }
        postDelayed({
            val userName = AppConfigUtil.USER_NAME.get()
            val userHead = AppConfigUtil.USER_HEAD_URL.get()
            findViewById<RoundedImageView>(R.id.ivHead1).let {
                startAddAnim(it,userName,userHead)
            }
            // With an empty list the count is already 0, so the completeAnim call below finishes
            // the sequence at once.
            var count = playInfoList.size
            val MAX = count
            // Opponents fill slots from index 1, leaving the first head for the local user.
            var i = 1
            completeAnim(count,MAX)
            for(info in playInfoList){
                val view = getIvHead(i)
                i++
                postDelayed({
                    startAddAnim(view,info.userName,info.userHead)
                    synchronized(count){
                        count--
                        completeAnim(count,MAX)
                    }
                }, 1800 + (Math.random() * 2000).toLong())
            }
        }, p)
    }

    // Once every player is shown, fills the empty slots with the "no user" image and notifies the listener
    private fun completeAnim(count:Int,MAX:Int){
        if(count==0){
            var p = 380L
            // This runs only with no opponents. The loop covers index 1, showing the no-user image
            // at 380 ms, and the listener then fires at 500 ms instead of 380 ms.
            if(MAX < 1){
                for(i in MAX+1 until 2){
                    postDelayed({
                        startNoAnim(getIvHead(i))
                    }, p)
                    p += 120L
                }
            }
            postDelayed({
                listener?.onComplete()
            },p)
        }
    }

    fun initUserData(){

    }

    /**
     * onComplete is called once the whole intro, including any empty-slot fill, has been posted to
     * finish.
     */
    interface CompleteListener{
        fun onComplete()
    }
}
