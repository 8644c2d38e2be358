package oms.mmc.gmad.adview.banner

import oms.mmc.gmad.base.BaseAdInfo

/**
 * 横幅广告基类：每个平台的横幅实现自己的请求和销毁
 */
abstract class BaseBannerAd : BaseAdInfo()
