package oms.mmc.gmad.adview.card

import android.content.Context
import android.util.AttributeSet
import oms.mmc.gmad.base.BaseAdView

/**
 * 信息流广告容器：按 "feed" 配置取平台顺序
 */
class NativeAdView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView(context, attributeSet, defStyleAttr)
