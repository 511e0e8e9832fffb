/*
 * Maps SudokuObj puzzles to and from rows of tb_sudoku, with the code column as the lookup key.
 * Writes turn objects into ContentValues, storing the grid as JSON and booleans as 1 or 0, and
 * pass them to the base DAO through insertRow, insertRows or updateRows. Reads go through
 * queryList, which rebuilds each object and parses the grid back; the single lookups, lists and
 * maps all build on it. When the database query gives null, the read methods return null rather
 * than an empty result.
 */
package app.sudoku.dao

import android.content.ContentValues
import com.cyvanix.forum.sudoku.database.obj.SudokuObj
import com.google.gson.Gson
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.database.dao.TbBaseDAO
import com.cyvanix.framework.utils.DateTimeUtil

/**
 * 数独DAO层
 */
object SudokuDao : TbBaseDAO() {

    private const val TABLE_NAME = "tb_sudoku"

    /**
     * 插入一行数据
     */
    @JvmStatic
    fun insertRow(table: String?, nullColumnHack: String?, values: ContentValues?): Long {
        return insert(table, nullColumnHack, values)
    }

    /**
     * 插入多行数据
     */
    @JvmStatic
    fun insertRows(table: String?, nullColumnHack: String?, valuesList: List<ContentValues?>?) {
        insertTransaction(table, nullColumnHack, valuesList)
    }

    /**
     * 更新数据
     */
    @JvmStatic
    fun updateRows(table: String?, values: ContentValues?, whereClause: String?, whereArgs: Array<String>?): Int {
        return update(table, values, whereClause, whereArgs)
    }

    // ==================== 插入操作 ====================

    /**
     * 插入单个数独对象
     */
    fun insertSudoku(obj: SudokuObj): Long {
        val values = ContentValues().apply {
            put("code", obj.code)
            // The grid is written with Gson so that queryList can parse it back as
            // Array<IntArray>.
            put("data", Gson().toJson(obj.data))
            put("level", obj.level)
            put("price", obj.price)
            // Booleans go in as 1 or 0, and queryList reads only 1 as true.
            put("isBuy", if (obj.isBuy) 1 else 0)
            put("lockType", obj.lockType)
            put("isFinish", if (obj.isFinish) 1 else 0)
            put("createBy", obj.createBy)
            // createAt is the current time rather than obj.createAt; only updateSudoku writes the
            // object's own createAt.
            put("createAt", DateTimeUtil.getNowTimeMilliseconds())
            put("type", obj.type)
            put("showAt", obj.showAt)
            put("buyAt", obj.buyAt)
        }
        return insertRow(TABLE_NAME, null, values)
    }

    /**
     * 插入数独对象列表（事务）
     */
    fun insertSudokus(objList: List<SudokuObj>) {
        val valuesList: MutableList<ContentValues?> = ArrayList()
        for (sudokuObj in objList) {
            // Unlike insertSudoku, these rows set no createBy or buyAt value.
            val values = ContentValues().apply {
                put("code", sudokuObj.code)
                put("data", Gson().toJson(sudokuObj.data))
                put("level", sudokuObj.level)
                put("price", sudokuObj.price)
                put("isBuy", if (sudokuObj.isBuy) 1 else 0)
                put("lockType", sudokuObj.lockType)
                put("isFinish", if (sudokuObj.isFinish) 1 else 0)
                put("type", sudokuObj.type)
                // The time is read once per row, so rows inserted in one call can carry slightly
                // different createAt values.
                put("createAt", DateTimeUtil.getNowTimeMilliseconds())
                put("showAt", sudokuObj.showAt)
            }
            valuesList.add(values)
        }
        insertRows(TABLE_NAME, null, valuesList)
    }

    // ==================== 更新操作 ====================

    /**
     * 标记数独为已购买
     */
    fun markBought(code: String, buyAt: Long): Int {
        val values = ContentValues().apply {
            put("isBuy", 1)
            put("buyAt", buyAt)
        }
        // Returns how many rows had this code; 0 means no puzzle matched.
        return updateRows(TABLE_NAME, values, "code=?", arrayOf(code))
    }

    /**
     * 标记数独为已完成
     */
    fun markFinished(code: String): Int {
        // Does the same as setFinished(code, true).
        val values = ContentValues().apply {
            put("isFinish", 1)
        }
        return updateRows(TABLE_NAME, values, "code=?", arrayOf(code))
    }

    /**
     * 设置数独完成状态
     */
    fun setFinished(code: String, isFinish: Boolean): Int {
        val values = ContentValues().apply {
            put("isFinish", if (isFinish) 1 else 0)
        }
        return updateRows(TABLE_NAME, values, "code=?", arrayOf(code))
    }

    /**
     * 重置所有数独状态
     */
    fun resetAll(): Int {
        // The null where clause makes this touch every row; it clears purchase and finish state
        // but keeps grid, level and price.
        val values = ContentValues().apply {
            put("isBuy", 0)
            put("buyAt", 0L)
            put("isFinish", 0)
        }
        return updateRows(TABLE_NAME, values, null, null)
    }

