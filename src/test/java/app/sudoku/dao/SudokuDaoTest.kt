package app.sudoku.dao

import android.database.sqlite.SQLiteDatabase
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.imp.DataBaseImp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SudokuDaoTest {
    @Before
    fun setUp() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        TJDataBaseHelper.destroy()
        // tb_sudoku as TJApplication.SudokuDatabaseImp creates it
        TJDataBaseHelper.setDataBaseImp(object : DataBaseImp {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(
                "create table tb_sudoku( code varchar(36) Primary key,userCode varchar(36),data varchar(255)," +
                    "type varchar(255),isFinish integer default 0,isBuy integer default 0,level integer default 0," +
                    "lockType integer,createBy integer default 0,createAt integer default 0,showAt integer default -1," +
                    "buyAt integer default 0,price integer default 0);"
            )
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        })
    }

    private fun puzzle(code: String, type: String, level: Int, showAt: Long) = SudokuObj().apply {
        this.code = code
        this.type = type
        this.level = level
        this.showAt = showAt
        data = arrayOf(intArrayOf(level, 0))
    }

    @Test
    fun boughtPuzzlesComeLatestPurchaseFirst() {
        SudokuDao.insertSudokus((1..26).map { puzzle("c$it", "level", 0, 0) })
        (1..25).forEach { SudokuDao.markBought("c$it", it * 1000L) }  // c26 is not bought
        assertEquals((25 downTo 2).map { "c$it" }, SudokuDao.getRecentBought()!!.map { it.code })  // the "Me" tab: 24 at most
        assertEquals((25 downTo 1).map { "c$it" }, SudokuDao.getBoughtList()!!.map { it.code })    // "load more"
    }

    @Test
    fun aLevelListHoldsThatTypeAndLevelInShowOrder() {
        SudokuDao.insertSudokus(
            listOf(puzzle("a", "level", 2, 30), puzzle("b", "level", 2, 10), puzzle("c", "level", 3, 20), puzzle("d", "cha", 2, 5))
        )
        val list = SudokuDao.getByTypeAndLevel("level", 2)!!
        assertEquals(listOf("b", "a"), list.map { it.code })
        assertArrayEquals(intArrayOf(2, 0), list[0].data[0])
    }
}
