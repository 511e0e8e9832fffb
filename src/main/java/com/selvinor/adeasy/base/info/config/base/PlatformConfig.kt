/*
 * Base for each ad platform's settings: group and weight tag the platform, and parameterList
 * collects its ad slots as AdParameter entries with code, type and weight. The addParameter
 * overloads skip an entry when the checked weight is zero or less and return this for chaining.
 * Lookups then pick slots by code or by type.
 */
package com.selvinor.adeasy.base.info.config.base

abstract class PlatformConfig {

    abstract val className: String

    var group: String = "gdt"
    var weight: Int = 1
    val parameterList = mutableListOf<AdParameter>()

    fun initWeight(weight: Int): PlatformConfig {
        this.weight = weight
        return this
    }

    /**
     * The weight checked here is the config's own, not a parameter's. After initWeight(0) this
     * overload adds nothing; otherwise the slot gets weight 1.
     */
    fun addParameter(code: String, type: String): PlatformConfig {
        if (weight > 0) {
            val parameter = AdParameter()
            parameter.code = code
            parameter.type = type
            parameter.weight = 1
            parameterList.add(parameter)
        }
        return this
    }

    fun addParameter(code: String, type: String, weight: Int = 1, name: String? = null): PlatformConfig {
        if (weight > 0) {
            val parameter = AdParameter()
            parameter.code = code
            parameter.type = type
            parameter.name = name
            parameter.weight = weight
            if (parameter.weight > 0) {
                parameterList.add(parameter)
            }
        }
        return this
    }

    fun addParameter(code: String, type: String, weight: Int = 1, name: String? = null, data: String? = null): PlatformConfig {
        if (weight > 0) {
            val parameter = AdParameter()
            parameter.code = code
            parameter.type = type
            parameter.name = name
            parameter.weight = weight
            parameter.data = data
            if (parameter.weight > 0) {
                parameterList.add(parameter)
            }
        }
        return this
    }

    fun addParameter(parameter: AdParameter): PlatformConfig {
        if (parameter.weight > 0) {
            parameterList.add(parameter)
        }
        return this
    }

    /**
     * Returns the live list, so callers that change it change this config.
     */
    fun parameterValues(): MutableList<AdParameter> {
        return parameterList
    }

    /**
     * A linear scan that returns the first parameter whose code matches; later entries with the
     * same code are never reached.
     */
    fun findParameter(code: String?): AdParameter? {
        if (code == null) {
            return null
        }
        parameterList.forEach {
            if (it.code == code) {
                return it
            }
        }
        return null
    }

    /**
     * Reads the shared AdConfig.adConfig, so baseCtrl must be set up first. For example, with
     * merging on, parameterValues("ins") also returns "ins_video" parameters.
     */
    fun parameterValues(vararg types: String) : MutableList<AdParameter> {
        val mergeInterstitial = AdConfig.adConfig.baseCtrl.isMergeInterstitial
        val list = mutableListOf<AdParameter>()
        parameterList.forEach {
            for (type in types) {
                if (it.type == type || (mergeInterstitial && it.type == "ins_video" && type == "ins")) {
                    list.add(it)
                }
            }
        }
        return list
    }

}
