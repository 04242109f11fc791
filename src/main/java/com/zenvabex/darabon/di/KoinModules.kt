/*
 * Builds the app's Koin dependency graph in three modules: dbModule holds one shared database and
 * hands out its DAOs, repositoryModule keeps one shared instance of each repository, and uiModule
 * creates list adapters and ViewModels. Each get() resolves by type, possibly across modules, so
 * every module supplying a needed type must be loaded before injection.
 */
package com.zenvabex.darabon.di

import androidx.appcompat.app.AppCompatActivity
import com.zenvabex.darabon.data.db.DaraDatabase
import com.zenvabex.darabon.data.repository.DaraLogRepository
import com.zenvabex.darabon.data.repository.DeviceRepository
import com.zenvabex.darabon.data.repository.LabelRepository
import com.zenvabex.darabon.data.repository.PartitionRepository
import com.zenvabex.darabon.data.repository.PgmRepository
import com.zenvabex.darabon.data.repository.SettingRepository
import com.zenvabex.darabon.data.repository.TroubleRepository
import com.zenvabex.darabon.data.repository.ZoneRepository
import com.zenvabex.darabon.view.adapter.DeviceAdapter
import com.zenvabex.darabon.view.adapter.LogAdapter
import com.zenvabex.darabon.view.adapter.PartitionOverviewAdapter
import com.zenvabex.darabon.view.adapter.PartitionPagerAdapter
import com.zenvabex.darabon.view.adapter.PgmAdapter
import com.zenvabex.darabon.view.adapter.TroubleAdapter
import com.zenvabex.darabon.view.adapter.ZoneAdapter
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import com.zenvabex.darabon.viewmodel.DashboardViewModel
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import com.zenvabex.darabon.viewmodel.LabelViewModel
import com.zenvabex.darabon.viewmodel.PartitionViewModel
import com.zenvabex.darabon.viewmodel.PgmViewModel
import com.zenvabex.darabon.viewmodel.TroubleViewModel
import com.zenvabex.darabon.viewmodel.ZoneViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val dbModule = module {
    single { DaraDatabase.getInstance(get()) }
    // factory calls the DAO accessor on the shared database at each injection, while the database
    // itself stays a single instance.
    factory { get<DaraDatabase>().daraLogDao() }
    factory { get<DaraDatabase>().deviceDao() }
    factory { get<DaraDatabase>().pgmDao() }
    factory { get<DaraDatabase>().zoneDao() }
    factory { get<DaraDatabase>().partitionDao() }
    factory { get<DaraDatabase>().troubleDao() }
    factory { get<DaraDatabase>().labelDao() }
}

val repositoryModule = module {
    // single makes each repository a process-wide instance created on first request; a constructor
    // type with no binding in a loaded module fails only when this is first resolved.
    single { SettingRepository(get()) }
    single { DeviceRepository(get()) }
    single { DaraLogRepository(get()) }
    single { PgmRepository(get()) }
    single { ZoneRepository(get()) }
    single { PartitionRepository(get()) }
    single { TroubleRepository(get()) }
    single { LabelRepository(get()) }
}

val uiModule = module {
    // Adapter factories, given the AppCompatActivity as a parameter
    factory { (activity: AppCompatActivity) -> PartitionPagerAdapter(activity) }
    factory { (activity: AppCompatActivity) -> PartitionOverviewAdapter(activity) }
    // These two take no parameters, whereas the activity-taking adapters must be requested with
    // parametersOf(activity) or resolution fails.
    factory { LogAdapter() }
    factory { DeviceAdapter() }
    factory { (activity: AppCompatActivity) -> ZoneAdapter(activity) }
    factory { (activity: AppCompatActivity) -> PgmAdapter(activity) }
    // Unlike its siblings, this adapter gets its constructor argument from the graph, not from the
    // caller.
    factory { TroubleAdapter(get()) }

    // ViewModel
    viewModel { DaraLogViewModel(get()) }
    // viewModel instances are kept per ViewModelStoreOwner, so they outlive configuration changes,
    // unlike the factory adapters above.
    viewModel { DeviceViewModel(get()) }
    viewModel { PgmViewModel(get()) }
    viewModel { ZoneViewModel(get()) }
    viewModel { DashboardViewModel(get()) }
    viewModel { PartitionViewModel(get()) }
    viewModel { TroubleViewModel(get()) }
    viewModel { LabelViewModel(get()) }
}
