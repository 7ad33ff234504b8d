package com.mivizo.app

// Referencia a MainViewModel.login para pasarla como callback.
internal fun loginAction(viewModel: MainViewModel):
    (String, String, String, String?) -> Unit =
    { provider, user, password, code -> viewModel.login(
        provider, user, password, code,
    ) }
