/*
 * Remote configuration model that Gson fills from JSON, with each JSON key bound through
 * @SerializedName. The nested types group related settings, and UsageGuide is shared by three
 * fields. stickerGroupStatic has no annotation, so Gson matches it by its property name.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName

/*
远程配置
 */

data class RemoteConfig(
        @SerializedName("updateInfo")          var updateInfo: UpdateInfo?, // 新版本升级
        @SerializedName("feedBack")            var feedBack: FeedBack?, // 意见反馈
        @SerializedName("statusTags")          var statusTags: List<Tag>?, // 状态页面列表
        val stickerGroupStatic: StickerGroupStatic,
        @SerializedName("feedbackEmail")        val feedbackEmail: String?, // 反馈邮箱
        @SerializedName("reportEmail")         val reportEmail: String?,
        @SerializedName("shareContent")        var shareContent: String?,
        @SerializedName("shareContentObj")     var shareContentObj: ShareContent?, // 分享表情的说明文字
        @SerializedName("stickerFeedSortRule") val stickerFeedSortRule: String?, // 推荐项排序
        @SerializedName("latestStickerVisible")val latestStickerVisible: String, // 最新表情包是否可见
        @SerializedName("statusSaver")         var statusSaver: UsageGuide?,
        @SerializedName("mySticker")           var mySticker: UsageGuide?,
        @SerializedName("receivedSticker")     var receivedSticker: UsageGuide?

){

    /**
     * Version update info from the server, with forceUpdate and needUpdate sent as separate flags.
     */
    data class UpdateInfo(
            @SerializedName("latestVersion")    var latestVersion: Int, // 最新版本
            @SerializedName("desc")             var desc: String, // 描述
            @SerializedName("backgroundImg")    var backgroundImg: String, // 图片
            @SerializedName("link")             var link: String, // 超链接
            @SerializedName("forceUpdate")      var forceUpdate: Boolean, // 是否强制
            @SerializedName("needUpdate")       var needUpdate: Boolean // 是否需要升级
    )

    /**
     * Feedback target holding a single url, kept apart from the feedbackEmail string.
     */
    data class FeedBack(
            @SerializedName("url") var url: String
    )

    /**
     * Name and id pair, one per entry in the statusTags list.
     */
    data class Tag(
            @SerializedName("name") var name: String,
            @SerializedName("id") var id: Int
    )

    /**
     * Share text for each kind of shared item, sent next to the plain shareContent string.
     */
    data class ShareContent(
            @SerializedName("image")   var image: String,
            @SerializedName("video")   var video: String,
            @SerializedName("stickerPack") var stickerPack: String,
            @SerializedName("sticker") var sticker: String,
            @SerializedName("app") var app: String,
            @SerializedName("gif") var gif: String
            )

    /**
     * Usage guide with every field nullable, used for statusSaver, mySticker and receivedSticker.
     */
    data class UsageGuide( // 使用说明
            @SerializedName("description") var description: String?,
            @SerializedName("cover") var cover: String?, // cover url
            @SerializedName("url") var url: String?
    )
}
