package org.obnezo.model.impl

import org.obnezo.model.NotAvailable
import org.obnezo.model.pcm.util.Constants

/**
 * NotAvailable: a Value with nothing of its own.
 */
class NotAvailableImpl : ValueImpl(), NotAvailable {

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_NotAvailable
    }
}
