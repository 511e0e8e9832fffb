/*
 * Activity whose view setup and data loading hooks are empty.
 */
package com.cyvanix.forum.sudoku.activity

class ShopActivity : AppActivity() {
    override fun onInitView() {

    }

    override fun onLoadData() {

    }
}
