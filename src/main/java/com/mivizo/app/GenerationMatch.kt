package com.mivizo.app

/** True while no newer request has replaced the one started at [expected]. */
internal fun MainViewModel.generationMatcher(expected: Int): () -> Boolean =
    { expected == generation }
