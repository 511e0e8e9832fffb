/*
 * Lists four other games in a recycler view, opens a game when its row is tapped, and sells ad
 * removal for a game when its no-ads icon is tapped. The adapter is built around the same
 * otherGames list that onLoadData clears and refills, so the list is changed in place and the
 * adapter is then told to redraw. A purchase runs from buyNoAds to purchaseGame, then to a
 * confirmation dialog, then to a UIGoHttp request. On success the request sets a stored no-ads
 * flag and redraws the adapter. The buying field is shared across these steps and blocks a second
 * purchase while one is in flight.
 */
package app.sudoku.othergame

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import analytics.Tracker
import app.dialog4.OtherGameNoAdsDialog
import app.index.OtherGameAdapter
import app.util.AppUtils
import cn.weltalia.app.no.war.NoWarActivity
import com.app.brain.num.match.NumberMatchActivity
import com.number.pop.NumPopGameActivity
import com.dravorio.island.together.TogetherActivity
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.BaseThemeFragment
import com.cyvanix.forum.sudoku.activity.index.IndexActivity
import com.cyvanix.forum.sudoku.info.list.IndexOtherGameInfo
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.MediaPlayerUtil
import com.cyvanix.forum.sudoku.utils.ServiceInfoCache
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.ui.BaseRecyclerView

