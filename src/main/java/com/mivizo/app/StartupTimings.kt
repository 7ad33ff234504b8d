/*
 * Defines an unchecked exception type that carries only a message.
 */
package com.mivizo.app

class StartupTimings(message: String) : RuntimeException(message)
