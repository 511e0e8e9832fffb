/*
 * Lists every sudoku group fetched from the server and sends taps to a group detail screen or a
 * user profile. The adapter reads groupList by reference. onLoadData fetches through UIGoHttp, and
 * its callback replaces the list with copies of each response entry before notifying the adapter.
 * onInitTheme colours the title bar, backgrounds and icons from the theme, and onInitView hides
 * the user-home button when the stored user id is 0. After the first focus event, every regained
 * window focus fetches the list again.
 */
package com.cyvanix.forum.sudoku.activity.group

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.SudokuGroupInfo
import com.cyvanix.forum.sudoku.msg.request.GetSudokuListRequest
import com.cyvanix.forum.sudoku.msg.response.GetSudokuGroupListResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.setTint
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.utils.Tools
import app.index.GroupListAdapter
import kotlinx.android.synthetic.main.sudoku_group_activity_layout.*

class SudokuGroupActivity : AppActivity(){
    val groupList = ArrayList<SudokuGroupInfo>()
    private val adapter = GroupListAdapter(groupList)
    private var firstFocus = true

    private val onUserHomeClick = View.OnClickListener {
        if(Tools.cantOnclik())return@OnClickListener
        // The stored id may be absent; the profile opens for any value except 0, which matches the
        // button being hidden for that id.
        val userId = AppConfigUtil.USER_ID.get() as Int?
        if(userId == null || userId != 0) startActivity(UserInfoActivity::class.java, arrayOf("userId"), userId)
    }

    private val onBackClick = View.OnClickListener {
        if(Tools.cantOnclik())return@OnClickListener
        finish()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        super.onInitTheme(theme)
        this.setStatusBarColor(theme.titleColor)
        rlTitle.setBackgroundColor(theme.titleColor)
        coordLayout.setBackgroundColor(theme.bgColor)
        recyclerView.setBackgroundColor(theme.bgColor)
        ivUserHome.setTextColor(theme.textTitleColor)
        ivBack.setTint(theme.textTitleColor)
        tvTitle.setTextColor(theme.textTitleColor)
    }

    override fun onInitView() {
        setContentView(R.layout.sudoku_group_activity_layout)
        // Lets vector drawables load from resources on older platforms; this is a process-wide
        // setting, not a per-activity one.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        recyclerView.toListView()
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(GroupItemClickListener())
        // Taps on the poster's avatar or name open that poster's profile instead of the group
        // screen.
        adapter.setOnTJHolderItemIdClickListener(
            object :OnTJHolderItemClickListener<SudokuGroupInfo>(){
                override fun onClick(view: View, info: SudokuGroupInfo, position: Int) {
                    this@SudokuGroupActivity.startActivity(UserInfoActivity::class.java, arrayOf("userId"), info.userId)
                }
            }
        ,R.id.ivUserHead,R.id.tvUserName)
        ivUserHome.setOnClickListener(onUserHomeClick)
        val userId = AppConfigUtil.USER_ID.get() as Int?
        if(userId != null && userId == 0) {
            ivUserHome.visibility = View.GONE
        }
        ivBack.setOnClickListener(onBackClick)
    }

    override fun onLoadData() {
        // The request names the "get_group_all" action and carries one default Info entry.
        val request = GetSudokuListRequest("get_group_all")
        request.setInfoFirst(request.Info())
        UIGoHttp.go(request,GetSudokuGroupListResponse::class.java){
            // The list is cleared inside the callback, so the old entries stay visible until the
            // response arrives.
            groupList.clear()
            for(responeInfo in it.infoList){
                val sudokuGroupInfo = SudokuGroupInfo()
                sudokuGroupInfo.id = responeInfo.id
                sudokuGroupInfo.code = responeInfo.code
                sudokuGroupInfo.userId = responeInfo.userId
                sudokuGroupInfo.userRank = responeInfo.userRank
                sudokuGroupInfo.userName = responeInfo.userName
                sudokuGroupInfo.userHead = responeInfo.userHead
                sudokuGroupInfo.userLevel = responeInfo.userLevel
                sudokuGroupInfo.title = responeInfo.title
                sudokuGroupInfo.details = responeInfo.details
                sudokuGroupInfo.level = responeInfo.level
                sudokuGroupInfo.seeNum = responeInfo.seeNum
                sudokuGroupInfo.playNum = responeInfo.playNum
                sudokuGroupInfo.rate = responeInfo.rate
                sudokuGroupInfo.isComplete = responeInfo.isComplete
                // Tags are added to the new object's own tagList rather than sharing the
                // response's list.
                sudokuGroupInfo.tagList.addAll(responeInfo.tagList)
                groupList.add(sudokuGroupInfo)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reload when returning to this screen, but not on the first focus
        if(hasFocus && !firstFocus){
            onLoadData()
        }
        // The flag is cleared on any focus change, even a loss, so only the very first event is
        // skipped: the initial focus gain causes no reload, and later returns do.
        firstFocus = false
    }

    private inner class GroupItemClickListener: BaseRecyclerAdapter.OnItemClickListener<GroupListAdapter.GroupHolder, SudokuGroupInfo> {
        override fun onItemClick(itemHolder: GroupListAdapter.GroupHolder, info: SudokuGroupInfo, position: Int) {
            // Passes the title, id, level, poster head, poster id and details to the group screen.
            GroupActivity.go(this@SudokuGroupActivity,info.title,info.id,info.level,info.userHead,info.userId,info.details)
        }
    }
}
