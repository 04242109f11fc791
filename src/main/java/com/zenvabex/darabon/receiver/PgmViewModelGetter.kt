package com.zenvabex.darabon.receiver

import com.zenvabex.darabon.viewmodel.PgmViewModel

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the PgmViewModel from the given Koin scope.
 */
class PgmViewModelGetter (private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> PgmViewModel {

    /**
     * Resolves through scope.get on every call; reuse follows the scope's PgmViewModel definition.
     */
    override fun invoke(): PgmViewModel {
        return scope.get(PgmViewModel::class, qualifier, parameters)
    }
}