    /**
     * 更新完整数独对象
     */
    fun updateSudoku(obj: SudokuObj): Int {
        // Writes every column, code included, on the row matched by obj.code. createAt comes from
        // the object, so the stored insert time is kept.
        val values = ContentValues().apply {
            put("code", obj.code)
            put("data", Gson().toJson(obj.data))
            put("level", obj.level)
            put("price", obj.price)
            put("lockType", obj.lockType)
            put("isFinish", if (obj.isFinish) 1 else 0)
            put("isBuy", if (obj.isBuy) 1 else 0)
            put("createBy", obj.createBy)
            put("createAt", obj.createAt)
            put("showAt", obj.showAt)
            put("type", obj.type)
            put("buyAt", obj.buyAt)
        }
        return updateRows(TABLE_NAME, values, "code=?", arrayOf(obj.code))
    }

    // ==================== 查询操作 ====================

    /**
     * 通用查询方法
     */
    fun queryList(
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        orderBy: String? = null,
        limit: String? = null
    ): MutableList<SudokuObj>? {
        // A null query result returns null here, while a query with zero rows returns an empty
        // list.
        val dataSets = TJDataBaseHelper.query(
            TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy, limit
        ) ?: return null

        val sudokuList = ArrayList<SudokuObj>()
        for (dataSet in dataSets) {
            val data = SudokuObj().apply {
                code = dataSet.getString("code")
                // Parses the JSON that the insert and update methods wrote back into rows of ints.
                this.data = Gson().fromJson(dataSet.getString("data"), Array<IntArray>::class.java)
                this.level = dataSet.getInt("level")
                // Only a stored 1 counts as true; 0 and any other value give false.
                this.isBuy = dataSet.getInt("isBuy") == 1
                this.lockType = dataSet.getInt("lockType")
                this.price = dataSet.getInt("price")
                this.isFinish = dataSet.getInt("isFinish") == 1
                this.createBy = dataSet.getString("createBy")
                this.createAt = dataSet.getLong("createAt")
                this.showAt = dataSet.getLong("showAt")
                this.buyAt = dataSet.getLong("buyAt")
                this.type = dataSet.getString("type")
            }
            sudokuList.add(data)
        }
        return sudokuList
    }

    /**
     * 根据编码获取数独
     */
    fun getByCode(code: String): SudokuObj? {
        // Takes the first matching row, so if several rows share a code, only the first one read
        // is returned.
        return firstOrNull(queryList(null, "code=?", arrayOf(code)))
    }

    /**
     * 获取所有数独的编码HashSet
     */
    fun getAllCodes(): HashSet<String>? {
        // Reads only the code column; the HashSet collapses repeated codes into one entry.
        val result = TJDataBaseHelper.query(TABLE_NAME, arrayOf("code"), null, null)
        if (result != null) {
            val codeSet = HashSet<String>()
            for (dataSet in result) {
                codeSet.add(dataSet.getString("code"))
            }
            return codeSet
        }
        return null
    }

    /**
     * 根据类型获取数独编码集合
     */
    fun getCodesByType(type: String): HashSet<String>? {
        // Same as getAllCodes but limited to rows whose type equals the given value.
        val result = TJDataBaseHelper.query(TABLE_NAME, arrayOf("code"), "type=?", arrayOf(type))
        if (result != null) {
            val codeSet = HashSet<String>()
            for (dataSet in result) {
                codeSet.add(dataSet.getString("code"))
            }
            return codeSet
        }
        return null
    }

    /**
     * 获取所有数独
     */
    fun getAll(): List<SudokuObj>? = queryList(null, null, null)

    /**
     * 根据类型和难度获取数独列表
     */
    fun getByTypeAndLevel(type: String, level: Int): List<SudokuObj>? {
        // Sorted by showAt ascending. The level is passed as text, so level 3 is matched as "3".
        return queryList(null, "`type`=? and `level`=?", arrayOf(type, level.toString()), "showAt")
    }

    /**
     * 获取最近购买的数独（按购买时间倒序，最多24个）
     */
    fun getRecentBought(): MutableList<SudokuObj>? = queryList(null, "isBuy=?", arrayOf("1"), "buyAt DESC", "24")?.toMutableList()

    /**
     * 获取所有已购买的数独（按购买时间倒序）
     */
    fun getBoughtList(): MutableList<SudokuObj>? = queryList(null, "isBuy=?", arrayOf("1"), "buyAt DESC")

    /**
     * 获取所有数独的Map（编码 -> 数独对象）
     */
    fun getAllMap(): Map<String, SudokuObj>? {
        // LinkedHashMap keeps query order; if two rows share a code, the one read later replaces
        // the earlier entry.
        val map = LinkedHashMap<String, SudokuObj>()
        val allList = getAll()
        if (allList != null) {
            for (item in allList) {
                map[item.code] = item
            }
            return map
        }
        return null
    }

    /**
     * 获取类型为update的数独列表（按展示时间倒序）
     */
    fun getUpdates(): List<SudokuObj>? = queryList(null, "type=?", arrayOf("update"), "showAt DESC")

    /**
     * 获取列表中的第一个元素，如果列表为空则返回null
     */
    fun firstOrNull(list: List<SudokuObj>?): SudokuObj? {
        // A null list and an empty list both give null.
        if (list == null || list.isEmpty()) return null
        return list[0]
    }
}
