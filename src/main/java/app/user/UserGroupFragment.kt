/*
 * Shows the sudoku groups belonging to the user whose id is set in userId, and opens a group's
 * page when one is tapped. onInitView connects the recycler view to an adapter built over
 * groupList. For the signed-in user below a configured level, it also shows a tip. onLoadData
 * requests the groups for userId, refills groupList in place and refreshes the adapter. The list
 * and the adapter share the same MutableList, so the adapter only shows new data after
 * notifyDataSetChanged.
 */
package app.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.BaseThemeFragment
import com.cyvanix.forum.sudoku.activity.group.GroupActivity
import com.cyvanix.forum.sudoku.info.list.SudokuGroupInfo
import com.cyvanix.forum.sudoku.msg.request.GetSudokuListRequest
import com.cyvanix.forum.sudoku.msg.response.GetSudokuGroupListResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.ConfigSwitchUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

import app.index.GroupListAdapter

class UserGroupFragment : BaseThemeFragment() {

    private val groupList = mutableListOf<SudokuGroupInfo>()
    /**
     * Created on first use over the same groupList instance, so any refill of that list must be
     * followed by a notify call before it appears.
     */
    private val adapter by lazy { GroupListAdapter(groupList) }

    /**
     * Id of the user whose groups are shown, read by onLoadData and isCurrentUser; it needs to be
     * set before data loads, otherwise 0 is sent.
     */
    var userId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.user_group_fragment_layout, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).run {
            toListView()
            setAdapter(adapter)
        }
        adapter.setOnItemClickListener(GroupItemClickListener())

        if (isCurrentUser()) {
            // The threshold comes from remote config, with 10 as the fallback; with a threshold of
            // 10 and a user level of 7 the tip reads "10级后开放创建题集入口".
            val canAddSudokuGroup = ConfigSwitchUtil.getInt("can_add_sudoku_group_level", 10)
            if (AppConfigUtil.USER_LEVEL.get<Int>() < canAddSudokuGroup) {
                baseView.findViewById<TextView>(R.id.tvTip).text = canAddSudokuGroup.toString() + "级后开放创建题集入口"
            }
        }
    }

    override fun onLoadData() {

        val request = GetSudokuListRequest("get_group_valid")
        val requestInfo = request.Info()
        requestInfo.userId = userId
        request.setInfoFirst(requestInfo)
        UIGoHttp.go(request, GetSudokuGroupListResponse::class.java) {
            // Each response item is copied field by field into a fresh SudokuGroupInfo, so the
            // previous contents are replaced rather than appended to.
            groupList.clear()
            for (tempInfo in it.infoList) {
                val info = SudokuGroupInfo()
                info.id = tempInfo.id
                info.code = tempInfo.code
                info.userId = tempInfo.userId
                info.userRank = tempInfo.userRank
                info.userName = tempInfo.userName
                info.userHead = tempInfo.userHead
                info.userLevel = tempInfo.userLevel
                info.title = tempInfo.title
                info.details = tempInfo.details
                info.level = tempInfo.level
                info.seeNum = tempInfo.seeNum
                info.playNum = tempInfo.playNum
                info.rate = tempInfo.rate
                info.tagList.addAll(tempInfo.tagList)
                groupList.add(info)
            }
            adapter.notifyDataSetChanged()
            // The empty-state view is hidden only once at least one group arrives.
            if (groupList.isNotEmpty()) {
                baseView.findViewById<LinearLayoutCompat>(R.id.llNothing).visibility = View.GONE
            }
        }

    }

    private fun isCurrentUser(): Boolean {
        val userId = AppConfigUtil.USER_ID.get<Int>()
        return userId is Int && this.userId == userId
    }

    internal inner class GroupItemClickListener : BaseRecyclerAdapter.OnItemClickListener<GroupListAdapter.ViewHolder, SudokuGroupInfo> {

        override fun onItemClick(holder: GroupListAdapter.ViewHolder, info: SudokuGroupInfo, pos: Int) {
            // When Tools.cantOnclik() returns true the tap is dropped and no page opens.
            if (Tools.cantOnclik()) {
                return
            }
            GroupActivity.go(activity, info.title, info.id, info.level, info.userHead, info.userId, info.details)
        }
    }
}
