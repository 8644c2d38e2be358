/*
 * A plain holder whose lists stay null until filled, so readers must null-check each placement.
 */
package oms.mmc.gmad.bean

/**
 * 广告平台配置：各类广告位的平台及权重，缺省的位置用 defaultSetting
 */
class AdConfig {
    var defaultSetting: MutableList<PlatformBean>? = null
    var fullScreen: MutableList<PlatformBean>? = null
    var feed: MutableList<PlatformBean>? = null
    var banner: MutableList<PlatformBean>? = null

    class PlatformBean {
        var type: String? = null
        /**
         * The weight of this platform within its placement; 0 by default.
         */
        var percent: Int = 0
        /** 按广告位换算的广告类型，见 BaseAdInfo 的常量 */
        var adTypeInt: Int = -1
    }
}
