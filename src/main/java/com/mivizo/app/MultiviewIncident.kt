package com.mivizo.app

/**
 * Exception raised for multiview incidents.
 */
class MultiviewIncident(message: String) : RuntimeException(message)
