package com.mivizo.data.provider

import com.mivizo.app.NoticeRulesLambda
import com.mivizo.core.Account
import com.mivizo.core.ContentDetails

import java.util.concurrent.CancellationException

import kotlin.collections.emptyList
import kotlin.UnsignedKt

class StoredEpisodesAction(
    private val repository: SunsetRepository,
    private val account: Account,
    private val seriesKey: String,
) {
    /**
     * Any other failure, such as unparsable JSON, yields an empty list.
     */
    suspend fun invoke(): List<EpisodeInfo> = try {
        val dao = repository.getDao() as CatalogDao_Impl
        val raw = dao.details(account.id, seriesKey)
        val details = raw?.let {
            MetadataSanitizer.details(
                repository.gson.fromJson(ContentDetails::class.java, it),
                account.credentials,
            )
        }
        // A missing row and details without episodes both give an empty list.
        val episodes = details?.episodes ?: emptyList()
        episodes.sortedWith(UnsignedKt.compareBy(NoticeRulesLambda(27), NoticeRulesLambda(28)))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emptyList()
    }
}
