package com.mivizo.data.provider

import androidx.room.CoroutinesRoom
import java.util.concurrent.Callable

// One shared body for several merged suspend lambdas, picked by classId.
class RemoveAccountTransaction(
    private val classId: Int,
    private val owner: Any,
    private val target: Any,
) {
    suspend fun invoke(): Any {
        // Only classId 0 is the app's: the other bodies R8 merged into this class were library
        // code (material3's anchored drag, Compose font loading, DataStore's read), which the
        // libraries hold themselves.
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

            else -> Unit
        }
    }

    private suspend fun executeOnDao(
        repository: SunsetRepository,
        task: (CatalogDao_Impl) -> Callable<Unit>,
    ) {
        // The cast to the generated implementation gives access to __db and the task constructors.
        val dao = repository.dao as CatalogDao_Impl
        val callable = task(dao)
        CoroutinesRoom.execute(dao.__db, true, callable)
    }
}
