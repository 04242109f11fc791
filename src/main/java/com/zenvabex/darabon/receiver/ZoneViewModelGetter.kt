package com.zenvabex.darabon.receiver

import com.zenvabex.darabon.viewmodel.ZoneViewModel

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the ZoneViewModel from the given Koin scope.
 */
class ZoneViewModelGetter(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> ZoneViewModel {

    /**
     * Resolves through scope.get on every call; reuse follows the scope's ZoneViewModel
     * definition.
     */
    override fun invoke(): ZoneViewModel {
        return scope.get(ZoneViewModel::class, qualifier, parameters)
    }
}
