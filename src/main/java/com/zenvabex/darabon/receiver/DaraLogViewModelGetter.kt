package com.zenvabex.darabon.receiver

import com.zenvabex.darabon.viewmodel.DaraLogViewModel

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the DaraLogViewModel from the given Koin scope.
 */
class DaraLogViewModelGetter(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> DaraLogViewModel {

    /**
     * Resolves through scope.get on every call; reuse follows the scope's DaraLogViewModel
     * definition.
     */
    override fun invoke(): DaraLogViewModel {
        return scope.get(DaraLogViewModel::class, qualifier, parameters)
    }
}
