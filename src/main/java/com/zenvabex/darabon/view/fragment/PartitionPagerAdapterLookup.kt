package com.zenvabex.darabon.view.fragment

import android.content.ComponentCallbacks
import com.zenvabex.darabon.view.adapter.PartitionPagerAdapter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.jvm.internal.Lambda

class PartitionPagerAdapterLookup(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Lambda<Any>(0), Function0<Any> {
    /**
     * Each call resolves PartitionPagerAdapter from the Koin root scope, so every invoke returns
     * whatever Koin provides.
     */
    override fun invoke(): Any = callbacks.getKoin().rootScope.get<Any>(PartitionPagerAdapter::class, qualifier, parameters)
}
