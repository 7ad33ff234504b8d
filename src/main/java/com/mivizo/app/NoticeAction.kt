package com.mivizo.app

// Aplica una acción a un aviso concreto, como callback sin argumentos.
internal class NoticeAction(
    private val action: (Notice) -> Unit,
    private val notice: Notice,
) : Function0<Unit> {
    /**
     * The notice is bound at construction, so each item gets its own callback.
     */
    override fun invoke() = action(notice)
}
