/*
 * Unchecked exception that carries only a message and no extra fields.
 */
package com.mivizo.app

class PlaybackStall(message: String) : RuntimeException(message)
