/*
 * Builds and drives a home screen: a grid list of level, PK, user, title and daily-challenge
 * entries held in one shared gameInfos list that a single IndexGameAdapter renders. onLoadData
 * fills the fixed entries on a background thread and then calls requestDateChallenge, which
 * fetches the day's puzzles, stores unseen ones locally, merges saved progress and swaps the
 * challenge entries in the list. Click listeners route taps by item type or by child view id to
 * game, ranking, user and calendar screens. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, triggers the same challenge refresh.
 */
package app.sudoku.othergame

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.RecyclerView
import app.index.GameUserAdapter
import app.index.IndexGameAdapter
import app.index.IndexLevelAdapter
import com.app.sdk.AppRate
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AppActivity
import com.cyvanix.forum.sudoku.activity.BaseThemeFragment
import com.cyvanix.forum.sudoku.activity.CalendarActivity
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.activity.game.GamePkActivity
import com.cyvanix.forum.sudoku.activity.group.SudokuGroupActivity
import com.cyvanix.forum.sudoku.activity.index.LevelActivity
import com.cyvanix.forum.sudoku.activity.rank.RankCodeActivity
import com.cyvanix.forum.sudoku.activity.rank.RankPkActivity
import com.cyvanix.forum.sudoku.activity.user.UserInfoActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.enums.IndexGameLevelEnum
import com.cyvanix.forum.sudoku.info.enums.RankThemeEnum
import com.cyvanix.forum.sudoku.info.list.IndexGameInfo
import com.cyvanix.forum.sudoku.info.list.IndexGameItemInfo
import com.cyvanix.forum.sudoku.info.list.SudokuGroupInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.DateChallengeRequest
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.DateChallengeResponse
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import game.share.ShareRecord
import rate.RateUi
import repository.SudokuRepository
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class IndexGameFragment : BaseThemeFragment() {

    /**
     * Blocks duplicate PK ticket purchases: set before the request, cleared 1500 ms after success
     * or at once on failure, so taps in between do nothing.
     */
    var isBuying = false

    /**
     * Maps view ids to views already found, so each id is searched in the hierarchy at most once
     * per view lifetime.
     */
    private var viewCache37 = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache37.clear()
    }

    override fun findCachedViewById(id: Int): View? {
        // Only non-null lookups are stored, so an id missing now is searched for again on the next
        // call.
        var view = viewCache37[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache37[id] = view
            }
        }
        return view
    }

    /**
     * Shared backing list: the adapter, the grid span lookup and both loaders all read or rewrite
     * this same instance, so it is cleared and refilled in place rather than replaced.
     */
    private var gameInfos = ArrayList<IndexGameInfo>()
    private val adapter by lazy {
        IndexGameAdapter(requireActivity(), gameInfos)
    }
    private var levelList = ArrayList<IndexGameLevelEnum>()
    var levelAdapter = IndexLevelAdapter(levelList)
    private var groupList = ArrayList<SudokuGroupInfo>()
    var groupAdapter = GameUserAdapter(groupList)
    /**
     * Grid column count, 3 on tablets and 2 otherwise; every IndexGameInfo builder receives it so
     * entries can span the right width.
     */
    private var spanSize = if (Tools.isPad()) 3 else 2
    private var showPk = true
    override fun onResume() {
        super.onResume()
        // Runs on every resume; the rate prompt itself decides through AppRate whether to show.
        showRateIfNeeded()
    }

    fun formatDate(date: Date, format: String): String {
        // Fixed English locale keeps the pattern output stable across device languages;
        // requestDateChallenge relies on this for its eight-digit year-month-day string.
        val sdf = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH) as SimpleDateFormat
        sdf.applyPattern(format)
        return sdf.format(date)
    }

    fun formatMillis(millis: Long, format: String): String {
        val date = Date(millis)
        // Unlike formatDate, this uses the default locale's instance.
        val sdf = DateFormat.getInstance() as SimpleDateFormat
        sdf.applyPattern(format)
        return sdf.format(date)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val updateFilter = IntentFilter("cyvanix_update_item")
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment and not just its view.
        activity.registerReceiver(updateReceiver, updateFilter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.index_game_fragment_layout, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Wrapped because unregistering a receiver that is not registered throws; the
            // exception is logged and ignored.
            activity.unregisterReceiver(updateReceiver)
        } catch (e: Exception) {
            LogUtil.exception(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so the cache must be emptied before a
        // new view is created.
        clearViewCache()
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        adapter.setTheme(theme)
        levelAdapter.setTheme(theme)
    }

    inner class GameItemClickListener : BaseRecyclerAdapter.OnItemClickListener<IndexGameAdapter.GameItemHolder, IndexGameInfo> {
        override fun onItemClick(holder: IndexGameAdapter.GameItemHolder, data: IndexGameInfo, position: Int) {
            if (Tools.cantOnclik()) return
            // Type 2 opens a shared puzzle; types 5, 6 and 4 open the calendar, buy a PK ticket,
            // or open groups; other types ignore the tap.
            if (data.type == 2) {
                val sRecord = (data.info as ShareRecord)
                GameActivity.toActivity(
                    activity as AppActivity,
                    sRecord.code,
                    Gson().toJson(sRecord.data),
                    sRecord.level,
                    sRecord.getTitle(),
                    sRecord.lockType,
                    sRecord.price,
                    sRecord.type,
                    adapter.getRankColor(sRecord.level)
                )
            } else if (data.type == 5) {
                startActivity(CalendarActivity::class.java)
            } else if (data.type == 6) {
                if (!isBuying) {
                    isBuying = true
                    val msgRequest = NullRequest("sudoku", "buy_pk_ticket")
                    // The success callback opens the PK screen and then releases the guard after a
                    // delay; the failure callback releases it immediately.
                    UIGoHttp.go(msgRequest, NullResponse::class.java, { _ ->
                        startActivity(GamePkActivity::class.java)
                        handler.postDelayed({
                            isBuying = false
                        }, 1500)
                    }, { isBuying = false })
                }
            } else if (data.type == 4) {
                startActivity(SudokuGroupActivity::class.java)
            }
        }
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        val recyclerView = baseView.findViewById<BaseRecyclerView>(R.id.recyclerView)
        // Order matters: the grid layout and span configuration from gameInfos must be set before
        // the adapter is attached.
        recyclerView.toGridView(spanSize)
        recyclerView.setSpanSizeConfig(gameInfos)
        recyclerView.setAdapter(adapter)
        recyclerView.addItemDecoration(ItemSpaceDecoration())
        adapter.setOnItemClickListener(GameItemClickListener())
        // Routes taps on these child views to HolderClickListener instead of the whole-item
        // listener.
        adapter.setOnTJHolderItemIdClickListener(
            HolderClickListener(), R.id.tvSubTitle,
            R.id.ivRank, R.id.llPlay, R.id.ivRefresh,
            R.id.ivHead1, R.id.ivHead2, R.id.ivHead3
        )
        levelAdapter.setOnItemClickListener(LevelItemClickListener())
    }

    inner class LevelItemClickListener : BaseRecyclerAdapter.OnItemClickListener<IndexLevelAdapter.LevelViewHolder, IndexGameLevelEnum> {
        override fun onItemClick(holder: IndexLevelAdapter.LevelViewHolder, data: IndexGameLevelEnum, position: Int) {
            if (Tools.cantOnclik()) return
            LevelActivity.go(activity as AppActivity, levelTitle(data.level), data.level)
        }

        private fun levelTitle(level: Int): String {
            // Levels 0 to 5 map to titles 1 to 6; any other level falls back to the first title.
            val resId = when (level) {
                0 -> R.string.app_game_title_level_1
                1 -> R.string.app_game_title_level_2
                2 -> R.string.app_game_title_level_3
                3 -> R.string.app_game_title_level_4
                4 -> R.string.app_game_title_level_5
                5 -> R.string.app_game_title_level_6
                else -> R.string.app_game_title_level_1
            }
            return getString(resId)
        }
    }

    inner class HolderClickListener : OnTJHolderItemClickListener<IndexGameInfo> {
        override fun onClick(v: View, info: IndexGameInfo, position: Int) {
            if (Tools.cantOnclik()) return
            if (v.id == R.id.ivRank) {
                // Position 1 holds the PK entry when showPk is true, so its rank icon opens PK
                // rankings; any other rank icon opens the ranking for that item's puzzle code.
                if (position == 1) {
                    startActivity(RankPkActivity::class.java)
                } else {
                    val sRecord = (info.getInfo() as ShareRecord)
                    RankCodeActivity.go(activity as AppActivity, sRecord.code, sRecord.getTitle(), RankThemeEnum.getRankColor(sRecord.level))
                }
            } else if (v.id == R.id.llPlay) {
                val sRecord = (info.getInfo() as ShareRecord)
                GameActivity.toActivity(activity as AppActivity, sRecord.code, Gson().toJson(sRecord.data), sRecord.level, sRecord.getTitle(), sRecord.lockType, sRecord.price, sRecord.type, adapter.getRankColor(sRecord.level))
            } else if (v.id == R.id.ivRefresh) {
                requestDateChallenge()
            } else {
                // Avatar views map to indexes 0, 1 and 2; any other view id leaves without action.
                val index = when (v.id) {
                    R.id.ivHead1 -> 0
                    R.id.ivHead2 -> 1
                    R.id.ivHead3 -> 2
                    else -> return
                }
                val tjItemInfo = info.getInfo() as IndexGameItemInfo
                // Skips when there are fewer user ids than the tapped slot, e.g. two ids and
                // ivHead3 gives index 2, and 2 <= 2 returns.
                if (tjItemInfo.idList.size <= index) return
                val userId = tjItemInfo.idList[index]
                // The chosen id is written back into the item before opening that user's profile.
                tjItemInfo.userId = userId
                UserInfoActivity.go(activity as AppActivity, tjItemInfo.userId)
            }
        }
    }

    class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
        private val spacing = Tools.dpToPx(12)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // No extra offsets are applied
        }
    }

    /**
     * Created with the fragment so the same instance is used in both registerReceiver and
     * unregisterReceiver.
     */
    private var updateReceiver = UpdateReceiver()

    /**
     * Makes the list entry animation run only after the first successful load.
     */
    private var firstLoad = true
    override fun onLoadData() {
        levelList.clear()
        for (i in IndexGameLevelEnum.values()) {
            // Enum constants are shared singletons, so only entries still locked are recomputed;
            // one unlocked stays unlocked. With user rank 2, a locked level 1 unlocks while a
            // locked level 3 stays locked.
            if (i.isLock) {
                i.isLock = i.level > AppConfigUtil.USER_RANK.get<Int>()
            }
            levelList.add(i)
        }
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<List<IndexGameInfo>>() {
            override fun onIOThreadBack(): List<IndexGameInfo> {
                FileUtil.CurrentTime.begin()
                val gameInfos = ArrayList<IndexGameInfo>()
                // Builds the fixed head of the list. With showPk true the inserts give [level, PK,
                // user, title]; with it false they give [level, title, user].
                gameInfos.add(IndexGameInfo().toLevelInfo(levelList, spanSize, levelAdapter))
                gameInfos.add(IndexGameInfo().toTitleInfo(R.string.index_item_title_update, "", spanSize))
                if (showPk) {
                    gameInfos.add(1, IndexGameInfo().toPkInfo(spanSize))
                }
                gameInfos.add(2, IndexGameInfo().toUserInfo(spanSize))
                return gameInfos
            }

            override fun onUIThread(s: List<IndexGameInfo>) {
                // Replaces contents in place so the adapter and span configuration keep pointing
                // at the same list.
                gameInfos.clear()
                gameInfos.addAll(s)
                adapter.notifyDataSetChanged()
                levelAdapter.notifyDataSetChanged()
                if (firstLoad) {
                    firstLoad = false
                    val controller = LayoutAnimationController(AnimationUtils.loadAnimation(activity, R.anim.fw_list_item_anim))
                    // Each child starts its animation 0.3 of the animation duration after the
                    // previous one.
                    controller.delay = 0.3f
                    controller.order = LayoutAnimationController.ORDER_NORMAL
                    baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).setLayoutAnimation(controller)
                    baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).startLayoutAnimation()
                }
                // Challenge entries are appended only after the fixed head is in place.
                requestDateChallenge()

            }
        })
    }

    fun refresh() {
        // Skips reloading before the view has been created.
        if (baseView != null) onLoadData()
    }

    fun refreshItem(position: Int) {
        // Avoids touching the adapter while the fragment is not attached.
        if (activity != null) {
            adapter.notifyItemChanged(position)
        }
    }

    private fun handleUpdate(code: String) {
        // Any update broadcast reloads all challenge entries; the code extra does not select an
        // item.
        requestDateChallenge()
    }

    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val code = intent.getStringExtra("code")
                handleUpdate(code ?: "")
            }
        }
    }

    fun requestDateChallenge() {
        // Requests the challenge list for the current day as an eight-digit year-month-day string.
        val msgRequest = DateChallengeRequest(formatDate(Date(), "yyyyMMdd"))
        UIGoHttp.go(msgRequest, DateChallengeResponse::class.java) { response ->
            RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<List<IndexGameInfo>>() {
                override fun onIOThreadBack(): List<IndexGameInfo> {
                    // Codes already stored locally; an empty or null set makes every received
                    // puzzle count as new.
                    val codeList = SudokuRepository.getCodeSet("cha")
                    val listNotify = ArrayList<ShareRecord>()
                    val gameInfos = ArrayList<IndexGameInfo>()
                    val configUtil = PaperUtil(PaperUtil.bookGameConfigName)
                    // Key names of saved game configs, read once so each puzzle's lookup is a set
                    // check.
                    val mapConfig = configUtil.getKeys().toHashSet()
                    for (item in response.infoList) {
                        val info = item.sudokuInfo
                        // Entries without a code are dropped entirely.
                        if (info.code != null) {
                            val sudoku = ShareRecord()
                            sudoku.code = info.code
                            sudoku.data = info.data
                            sudoku.level = info.level
                            sudoku.lockType = info.lockType
                            sudoku.isFinish = false
                            sudoku.showAt = info.showAt
                            sudoku.price = info.price
                            sudoku.type = info.type
                            // Stamped with the local time at receipt, not a time from the
                            // response.
                            sudoku.createAt = System.currentTimeMillis()
                            if (codeList.isNullOrEmpty() || !codeList.contains(info.code)) {
                                listNotify.add(sudoku)
                            }
                            val itemInfo = IndexGameItemInfo(sudoku)
                            itemInfo.nameList.addAll(item.nameList)
                            itemInfo.headList.addAll(item.headList)
                            itemInfo.levelList.addAll(item.levelList)
                            itemInfo.timeList.addAll(item.timeList)
                            itemInfo.idList.addAll(item.idList)
                            itemInfo.number = item.number
                            itemInfo.meRank = item.meRank
                            itemInfo.meTime = item.meTime
                            // A puzzle with a saved config gets its cell values, started flag and
                            // completion state restored; unfinished ones show "- -" instead of a
                            // time.
                            val gameInfo = if (mapConfig.contains(info.code)) {
                                val config = configUtil.read(info.code) as SudokuConfigInfo?
                                if (config != null) {
                                    itemInfo.itemArray = config.itemValues()
                                    itemInfo.isBegin = config.isBegin
                                    itemInfo.isFinish = config.isComplete
                                    itemInfo.completeTime = if (itemInfo.isFinish) config.timeStr else "- -"
                                }
                                IndexGameInfo().toItemInfoV2(itemInfo, spanSize)
                            } else IndexGameInfo().toItemInfoV2(itemInfo, spanSize)
                            gameInfos.add(gameInfo)
                        }
                    }
                    // New puzzles are stored in one batch, so later loads treat them as already
                    // known.
                    if (listNotify.isNotEmpty()) {
                        SudokuRepository.insertAll(listNotify)
                    }
                    return gameInfos
                }

                override fun onUIThread(s: List<IndexGameInfo>) {
                    // Iterates backwards so each removal shifts only entries already visited; this
                    // clears the previous challenge entries before the new ones are added.
                    for (i in gameInfos.size - 1 downTo 0) {
                        val info = gameInfos[i]
                        if (info.type == 7 || info.type == 5 || info.type == 8) {
                            gameInfos.remove(info)
                        }
                    }
                    gameInfos.addAll(s)
                    // A "more" entry always closes the list after the challenge items.
                    gameInfos.add(IndexGameInfo().toMoreInfo(spanSize))
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }


    fun showRateIfNeeded() {
        if (!AppRate.canRate()) {
            return
        }
        RateUi.RateUiHelper.show(context, AppConfigUtil.COMPLETE_LEVEL.get())
    }
}
