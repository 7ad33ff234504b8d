package com.mivizo.data.provider

import androidx.compose.material3.internal.AnchoredDraggableState
import androidx.compose.material3.internal.`AnchoredDraggableState$anchoredDrag$2$2`
import androidx.compose.material3.internal.`AnchoredDraggableState$progress$2`
import androidx.compose.ui.text.font.AsyncFontListLoader
import androidx.compose.ui.text.font.ResourceFont
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.ReadException
import androidx.datastore.core.State
import androidx.media3.common.FileTypes
import androidx.room.CoroutinesRoom
import androidx.work.impl.constraints.`WorkConstraintsTracker$track$$inlined$combine$1$3`

import kotlin.Pair

// One shared body for several merged suspend lambdas, picked by classId.
class RemoveAccountTransaction(
    private val classId: Int,
    private val owner: Any,
    private val target: Any,
) {
    suspend fun invoke(): Any {
        // Any classId other than 0, 1 or 2 reads the DataStore; owner and target must fit the
        // casts of the chosen branch, or a ClassCastException is thrown.
        return when (classId) {
            0 -> {
                // Removes every row stored for the account, one DAO call after another.
                val id = target as String
                // The seven deletes run one after another, each awaited. RemoveAccountAction runs
                // them inside one Room transaction, so a failure rolls back every delete.
                executeOnDao(owner as SunsetRepository) { CatalogDao27Task(it, id, 0) }
                executeOnDao(owner)        { CatalogDao28Task(it, id, 0) }
                executeOnDao(owner)        { CatalogDao28Task(it, id, 1) }
                executeOnDao(owner)        { CatalogDao27Task(it, id, 1) }
                executeOnDao(owner)        { CatalogDao27Task(it, id, 2) }
                executeOnDao(owner)        { CatalogDao27Task(it, id, 3) }
                executeOnDao(owner)        { CatalogDao27Task(it, id, 4) }
                Unit
            }

            1 -> {
                val state = owner as AnchoredDraggableState
                val a = `AnchoredDraggableState$progress$2`(state, 1)
                val b = `AnchoredDraggableState$anchoredDrag$2$2`(
                    target as `WorkConstraintsTracker$track$$inlined$combine$1$3`,
                    state,
                    null,
                )
                FileTypes.`_access$restartable`(a, b)
                Unit
            }

            // The loader's result is returned as is, not replaced by Unit.
            2 -> (owner as AsyncFontListLoader).`loadWithTimeoutOrNull$ui_text_release`(target as ResourceFont)

            else -> readStateOrError(target as DataStoreImpl)
        }
    }

    private suspend fun executeOnDao(
        repository: SunsetRepository,
        task: (CatalogDao_Impl) -> Any,
    ) {
        // The cast to the generated implementation gives access to __db and the task constructors.
        val dao = repository.getDao() as CatalogDao_Impl
        val callable = task(dao)
        CoroutinesRoom.execute(dao.__db, callable)
    }

    // A failed read is reported as a ReadException carrying the coordinator's version.
    private suspend fun readStateOrError(impl: DataStoreImpl): Pair<Any?, Boolean> {
        val value = try {
            DataStoreImpl.`_access$readDataOrHandleCorruption`(impl, true) as State<*>
        } catch (t: Throwable) {
            val version = impl.coordinator.getVersion()
            val error = ReadException(version, t)
            error
        }
        // The second element is always true, whether the read succeeded or failed.
        return Pair<Any?, Boolean>(value, true)
    }
}
