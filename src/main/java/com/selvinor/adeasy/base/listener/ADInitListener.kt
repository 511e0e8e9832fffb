package com.selvinor.adeasy.base.listener

/**
 * Result of a platform's SDK initialisation, by group.
 */
interface ADInitListener {

    fun onInitSuccess(group: String)

    fun onInitFail(group: String, msg: String?)
}
