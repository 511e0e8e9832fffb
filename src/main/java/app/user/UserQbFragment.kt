/*
 * Shows how many problems a user has solved at each difficulty, as a two-column grid. onLoadData
 * sends a get_user_ranking request for the id given to setUserId. It then rebuilds levels with one
 * entry for each level 0 through 5, filling gaps with zero counts, and notifies the adapter.
 * levels is shared by reference with both the adapter and the recycler view's span configuration,
 * so it is refilled in place rather than replaced.
 */
package app.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.index.QbAdapter
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.BaseThemeFragment
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.list.QBInfo
import com.cyvanix.forum.sudoku.msg.request.UserInfoRequest
import com.cyvanix.forum.sudoku.msg.response.UserRankingResponse
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.Tools

/**
 *
 * 用户各难度的做题数量
 */
class UserQbFragment : BaseThemeFragment() {
    private var userId = 0
    val levels = ArrayList<QBInfo>()
    val adapter = QbAdapter(levels)

    /**
     * 根据难度查找排行数据
     * @param level Int
     * @param infoList List<UserRankingResponse.Info>
     * @return UserRankingResponse.Info?
     */
    private  fun findRankingByLevel(
        level: Int,
        infoList: List<UserRankingResponse.Info>
    ): UserRankingResponse.Info? {
        // Linear scan that returns the first entry whose levelType matches, so a duplicate level
        // later in the list is ignored; null means the server sent nothing for that level.
        for (info in infoList) {
            if (level == info.levelType) {
                return info
            }
        }
        return null
    }

    fun setUserId(userId:Int){
        this.userId = userId
    }
    /**
     *
     * 重新加载
     */
    fun reloadData(){
        if(baseView!=null){
            onLoadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.user_qb_fragment_layout, null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        // Passes the theme on to the adapter.
        adapter.setAppTheme(theme)
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        // Two columns; because every entry gets spanSize 1, the six levels fill three rows.
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).toGridView(2)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).adapter = adapter
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).setSpanSizeConfig(levels)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).addGridAverageCenterDecoration(0, Tools.dpToPx(8))

        reloadData()
    }

    override fun onLoadData() {
        val request = UserInfoRequest(userId, "get_user_ranking")
        UIGoHttp.go(request, UserRankingResponse::class.java,true){
            // Ignores the response once the host activity is finishing.
            if (activity.isFinishing)return@go
            levels.clear()
            // Always yields exactly six entries, for levels 0 to 5; ranking entries with any other
            // levelType are never read. For example, if the server returns only level 2 with
            // problemCount 30, the grid shows 30 for level 2 and 0 for the other five.
            for(i in 0 until 6){
                val info = findRankingByLevel(i, it.infoList)
                if(info!=null){
                    val qbInfo = QBInfo()
                    qbInfo.levelType = info.levelType
                    qbInfo.problemCount = info.problemCount
                    qbInfo.spanSize = 1
                    qbInfo.type = 0
                    levels.add(qbInfo)
                }else{
                    val qbInfo = QBInfo()
                    qbInfo.levelType = i
                    qbInfo.problemCount = 0
                    qbInfo.spanSize = 1
                    qbInfo.type = 0
                    levels.add(qbInfo)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }
}
