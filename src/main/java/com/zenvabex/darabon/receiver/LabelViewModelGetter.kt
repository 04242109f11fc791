package com.zenvabex.darabon.receiver

import com.zenvabex.darabon.viewmodel.LabelViewModel

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the LabelViewModel from the given Koin scope.
 */
class LabelViewModelGetter (private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> LabelViewModel {

    /**
     * Resolves through scope.get on every call; reuse follows the scope's LabelViewModel
     * definition.
     */
    override fun invoke(): LabelViewModel {
        return scope.get(LabelViewModel::class, qualifier, parameters)
    }
}
