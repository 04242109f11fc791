/*
 * Passes Label writes and lookups to a LabelRepository. The full label list is requested once at
 * construction and shared by every getAllLabels call, while getLabel goes to the repository on
 * each call and may return null.
 */
package com.zenvabex.darabon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenvabex.darabon.data.db.entity.Label
import com.zenvabex.darabon.data.repository.LabelRepository

class LabelViewModel(private val repository: LabelRepository) : ViewModel() {
    private val labelList = repository.getAllLabels()

    fun insert(label: Label) {
        repository.insert(label)
    }
    fun update(label: Label) {
        repository.update(label)
    }
    fun deleteLabel(label: Label) {
        repository.deleteLabel(label)
    }
    fun getAllLabels(): LiveData<List<Label>> {
        return labelList
    }
    /**
     * A null result from the repository is handed back unchanged, so callers must handle a missing
     * label.
     */
    fun getLabel(deviceNumber: String, type: String, rowNumber: String, locale: String):
            Label?
    {
        return repository.getLabel (deviceNumber, type, rowNumber, locale)
    }
}
