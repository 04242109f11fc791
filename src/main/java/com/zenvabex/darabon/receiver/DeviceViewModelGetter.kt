package com.zenvabex.darabon.receiver

import com.zenvabex.darabon.viewmodel.DeviceViewModel

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves the DeviceViewModel from the given Koin scope.
 */
class DeviceViewModelGetter (private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> DeviceViewModel {

    /**
     * Resolves through scope.get on every call; reuse follows the scope's DeviceViewModel
     * definition.
     */
    override fun invoke(): DeviceViewModel {
        return scope.get(DeviceViewModel::class, qualifier, parameters)
    }
}
