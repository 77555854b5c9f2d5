/*
 * Room entity holding one sticker pack's metadata row, and Serializable so it can travel whole.
 * equals, hashCode and toString all cover the same fourteen constructor fields. Two instances
 * match only when every value, pid included, is the same.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * pid is generated by Room on insert when it is left at 0. createTimestamp orders packs newest
 * first in the DAO's sorted queries. Rows carried over by the schema 1 to 2 migration hold 0
 * there.
 */
@Entity
class PackInfo(
        @PrimaryKey(autoGenerate = true) @JvmField var pid: Int,
        // 表示整个贴纸包的id
        @JvmField var identifier: String,
        @JvmField var name: String,
        @JvmField var publisher: String,
        @JvmField var publisherEmail: String,
        @JvmField var publisherWebsite: String,
        @JvmField var privacyPolicyWebsite: String,
        @JvmField var licenseAgreementWebsite: String,
        @JvmField var iosAppStoreLink: String,
        @JvmField var androidPlayStoreLink: String,
        @JvmField var trayURL: String,
        @JvmField var trayFileName: String,
        @JvmField var remoteId: String,
        @JvmField val createTimestamp: Long
) : Serializable {

    /**
     * Because pid is compared, an unsaved copy with pid 0 never equals the stored row made from
     * it, even when every other field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PackInfo) return false

        if (pid != other.pid) return false
        if (identifier != other.identifier) return false
        if (name != other.name) return false
        if (publisher != other.publisher) return false
        if (publisherEmail != other.publisherEmail) return false
        if (publisherWebsite != other.publisherWebsite) return false
        if (privacyPolicyWebsite != other.privacyPolicyWebsite) return false
        if (licenseAgreementWebsite != other.licenseAgreementWebsite) return false
        if (iosAppStoreLink != other.iosAppStoreLink) return false
        if (androidPlayStoreLink != other.androidPlayStoreLink) return false
        if (trayURL != other.trayURL) return false
        if (trayFileName != other.trayFileName) return false
        if (remoteId != other.remoteId) return false
        if (createTimestamp != other.createTimestamp) return false

        return true
    }

    /**
     * Folds the same fields as equals into a multiply-by-31 chain, so equal objects hash alike,
     * and Int overflow simply wraps. Long.hashCode mixes the high and low 32 bits, so a
     * createTimestamp of 5 contributes 5.
     */
    override fun hashCode(): Int {
        var result = pid
        result = 31 * result + identifier.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + publisher.hashCode()
        result = 31 * result + publisherEmail.hashCode()
        result = 31 * result + publisherWebsite.hashCode()
        result = 31 * result + privacyPolicyWebsite.hashCode()
        result = 31 * result + licenseAgreementWebsite.hashCode()
        result = 31 * result + iosAppStoreLink.hashCode()
        result = 31 * result + androidPlayStoreLink.hashCode()
        result = 31 * result + trayURL.hashCode()
        result = 31 * result + trayFileName.hashCode()
        result = 31 * result + remoteId.hashCode()
        result = 31 * result + createTimestamp.hashCode()
        return result
    }

    /**
     * Prints every field in declaration order, including the stored email and link values.
     */
    override fun toString(): String {
        return "PackInfo(pid=$pid, identifier=$identifier, name=$name, " +
                "publisher=$publisher, publisherEmail=$publisherEmail, " +
                "publisherWebsite=$publisherWebsite, privacyPolicyWebsite=$privacyPolicyWebsite, " +
                "licenseAgreementWebsite=$licenseAgreementWebsite, " +
                "iosAppStoreLink=$iosAppStoreLink, androidPlayStoreLink=$androidPlayStoreLink, " +
                "trayURL=$trayURL, trayFileName=$trayFileName, remoteId=$remoteId, " +
                "createTimestamp=$createTimestamp)"
    }


}
