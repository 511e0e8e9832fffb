/*
 * Solves a sudoku by exact cover: build turns grid into a circular four-way linked matrix kept in
 * parallel index arrays, and search walks it depth first, covering columns and recording chosen
 * rows, then undoing both on the way back. A node is an index into left, right, up, down, column
 * and rowOf, and count holds each column's live nodes.
 */
package base.kit.app.common.util

/**
 * Exact-cover solver (Knuth's dancing links) for a 9x9 sudoku.
 *
 * Row r*81+c*9+(d-1)+1 of the cover matrix places digit d at (r, c); its four columns are the cell,
 * the digit in the row, the digit in the column and the digit in the box. Values of [grid] outside
 * 1..9 are blank cells. [getSolutions] stops after [limit] solutions.
 */
class DancingLinks(private val maxRows: Int, private val columns: Int) {
    var limit = Int.MAX_VALUE
    var grid: Array<IntArray> = Array(9) { IntArray(9) }

    /**
     * Room for the root, the headers and four nodes per row; an empty grid adds 729 rows, and
     * fewer than 324 columns or too small a maxRows overflows these arrays.
     */
    private val capacity = columns + 1 + maxRows * 4
    private val left = IntArray(capacity)
    private val right = IntArray(capacity)
    private val up = IntArray(capacity)
    private val down = IntArray(capacity)
    private val column = IntArray(capacity)
    private val rowOf = IntArray(capacity)
    private val count = IntArray(columns + 1)
    private var nodes = 0
    private val chosen = ArrayList<Int>()
    private val solutions = ArrayList<Array<IntArray>>()

    /**
     * Rebuilds from grid on each call; the returned list is this object's own, and the next call
     * clears and refills it.
     */
    fun getSolutions(): List<Array<IntArray>> {
        build()
        solutions.clear()
        chosen.clear()
        search()
        return solutions
    }

    private fun build() {
        // Node 0 is the root; nodes 1..columns are the column headers.
        for (i in 0..columns) {
            left[i] = if (i == 0) columns else i - 1
            right[i] = if (i == columns) 0 else i + 1
            up[i] = i
            down[i] = i
            column[i] = i
            count[i] = 0
        }
        nodes = columns + 1
        for (r in 0 until 9) for (c in 0 until 9) {
            val given = grid[r][c]
            for (d in 1..9) {
                // A given cell adds only its own digit's row; a blank cell adds all nine.
                if (given in 1..9 && given != d) continue
                val b = (r / 3) * 3 + c / 3
                addRow(r * 81 + c * 9 + d, intArrayOf(r * 9 + c, 81 + r * 9 + d - 1, 162 + c * 9 + d - 1, 243 + b * 9 + d - 1))
            }
        }
    }

    /**
     * Hangs each node at the bottom of its column's vertical circle and links the row's nodes into
     * a horizontal circle through first.
     */
    private fun addRow(row: Int, cols: IntArray) {
        val first = nodes
        for (k in cols.indices) {
            val col = cols[k] + 1
            val n = nodes++
            column[n] = col
            rowOf[n] = row
            up[n] = up[col]
            down[n] = col
            down[up[col]] = n
            up[col] = n
            count[col]++
            left[n] = if (k == 0) n else n - 1
            right[n] = first
            right[left[n]] = n
            left[first] = n
        }
    }

    private fun cover(c: Int) {
        right[left[c]] = right[c]
        left[right[c]] = left[c]
        var i = down[c]
        while (i != c) {
            var j = right[i]
            while (j != i) {
                down[up[j]] = down[j]
                up[down[j]] = up[j]
                count[column[j]]--
                j = right[j]
            }
            i = down[i]
        }
    }

    /**
     * Reverses cover in exactly the opposite order, upward and leftward, which restores every link
     * and count.
     */
    private fun uncover(c: Int) {
        var i = up[c]
        while (i != c) {
            var j = left[i]
            while (j != i) {
                count[column[j]]++
                down[up[j]] = j
                up[down[j]] = j
                j = left[j]
            }
            i = up[i]
        }
        right[left[c]] = c
        left[right[c]] = c
    }

    private fun search() {
        if (solutions.size >= limit) return
        if (right[0] == 0) {
            val board = Array(9) { IntArray(9) }
            for (row in chosen) {
                // For row 205: v = 204, 204/81 = 2, 204/9%9 = 4, 204%9+1 = 7, so digit 7 goes at
                // (2, 4).
                val v = row - 1
                board[v / 81][v / 9 % 9] = v % 9 + 1
            }
            solutions.add(board)
            return
        }
        // Takes the first column with the fewest live nodes; a count of 0 leaves no row to try and
        // ends the branch.
        var c = right[0]
        var j = right[c]
        while (j != 0) {
            if (count[j] < count[c]) c = j
            j = right[j]
        }
        cover(c)
        var r = down[c]
        while (r != c) {
            chosen.add(rowOf[r])
            var k = right[r]
            while (k != r) { cover(column[k]); k = right[k] }
            search()
            k = left[r]
            while (k != r) { uncover(column[k]); k = left[k] }
            chosen.removeAt(chosen.size - 1)
            // After the break, the final uncover(c) still runs, which leaves the matrix as it was
            // built.
            if (solutions.size >= limit) break
            r = down[r]
        }
        uncover(c)
    }
}
