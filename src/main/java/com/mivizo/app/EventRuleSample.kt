/*
 * Exception type carrying only a message, built on RuntimeException.
 */
package com.mivizo.app

class EventRuleSample(message: String) : RuntimeException(message)
