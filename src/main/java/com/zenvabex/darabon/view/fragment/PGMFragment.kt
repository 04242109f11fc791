/*
 * Shows the PGM outputs of the device whose ID is stored under "selectedDeviceID", lets the user
 * rename an output's label, and switches outputs on or off by SMS. onCreateView inflates the
 * layout, then initViews looks up the views, then initRecycler wires everything. initRecycler
 * observes the device's output list and feeds the adapter. It also installs the adapter callbacks:
 * a click opens a label dialog, and a toggle goes through sendAction. sendAction asks for a
 * password before any SMS is sent. Each step reads the selected device ID from shared preferences
 * again rather than caching it.
 */
package com.zenvabex.darabon.view.fragment

import ali.khaleghi.batman.util.Logger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.db.entity.Label
import com.zenvabex.darabon.data.db.entity.Pgm
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.util.SmsUtil
import com.zenvabex.darabon.view.adapter.PgmAdapter
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.base.BaseFragment
import com.zenvabex.darabon.view.callback.EditListener
import com.zenvabex.darabon.view.callback.OnCheckedChangeListener
import com.zenvabex.darabon.view.callback.PasswordListener
import com.zenvabex.darabon.view.callback.SmsListener
import com.zenvabex.darabon.view.dialog.EditLabelDialog
import com.zenvabex.darabon.view.dialog.PasswordDialog
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import com.zenvabex.darabon.viewmodel.LabelViewModel
import com.zenvabex.darabon.viewmodel.PgmViewModel
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class PGMFragment : BaseFragment() {

    private val pgmViewModel: PgmViewModel by inject()
    /**
     * Koin resolves this lazily with the hosting activity as a parameter, on first access, which
     * here happens inside initRecycler after the fragment is attached.
     */
    private val pgmAdapter: PgmAdapter by inject { parametersOf(activity) }
    private val daraLogViewModel: DaraLogViewModel by inject()
    private val labelViewModel: LabelViewModel by inject()

    /**
     * Both lateinit views are assigned in initViews, which must run before initRecycler touches
     * them.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyList: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_pgm, container, false)

        initViews(rootView)

        return rootView
    }

    /**
     * Binds the two views before building the list, because initRecycler dereferences both of
     * them.
     */
    private fun initViews(layout: View) {
        recyclerView = layout.findViewById(R.id.recyclerView)
        emptyList = layout.findViewById(R.id.empty_list)
        initRecycler()
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The output list is observed with viewLifecycleOwner, so updates stop when the fragment's
        // view is destroyed even though the fragment may live on.
        pgmViewModel.getDevicePgms(SPHelper.get(context, "selectedDeviceID", "") as String)
            .observe(
                viewLifecycleOwner,
                object : Observer<List<Pgm>> {
                    override fun onChanged(pgmList: List<Pgm>?) {
                        // A null emission is ignored, so the adapter and the empty-list message
                        // keep their previous state.
                        pgmList?.let {
                            // drop disabled outputs; iterate over a copy so removal is safe
                            for (pgm in ArrayList(pgmList)) {
                                // The removal mutates the emitted list itself, which is the same
                                // object as `it`, so the adapter receives only enabled outputs.
                                // For example, four outputs with two disabled leave two rows.
                                if (pgm.pgmStatus == Pgm.STATUS_DISABLE)
                                    (pgmList as ArrayList<Pgm>).remove(pgm)
                                // This logs every output, disabled ones included, because it runs
                                // after the removal check rather than in an else branch.
                                Logger.loge("pgm ${pgm.pgmNumber} ${pgm.pgmStatus}")
                            }
                            pgmAdapter.setPgms(it)
                            // Emptiness is tested after filtering, so a device whose outputs are
                            // all disabled shows the empty-list message.
                            if (it.isEmpty()) {
                                emptyList.visibility = View.VISIBLE
                            } else {
                                emptyList.visibility = View.GONE
                            }
                        }

                    }
                })

        // The adapter reports two events: onClick, carrying the output number as a String, for
        // renaming, and onChange, carrying an Int, for switching.
        pgmAdapter.setCheckedChangeListener(object : OnCheckedChangeListener {
            override fun onClick(pgmNumber: String) {
                // Nothing opens unless the fragment still has both a context and an activity.
                context?.let { context ->
                    activity?.let { activity ->
                        val dialog = EditLabelDialog(context,
                            object : EditListener {
                                override fun onConfirm(input: String) {
                                    // On confirm, the output is fetched again by its number and
                                    // the selected device ID, so the label is written for the
                                    // current record.
                                    val livePgm = pgmViewModel.getPgmByNumber(
                                        pgmNumber, SPHelper.get(
                                            this@PGMFragment.context,
                                            "selectedDeviceID",
                                            ""
                                        ) as String
                                    )
                                    // This observer is tied to the activity's lifecycle, not the
                                    // fragment's, so it can still fire after this fragment's view
                                    // is gone.
                                    livePgm.observe(
                                        this@PGMFragment.activity!!,
                                        object : Observer<Pgm> {
                                            override fun onChanged(pgm: Pgm?) {
                                                // Saved once: a live observer would write this
                                                // input again on each later change of the output.
                                                livePgm.removeObserver(this)
                                                pgm?.let {
                                                    this@PGMFragment.context?.let {
                                                        this@PGMFragment.activity?.let {
                                                            // the label is kept in both "fa" and "en" locales
                                                            val label = labelViewModel.getLabel(
                                                                SPHelper.get(
                                                                    this@PGMFragment.context,
                                                                    "selectedDeviceID",
                                                                    ""
                                                                ) as String,
                                                                "pgm",
                                                                pgm.pgmNumber.toString(),
                                                                "fa"
                                                            )
                                                            // When the "fa" label exists, it is overwritten, and
                                                            // the "en" label is overwritten only if it also
                                                            // exists. No missing "en" row is created on this
                                                            // path.
                                                            if (label != null) {
                                                                label.labelText = input
                                                                labelViewModel.update(label)
                                                                val labelEn = labelViewModel.getLabel(
                                                                    SPHelper.get(
                                                                        this@PGMFragment.context,
                                                                        "selectedDeviceID",
                                                                        ""
                                                                    ) as String,
                                                                    "pgm",
                                                                    pgm.pgmNumber.toString(),
                                                                    "en"
                                                                )
                                                                if (labelEn != null) {
                                                                    labelEn.labelText = input
                                                                    labelViewModel.update(labelEn)
                                                                }
                                                            } else {
                                                                // This builds a new label from the input, locale
                                                                // "fa", the output number, type "pgm" and the
                                                                // selected device ID.
                                                                val toInsert = Label(
                                                                    input,
                                                                    "fa",
                                                                    pgm.pgmNumber.toString(),
                                                                    "pgm",
                                                                    SPHelper.get(
                                                                        this@PGMFragment.context,
                                                                        "selectedDeviceID",
                                                                        ""
                                                                    ) as String
                                                                )
                                                                labelViewModel.insert(toInsert)
                                                                // The same Label instance is inserted twice, with
                                                                // its locale switched to "en" between the calls, to
                                                                // create the second language row.
                                                                toInsert.locale = "en"
                                                                labelViewModel.insert(toInsert)
                                                            }
                                                            // This rebinds every row after the label write.
                                                            pgmAdapter.notifyDataSetChanged()
                                                        }
                                                    }
                                                }

                                            }
                                        })
                                }

                                override fun onCancel() {

                                }
                            })
                        dialog.setCaption(getString(R.string.edit_pgm_label))

                        // This is a second, independent lookup of the same output, used only to
                        // prefill the dialog, while the one above serves the confirm step.
                        val livePgm = pgmViewModel.getPgmByNumber(
                            pgmNumber,
                            SPHelper.get(
                                this@PGMFragment.context,
                                "selectedDeviceID",
                                ""
                            ) as String
                        )
                        // Unlike the confirm path, this reads the label in the device's current
                        // locale language rather than always "fa".
                        livePgm.observe(
                                activity,
                                object : Observer<Pgm> {
                                    override fun onChanged(pgm: Pgm?) {
                                        // Filled once, so a later change does not reset what the
                                        // user typed.
                                        livePgm.removeObserver(this)
                                        pgm?.let {
                                            this@PGMFragment.context?.let {
                                                this@PGMFragment.activity?.let {
                                                    // The locale language code, for example "en",
                                                    // selects which stored label row is shown as the
                                                    // starting text.
                                                    val label = labelViewModel.getLabel(
                                                        SPHelper.get(
                                                            this@PGMFragment.context,
                                                            "selectedDeviceID",
                                                            ""
                                                        ) as String,
                                                        "pgm",
                                                        pgm.pgmNumber.toString(),
                                                        LocaleUtil.getCurrentLocale(this@PGMFragment.context!!).language
                                                    )
                                                    // When no label is stored, the default text is the
                                                    // pgm string, a space and the number. For output 3
                                                    // this gives the pgm string followed by " 3".
                                                    if (label != null) {
                                                        dialog.setInitialValue(label.labelText)
                                                    } else {
                                                        dialog.setInitialValue(getString(R.string.pgm) + " " + pgm.pgmNumber)
                                                    }
                                                }

                                            }

                                        }

                                    }

                                }
                            )

                        // The initial value is set whenever the lookup above emits, which is not
                        // tied to this show call.
                        dialog.show()
                    }
                }
            }

            // A checked switch sends action "out-on" and an unchecked one sends "out-off", each
            // with the output number.
            override fun onChange(isChecked: Boolean, number: Int) {
                if (isChecked)
                    // This cast requires the hosting activity to be a BaseActivity, since
                    // sendAction uses its progress methods.
                    sendAction(activity as BaseActivity, "out-on", number)
                else
                    sendAction(activity as BaseActivity, "out-off", number)
            }


        })

        recyclerView.adapter = pgmAdapter
    }


    /**
     * Nothing is sent until a password is entered. The SMS body is the action, the password and
     * the output number joined by commas, e.g. "out-on,<password>,2".
     */
    fun sendAction(activity: BaseActivity, action: String, data: Int) {
        val dialog = PasswordDialog(activity, object : PasswordListener {
            override fun onEnteredPassword(password: String) {
                // Progress is shown before sending and hidden in both onSent and onFailure, so
                // each completed send clears it.
                activity.showProgress()
                // The destination is the "receivedSmsDeviceID" preference, and when that key is
                // absent the stored selected device ID is used instead.
                SmsUtil.sendSMS(
                    activity, SPHelper.get(
                        context, "receivedSmsDeviceID", SPHelper.get(
                            context,
                            "selectedDeviceID",
                            ""
                        )
                    ) as String, "$action,$password,$data",
                    object : SmsListener {
                        // The log entry is written only on a successful send. It holds the current
                        // time in milliseconds as a string, the action, "pgm", the output number
                        // and the selected device ID.
                        override fun onSent() {
                            super.onSent()
                            daraLogViewModel.insert(
                                DaraLog(
                                    System.currentTimeMillis().toString(),
                                    action, "pgm", data.toString(),
                                    SPHelper.get(activity, "selectedDeviceID", "") as String
                                )
                            )
                            activity.hideProgress()
                        }

                        // On failure no log is written. Every row is rebound from the adapter's
                        // list, which the failed send did not change.
                        override fun onFailure(message: String) {
                            super.onFailure(message)
                            pgmAdapter.notifyDataSetChanged()
                            activity.hideProgress()
                        }
                    })
            }

            // Cancelling also rebinds the rows. No progress was shown on this path, so none needs
            // hiding.
            override fun onCanceled() {
                pgmAdapter.notifyDataSetChanged()
            }
        })
        dialog.show()
    }

}
