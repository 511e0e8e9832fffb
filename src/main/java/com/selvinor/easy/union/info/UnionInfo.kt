/*
 * Describes a channel SDK by its name and maps that name to a class name. isContains then checks
 * through reflection whether that class exists. Nothing is cached, so each check looks up the
 * class again.
 */
package com.selvinor.easy.union.info

import sdk.util.ReflectUtil

class UnionInfo private constructor(
	val name : String
) {

	var className: String = ""

	companion object {
		/**
		 * 全部sdk名称
		 * @return List<UnionInfo>
		 */
		fun allJoint() = listOf(
			getJointInfo(NAME_OPPO_APP_SDK),
			getJointInfo(NAME_OPPO_GAME_OFFLINE_SDK),
			getJointInfo(NAME_OPPO_GAME_ONLINE_SDK),
			getJointInfo(NAME_VIVO_GMAE_OFFLINE_SDK),
			getJointInfo(NAME_VIVO_GAME_ONLINE_SDK)
		)

		/**
		 * Each call builds a new object, so two lookups for the same name never return the same
		 * instance.
		 */
		fun getJointInfo(name: String): UnionInfo {
			return UnionInfo(name)
		}

		const val NAME_VIVO_GMAE_OFFLINE_SDK = "vivo_game_offline"
		const val NAME_VIVO_GAME_ONLINE_SDK = "vivo_game_online"
		const val NAME_OPPO_GAME_OFFLINE_SDK = "oppo_game_offline"
		const val NAME_OPPO_GAME_ONLINE_SDK = "oppo_game_online"
		const val NAME_OPPO_APP_SDK = "oppo_app"
	}

	init {
		// For example, "oppo_app" maps to the GameCenterSDK class. Any name not listed gets "" as
		// its class name.
		className = when(name) {
			NAME_VIVO_GMAE_OFFLINE_SDK,  NAME_VIVO_GAME_ONLINE_SDK -> "com.vivo.unionsdk.open.VivoUnionSDK"
			NAME_OPPO_GAME_OFFLINE_SDK, NAME_OPPO_GAME_ONLINE_SDK, NAME_OPPO_APP_SDK -> "com.nearme.game.sdk.GameCenterSDK"
			else -> ""
		}

	}

	/**
	 * 是否存在
	 * @return Boolean
	 */
	val isContains : Boolean
		get() = ReflectUtil.instance.hasClass(className)
}
