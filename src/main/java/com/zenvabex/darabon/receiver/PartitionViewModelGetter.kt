package com.zenvabex.darabon.receiver

import com.zenvabex.darabon.viewmodel.PartitionViewModel

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the PartitionViewModel from the given Koin scope.
 */
class PartitionViewModelGetter (private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> PartitionViewModel {

    /**
     * Resolves through scope.get on every call, so instance reuse follows how PartitionViewModel
     * is declared in scope.
     */
    override fun invoke(): PartitionViewModel {
        return scope.get(PartitionViewModel::class, qualifier, parameters)
    }
}
