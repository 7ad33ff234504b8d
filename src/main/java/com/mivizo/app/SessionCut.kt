package com.mivizo.app

/**
 * Señala que el servidor cortó la sesión.
 */
class SessionCut(message: String) : RuntimeException(message)
