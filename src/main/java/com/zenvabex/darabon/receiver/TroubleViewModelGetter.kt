package com.zenvabex.darabon.receiver

import com.zenvabex.darabon.viewmodel.TroubleViewModel

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the TroubleViewModel from the given Koin scope.
 */
class TroubleViewModelGetter (private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> TroubleViewModel {

    /**
     * Resolves through scope.get on every call; reuse follows the scope's TroubleViewModel
     * definition.
     */
    override fun invoke(): TroubleViewModel {
        return scope.get(TroubleViewModel::class, qualifier, parameters)
    }
}
