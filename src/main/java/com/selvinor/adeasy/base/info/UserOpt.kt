package com.selvinor.adeasy.base.info

/**
 * User options block of the online config; no option is read yet.
 */
class UserOpt
