package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName as JsonKey

/*
远程配置
 */

data class RemoteConfig(
        @JsonKey("updateInfo")          var updateInfo: UpdateInfo?, // 新版本升级
        @JsonKey("feedBack")            var feedBack: FeedBack?, // 意见反馈
        @JsonKey("statusTags")          var statusTags: List<Tag>?, // 状态页面列表
        val stickerGroupStatic: StickerGroupStatic,
        @JsonKey("feedbackEmail")        val feedbackEmail: String?, // 反馈邮箱
        @JsonKey("reportEmail")         val reportEmail: String?,
        @JsonKey("shareContent")        var shareContent: String?,
        @JsonKey("shareContentObj")     var shareContentObj: ShareContent?, // 分享表情的说明文字
        @JsonKey("stickerFeedSortRule") val stickerFeedSortRule: String?, // 推荐项排序
        @JsonKey("latestStickerVisible")val latestStickerVisible: String, // 最新表情包是否可见
        @JsonKey("statusSaver")         var statusSaver: UsageGuide?,
        @JsonKey("mySticker")           var mySticker: UsageGuide?,
        @JsonKey("receivedSticker")     var receivedSticker: UsageGuide?

){

    /**
     * All six fields are non-null, so an update entry is expected to carry every value.
     * forceUpdate and needUpdate are separate flags, so an update can be needed without being
     * forced.
     */
    data class UpdateInfo(
            @JsonKey("latestVersion")    var latestVersion: Int, // 最新版本
            @JsonKey("desc")             var desc: String, // 描述
            @JsonKey("backgroundImg")    var backgroundImg: String, // 图片
            @JsonKey("link")             var link: String, // 超链接
            @JsonKey("forceUpdate")      var forceUpdate: Boolean, // 是否强制
            @JsonKey("needUpdate")       var needUpdate: Boolean // 是否需要升级
    )

    data class FeedBack(
            @JsonKey("url") var url: String
    )

    /**
     * A status tag pairs a display name with a numeric id.
     */
    data class Tag(
            @JsonKey("name") var name: String,
            @JsonKey("id") var id: Int
    )

    /**
     * One non-null share text for each kind of shared content.
     */
    data class ShareContent(
            @JsonKey("image")   var image: String,
            @JsonKey("video")   var video: String,
            @JsonKey("stickerPack") var stickerPack: String,
            @JsonKey("sticker") var sticker: String,
            @JsonKey("app") var app: String,
            @JsonKey("gif") var gif: String
            )

    /**
     * Every field is nullable, so a guide may arrive without its description, cover or link, and
     * callers must check each one before use.
     */
    data class UsageGuide( // 使用说明
            @JsonKey("description") var description: String?,
            @JsonKey("cover") var cover: String?, // cover url
            @JsonKey("url") var url: String?
    )
}