class OtherGameFragment : BaseThemeFragment() {
    /**
     * The adapter holds this same list instance, so it must be mutated rather than reassigned.
     */
    private val otherGames: MutableList<IndexOtherGameInfo> = ArrayList()
    private val adapter: OtherGameAdapter = OtherGameAdapter(otherGames)
    /**
     * This is true from dialog confirmation until the request succeeds or fails, and purchaseGame
     * returns at once while it is set.
     */
    private var buying = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.index_other_game_fragment_layout, null)
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).toListView()
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).setAdapter(adapter)
        // A tap on the whole row launches the game, while a tap on the ivNoads child goes to
        // buyNoAds instead.
        adapter.setOnItemClickListener { holder, data, position ->
            openGame(holder, data, position)
        }
        adapter.setOnTJHolderItemIdClickListener({ view, data, position ->
            buyNoAds(view, data, position)
        }, R.id.ivNoads)
    }

    override fun onLoadData() {
        // Clearing first means repeated calls through refresh leave exactly four entries instead
        // of piling up duplicates.
        otherGames.clear()

        val infoTogetherGame = IndexOtherGameInfo().apply {
            activityClass = TogetherActivity::class.java
            imgResId = R.drawable.img_game_land
            name = "other_game_together"
            // The price comes from the cached service info keyed by the entry's name, and 100000
            // is used when the cache has no entry.
            price = ServiceInfoCache.getServiceInfoMap()[name]?.price ?: 100000
            tipColor = Color.parseColor("#ffffff")
            isNew = false
        }
        otherGames.add(infoTogetherGame)

        val infoNumberMatchGame = IndexOtherGameInfo().apply {
            activityClass = NumberMatchActivity::class.java
            imgResId = R.drawable.img_game_number_match
            name = "other_game_number_match"
            price = ServiceInfoCache.getServiceInfoMap()[name]?.price ?: 100000
            tipColor = -1
            isNew = false
        }
        otherGames.add(infoNumberMatchGame)

        val infoNumPopGame = IndexOtherGameInfo().apply {
            activityClass = NumPopGameActivity::class.java
            imgResId = R.drawable.img_game_num_pop
            name = "other_game_num_pop"
            price = ServiceInfoCache.getServiceInfoMap()[name]?.price ?: 100000
            tipColor = Color.parseColor("#fac718")
            isNew = false
        }
        otherGames.add(infoNumPopGame)

        val infoNoWarGame = IndexOtherGameInfo().apply {
            activityClass = NoWarActivity::class.java
            imgResId = R.drawable.img_game_no_war
            name = "other_game_noads_nowar"
            price = ServiceInfoCache.getServiceInfoMap()[name]?.price ?: 100000
            tipColor = Color.parseColor("#454545")
            isNew = false
        }
        otherGames.add(infoNoWarGame)

        // This is called once after all four adds, so the adapter redraws a single time.
        adapter.notifyDataSetChanged()

        val animation: Animation = AnimationUtils.loadAnimation(
            activity,
            R.anim.fw_list_item_anim
        )
        val lac = LayoutAnimationController(animation).apply {
            // The delay is a fraction of the animation's duration between the starts of successive
            // children, and ORDER_NORMAL animates them in list order.
            delay = 0.3f
            order = LayoutAnimationController.ORDER_NORMAL
        }
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).layoutAnimation = lac
        // Starting the animation explicitly replays it on every load, including loads from
        // refresh.
        baseView.findViewById<BaseRecyclerView>(R.id.recyclerView).startLayoutAnimation()
    }

    private fun openGame(holder: OtherGameAdapter.OtherGameHolder, info: IndexOtherGameInfo, position: Int) {
        IndexActivity.setPlayOtherGaming(true)
        // Only the no-war entry reads its own flag, and every other name falls to the number-match
        // flag.
        val isNoAds = when (info.name) {
            "other_game_noads_nowar" -> AppConfigUtil.OTHER_GAME_NOADS_NO_WAR.get()
            else -> AppConfigUtil.OTHER_GAME_NOADS_NUMBER_MATCH.get()
        }
        // The chosen flag is passed to the launched activity under the key "is_noads".
        startActivity(info.activityClass, arrayOf("is_noads"), isNoAds)
        // This pauses the player returned by MediaPlayerUtil.create before the game takes over.
        MediaPlayerUtil.create(context).pause()
        Tracker.track("OtherGame", mapOf("data" to info.name))
    }

    private fun buyNoAds(view: View, info: IndexOtherGameInfo, position: Int) {
        // Each branch returns early when its flag is already set, so no dialog appears, and a name
        // matching no branch does nothing.
        if (info.name == "other_game_noads_nowar") {
            if (AppConfigUtil.OTHER_GAME_NOADS_NO_WAR.get()) return
            purchaseGame(info.name, info.price) {
                AppConfigUtil.OTHER_GAME_NOADS_NO_WAR.set(true)
                adapter.notifyDataSetChanged()
            }
        } else if (info.name == "other_game_number_match") {
            if (AppConfigUtil.OTHER_GAME_NOADS_NUMBER_MATCH.get()) return
            purchaseGame(info.name, info.price) {
                AppConfigUtil.OTHER_GAME_NOADS_NUMBER_MATCH.set(true)
                adapter.notifyDataSetChanged()
            }
        } else if (info.name == "other_game_num_pop") {
            if (AppConfigUtil.OTHER_GAME_NOADS_NUM_POP.get()) return
            purchaseGame(info.name, info.price) {
                AppConfigUtil.OTHER_GAME_NOADS_NUM_POP.set(true)
                adapter.notifyDataSetChanged()
            }
        } else if (info.name == "other_game_together") {
            if (AppConfigUtil.OTHER_GAME_NOADS_TOGETHER.get()) return
            purchaseGame(info.name, info.price) {
                AppConfigUtil.OTHER_GAME_NOADS_TOGETHER.set(true)
                adapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * This shows the no-ads dialog, and only its continue button sends the buy request, so
     * dismissing the dialog changes nothing.
     */
    private fun purchaseGame(name: String, cost: Int, onSuccess: () -> Unit) {
        if (buying) return
        val mDialog = OtherGameNoAdsDialog(context)
        mDialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onBtContinueClick(view: View) {
                super.onBtContinueClick(view)
                // The flag is set only after confirmation, so a dialog that is opened and
                // dismissed leaves it false.
                buying = true
                UIGoHttp.go(
                    CodeRequest(name, "service", "buy"),
                    NullResponse::class.java, { response ->
                    AppUtils.showToast(getString(R.string.success))
                    // onSuccess sets the game's flag and redraws before buying is cleared.
                    onSuccess()
                    buying = false
                }, {
                    // On failure the flag is cleared without calling onSuccess, so the no-ads flag
                    // stays false and the user can try again.
                    buying = false
                })
            }
        })
        // The coins shown are looked up again by name with the same 100000 fallback.
        mDialog.showCoins(ServiceInfoCache.getServiceInfoMap()[name]?.price ?: 100000)
    }

    fun refresh() {
        // baseView is null until the view exists, and this check keeps onLoadData from reaching
        // for the recycler view before then.
        if (baseView != null) {
            onLoadData()
        }
    }

}
