/*
 * Lists puzzles shared by users, fetched from the server, and stores any shared puzzle not already
 * known locally. onLoadData sends a "sudoku"/"get_share" request and builds the rows and the
 * inserts in its response callback. Each response entry becomes one SudokuUserInfo row, with local
 * progress attached when a config is saved under its code. Tapping a row opens GameActivity in
 * "share" mode, and the add button opens GameCreateActivity with a persisted code.
 */
package com.cyvanix.forum.sudoku.activity

import androidx.appcompat.app.AppCompatDelegate
import com.google.gson.Gson
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.forum.sudoku.activity.game.GameActivity
import com.cyvanix.forum.sudoku.activity.game.GameCreateActivity
import com.cyvanix.forum.sudoku.adapter.SudokuUserAdapter
import com.cyvanix.forum.sudoku.info.list.SudokuUserInfo
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.msg.request.NullRequest
import com.cyvanix.forum.sudoku.msg.response.SudokuShareGetAllResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.PaperUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.framework.base.BaseRecyclerAdapter
import com.cyvanix.framework.utils.Tools
import app.sudoku.dao.SudokuDao
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import kotlinx.android.synthetic.main.sudoku_user_activity_layout.*
import java.util.UUID

class SudokuUserActivity : AppActivity() {
    val infoList = arrayListOf<SudokuUserInfo>()
    val infoAdapter = SudokuUserAdapter(infoList)

    private val configPaperUtil: PaperUtil by lazy {
        PaperUtil(PaperUtil.bookGameConfigName)
    }

    override fun onInitView() {
        setContentView(R.layout.sudoku_user_activity_layout)
        // Turns on AppCompat vector drawables from resources; this is a process-wide static
        // setting, not one scoped to this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        recyclerView.toListView()
        recyclerView.adapter = infoAdapter
        infoAdapter.setOnItemClickListener(SudokuUserItemListener())

        ivAdd.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // Reuses the code saved in GAME_CREATE_CONFIG_LAST_CODE and only generates a UUID when
            // none is stored. Writing it back means later taps pass the same code until that
            // setting changes elsewhere.
            var code = AppConfigUtil.GAME_CREATE_CONFIG_LAST_CODE.get() as String?
            if (code == null) {
                code = UUID.randomUUID().toString()
            }
            AppConfigUtil.GAME_CREATE_CONFIG_LAST_CODE.set(code)
            GameCreateActivity.toActivity(
                this,
                code,
                "创建题目"
            )
        }
        ivBack.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finish()
        }
    }

    override fun onLoadData() {
        // infoList is cleared only inside the callback, so the previous rows stay visible until a
        // response arrives.
        UIGoHttp.go(
            NullRequest("sudoku", "get_share"),
            SudokuShareGetAllResponse::class.java
        ) { resp ->
            infoList.clear()
            // The local codes are read once before the loop; when they are null or empty, every
            // shared puzzle is queued for insertion.
            val codes = SudokuDao.getAllCodes()
            val list = arrayListOf<SudokuObj>()
            for (obj in resp.infoList) {
                if (codes == null || codes.isEmpty() || !codes.contains(obj.code)) {
                    val sudokuObj = SudokuObj()
                    sudokuObj.code = obj.code
                    sudokuObj.data = obj.data
                    sudokuObj.level = obj.level
                    sudokuObj.lockType = obj.lockType
                    sudokuObj.isFinish = false
                    sudokuObj.price = obj.price
                    // createAt is the local insertion time, not anything taken from the server
                    // entry; createBy marks these rows as user-shared.
                    sudokuObj.createAt = System.currentTimeMillis()
                    sudokuObj.createBy = "user"
                    list.add(sudokuObj)
                }

                // A display row is added for every response entry, whether or not the puzzle was
                // already stored locally.
                SudokuUserInfo().apply {
                    code = obj.code
                    data = obj.data
                    level = obj.level
                    lockType = obj.lockType
                    price = obj.price
                    userName = obj.userName
                    userHead = obj.userHead
                    userLevel = obj.userLevel
                    tagList.addAll(obj.tagList)
                    rate = obj.rate
                    // info is a separate SudokuObj holding only the fields the click handler
                    // forwards to GameActivity.
                    info = SudokuObj().also {
                        it.code = obj.code
                        it.data = obj.data
                        it.level = obj.level
                        it.lockType = obj.lockType
                        it.price = obj.price
                    }

                    // userData and timeStr stay at their defaults unless a saved config exists for
                    // this code.
                    if (configPaperUtil.contains(code)) {
                        val config = configPaperUtil.read<SudokuConfigInfo>(code)
                        userData = config.itemValues()
                        timeStr = config.getTimeStr()
                    }
                }.run {
                    infoList.add(this)
                }
            }

            infoAdapter.notifyDataSetChanged()
            // The new puzzles are inserted after the adapter refresh; the rows shown do not depend
            // on this insert.
            SudokuDao.insertSudokus(list)
        }
    }


    inner class SudokuUserItemListener : BaseRecyclerAdapter.OnItemClickListener<SudokuUserAdapter.Holder, SudokuUserInfo> {
        override fun onItemClick(hold: SudokuUserAdapter.Holder, info: SudokuUserInfo, position: Int) {
            // Forwards the puzzle's data as JSON together with the "share" source and the app
            // color to the game screen.
            val item = info.info as SudokuObj
            GameActivity.toActivity(
                activity as AppActivity,
                item.code,
                Gson().toJson(item.data),
                item.level,
                item.title,
                item.lockType,
                item.price,
                "share",
                Tools.getResColor(R.color.app_color)
            )
        }
    }
}
