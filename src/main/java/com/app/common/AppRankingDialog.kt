/*
 * Presents a full-screen leaderboard for one ranking code, with today, week and month tabs that
 * each fetch from RankingRepository into a RecyclerView. showRanking opens it: it wires the views,
 * plays a scale-and-fade animation and starts the first fetch. Fetches share the rankings list,
 * the loading flag and a generation counter. Results come back through a callback, are appended to
 * the list and are then applied on the main thread by onRankingsLoaded, after the spinner has
 * shown for a minimum time. Rows whose name equals the stored player name are highlighted, and
 * scores pass through an optional ScoreFormatter.
 */
package com.app.common

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.config.ConfigFlags
import core.RuleDialog
import databinding.RankingDialogBinding
import policy.NameMaskPolicy
import ranking.RankingRepository
import storage.KeyValueStore

class AppRankingDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    /**
     * Optional hook that turns a raw score into display text; when none is set, the adapter prints
     * the Long as is.
     */
    interface ScoreFormatter {
        fun format(score: Long): String
    }

    /**
     * One leaderboard row filled from RankingRepository results; name is also compared against the
     * stored player name to highlight the user's own row.
     */
    @Keep
    class RankingInfo {
        var score: Long = 0
        var name = ""
    }

    /**
     * The adapter holds this same list instance, so clearing or filling it and then calling
     * notifyDataSetChanged is how the visible list changes.
     */
    private val rankings by lazy { ArrayList<RankingInfo>() }
    private val binding by lazy { RankingDialogBinding.inflate(layoutInflater) }
    private val adapter by lazy { RankingAdapter(rankings) }
    private var scoreFormatter: ScoreFormatter? = null
    /**
     * Read once per dialog instance; when false, the today tab is hidden and week becomes the
     * default scope.
     */
    private val showToday = ConfigFlags.getBoolean("can_show_ranking_tory", false)
    private var rankingCode = ""
    /**
     * Sort flag passed to every fetch; it is stored so that tab clicks reuse the value given to
     * showRanking.
     */
    private var desc = false
    /**
     * True from opening until the open animation ends; while set, showRanking only rewires the
     * views and updates desc, without showing or fetching again.
     */
    private var animating = false
    /**
     * Set when a fetch starts and cleared in onRankingsLoaded; while true, tab taps and further
     * fetchRankings calls are ignored.
     */
    private var loading = false
    private var dismissed = false
    /**
     * Bumped on every fetch; a callback whose captured value no longer matches belongs to a
     * superseded request and is discarded.
     */
    private var fetchGeneration = 0
    /**
     * Posts onRankingsLoaded to the main looper, where the views must be touched.
     */
    private val handler = Handler(Looper.getMainLooper())
    fun setScoreFormatter(parser: ScoreFormatter) {
        scoreFormatter = parser
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val attributes = window?.attributes//设置宽度
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
    }

    /**
     * Returning true consumes every touch not taken by a child view, so Dialog's default touch
     * handling never runs; closing goes through the mask, the close button or the back key.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    /**
     * Returns this for chaining. A call made while the open animation is still running keeps the
     * earlier ranking code and title.
     */
    fun showRanking(
        rankingCode: String,
        rankingName: String,
        desc: Boolean
    ): AppRankingDialog {
        val ctx = context
        setupViews(ctx)
        this.desc = desc
        // Reset so that this opening's fetch is not dropped by the check in the fetch callback.
        dismissed = false
        if (!animating) {
            animating = true
            super.show()
            // Cleared before fetching so the initial fetch is not blocked by a loading flag left
            // from an earlier showing.
            this.loading = false
            this.rankingCode = rankingCode
            binding.titleView.text = rankingName
            // The initial scope follows the same flag that setupViews used to pick the selected
            // tab: today when it is shown, week otherwise.
            fetchRankings(rankingCode, if (showToday) "today" else "week", desc)
            binding.playerNameView.text = KeyValueStore.getString("app_common_ranking_name", null)
            // The mask fades in while the content grows from 80% to full size;
            // OvershootInterpolator(4f) makes it pass 100% briefly before settling.
            binding.maskView.alpha = 0f
            binding.maskView.animate().alpha(1f)
            binding.contentLayout.scaleX = 0.8f
            binding.contentLayout.scaleY = 0.8f
            binding.contentLayout.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setInterpolator(OvershootInterpolator(4f))
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator?) {
                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        // Only the end of the animation clears the flag, which lets a later
                        // showRanking open the dialog again.
                        animating = false
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationRepeat(p0: Animator?) {
                    }
                })
        }
        return this
    }

    override fun dismiss() {
        // Set before the window closes, so a fetch still in flight sees it and drops its results.
        dismissed = true
        super.dismiss()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun fetchRankings(rankingCode: String, dateScope: String, desc: Boolean) {
        if (loading) {
            return
        }
        loading = true
        // For example, showRanking resets loading, so a new fetch can start while an older one is
        // pending: the older one captured 1, the new one raises the counter to 2, and the older
        // callback returns early.
        val generation = ++fetchGeneration
        binding.emptyView.visibility = View.INVISIBLE
        // Old rows are removed and the adapter notified before the request, so only the spinner
        // shows while loading.
        rankings.clear()
        adapter.notifyDataSetChanged()
        binding.loadingView.visibility = View.VISIBLE
        val begin = System.currentTimeMillis()
        RankingRepository.loadRankings(dateScope, rankingCode, desc) {
            // Results from a dismissed dialog or an older fetch are dropped, with no UI update.
            if (dismissed || generation != fetchGeneration) return@loadRankings
            rankings.addAll(it)
            val end = System.currentTimeMillis()
            // For example, a response after 250 ms is applied 350 ms later, while one after 800 ms
            // is posted at once.
            val duration = end - begin
            // keep the loading indicator visible for at least 600 ms
            if (duration < 600) {
                handler.postDelayed({ onRankingsLoaded() }, 600 - duration)
            } else {
                handler.post { onRankingsLoaded() }
            }
        }
    }

    private fun setupViews(ctx: Context) {
        // Runs on every showRanking call, reassigning the layout manager, the adapter and all
        // listeners, and resetting the tabs to the default scope.
        binding.rankingList.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        binding.rankingList.adapter = adapter
        if (showToday) {
            binding.todayTab.isSelected = true
            binding.todayTab.setTextColor(Color.WHITE)
            binding.weekTab.isSelected = false
            binding.weekTab.setTextColor(Color.BLACK)
        } else {
            binding.todayTab.visibility = View.GONE
            binding.weekTab.isSelected = true
            binding.weekTab.setTextColor(Color.WHITE)
        }
        binding.monthTab.isSelected = false
        binding.monthTab.setTextColor(Color.BLACK)
        binding.maskView.setOnClickListener {
            dismiss()
        }
        // Each tab ignores taps while loading, then marks itself selected in white, resets the
        // other two to black, and fetches its scope with the code and desc stored by showRanking.
        binding.todayTab.setOnClickListener {
            if (loading) {
                return@setOnClickListener
            }
            binding.todayTab.isSelected = true
            binding.todayTab.setTextColor(Color.WHITE)
            binding.weekTab.isSelected = false
            binding.monthTab.isSelected = false
            binding.weekTab.setTextColor(Color.BLACK)
            binding.monthTab.setTextColor(Color.BLACK)
            fetchRankings(rankingCode, "today", desc)
        }
        binding.weekTab.setOnClickListener {
            if (loading) {
                return@setOnClickListener
            }
            binding.weekTab.isSelected = true
            binding.weekTab.setTextColor(Color.WHITE)
            binding.todayTab.isSelected = false
            binding.monthTab.isSelected = false
            binding.todayTab.setTextColor(Color.BLACK)
            binding.monthTab.setTextColor(Color.BLACK)
            fetchRankings(rankingCode, "week", desc)
        }
        binding.monthTab.setOnClickListener {
            if (loading) {
                return@setOnClickListener
            }
            binding.monthTab.isSelected = true
            binding.monthTab.setTextColor(Color.WHITE)
            binding.todayTab.isSelected = false
            binding.weekTab.isSelected = false
            binding.todayTab.setTextColor(Color.BLACK)
            binding.weekTab.setTextColor(Color.BLACK)
            fetchRankings(rankingCode, "month", desc)
        }
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        // The stored player name is read again when RuleDialog closes, so the label matches
        // whatever is stored at that point.
        binding.playerNameView.setOnClickListener {
            val dialog = RuleDialog(ctx)
            dialog.setOnDismissListener {
                binding.playerNameView.text = KeyValueStore.getString("app_common_ranking_name", null)
            }
            dialog.show()
        }
        // Assigning flags replaces every paint flag with underline alone, so anti-aliasing has to
        // be switched back on in the next line.
        binding.playerNameView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.playerNameView.paint.isAntiAlias = true
    }

    /**
     * Hides the spinner and shows the empty view only when no rows arrived. It then refreshes the
     * list and clears loading, which re-enables the tabs.
     */
    private fun onRankingsLoaded() {
        binding.loadingView.visibility = View.GONE
        if (rankings.isNotEmpty()) {
            binding.emptyView.visibility = View.INVISIBLE
        } else {
            binding.emptyView.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
        loading = false
    }

    /**
     * Being an inner class, it reads the dialog's scoreFormatter and context; it binds against the
     * shared rankings list.
     */
    inner class RankingAdapter(private val items: List<RankingInfo>) :
        RecyclerView.Adapter<RankingAdapter.RankingViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RankingViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.app_common_dialog_ranking_item_layout, parent, false
            )
            return RankingViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
            val item = items[position]
            holder.scoreView.text = if (scoreFormatter == null) item.score.toString()
            else scoreFormatter!!.format(item.score)
            // Unless NameMaskPolicy keeps original names, a name starting with "玩家" has every
            // occurrence of that text replaced with "Player"; other names are shown unchanged.
            holder.nameView.text = if (NameMaskPolicy.keepOriginalNames()) item.name
            else if (item.name.startsWith("玩家")) {
                item.name.replace("玩家", "Player")
            } else {
                item.name
            }
            // The highlight compares the raw name, not the displayed one. Other rows alternate by
            // position, so position 0 (rank 1) is grey #f0f0f0 and position 1 is white.
            if (item.name == KeyValueStore.getString("app_common_ranking_name", null)) {
                holder.bgView.setBackgroundColor(context.resources.getColor(R.color.app_common_game_choose_bg))
            } else {
                if (position % 2 == 0) {
                    holder.bgView.setBackgroundColor(Color.parseColor("#f0f0f0"))
                } else {
                    holder.bgView.setBackgroundColor(Color.WHITE)
                }
            }
            // Rank is the list position plus one, so it relies on the repository returning rows
            // already in ranking order.
            holder.rankView.text = (position + 1).toString()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Each child view is looked up on first access and then cached for the holder's lifetime.
         */
        inner class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView by lazy { itemView.findViewById<TextView>(R.id.tvName) }
            val scoreView by lazy { itemView.findViewById<TextView>(R.id.tvScore) }
            val rankView by lazy { itemView.findViewById<TextView>(R.id.tvRank) }
            val bgView by lazy { itemView.findViewById<View>(R.id.llBg) }
        }
    }
}
