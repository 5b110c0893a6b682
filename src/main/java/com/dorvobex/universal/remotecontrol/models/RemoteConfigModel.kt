package com.dorvobex.universal.remotecontrol.models

/**
 * Remote configuration that SplashActivity parses from the config service; stored with Gson under
 * KEY_REMOTE_CONFIG. Each ad kind has two unit ids (the status comes from the first entry) and a
 * custom unit id from the third external API.
 */
class RemoteConfigModel {
    /**
     * Gson fills these fields by name, so a renamed field reads as its default from stored or
     * fetched JSON.
     */
    var adAppId: String? = null
    var privacyPolicy: String? = null

    var adBannerAdId1: String? = null
    var adBannerAdId2: String? = null
    /**
     * A flag missing from the JSON stays false; a missing string stays null.
     */
    var bannerStatus: Boolean = false

    var adInterstitialAdId1: String? = null
    var adInterstitialAdId2: String? = null
    var interstitialStatus: Boolean = false

    var adRewardAdId1: String? = null
    var adRewardAdId2: String? = null
    var rewardStatus: Boolean = false

    var adAppOpenAdId1: String? = null
    var adAppOpenAdId2: String? = null
    var openAdStatus: Boolean = false

    var adNativeAdId1: String? = null
    var adNativeAdId2: String? = null
    var nativeStatus: Boolean = false

    var versionCheck: Boolean = false
    var versionCode: Int = 0
    var versionName: String? = null
    var versionDownloadUrl: String? = null
    var versionForceUpdate: Boolean = false
    var appSuspend: Boolean = false
    var versionUpdateMsg: String? = null
    var versionUpdateMsgImage: String? = null

    var externalPrimaryAPI: String? = null
    var externalThirdAPI: String? = null

    var bannerCustom: String? = null
    var interstitialCustom: String? = null
    var nativeCustom: String? = null
    var openAdCustom: String? = null
}
