package com.mivizo.app

// Avisos del proveedor: se piden al abrir y luego cada hora.
internal suspend fun loadNoticesHourly(
    noticeUser: String?,
    activity: MainActivity,
) {
    // Sin usuario no hay avisos que pedir.
    if (noticeUser == null) {
        activity.notices = emptyList()
        return
    }
    // Runs until the calling coroutine is cancelled. A throwing fetch ends the loop.
    while (true) {
        activity.notices = kotlinx.coroutines.withContext(
            kotlinx.coroutines.Dispatchers.IO,
        ) { activity.noticesClient.fetch(noticeUser) }
        kotlinx.coroutines.delay(3_600_000)
    }
}
