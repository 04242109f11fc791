package com.zenvabex.darabon.view.fragment

import android.content.ComponentCallbacks
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.jvm.internal.Lambda

class DeviceViewModelLookup(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Lambda<Any>(0), Function0<Any> {
    /**
     * Each call resolves DeviceViewModel from the Koin root scope, passing qualifier and
     * parameters through unchanged.
     */
    override fun invoke(): Any   = callbacks.getKoin().rootScope.get<Any>(DeviceViewModel::class, qualifier, parameters)
}
