package org.obnezo.model.impl

import org.obnezo.model.NotApplicable
import org.obnezo.model.pcm.util.Constants

/**
 * NotApplicable: a Value with nothing of its own.
 */
class NotApplicableImpl : ValueImpl(), NotApplicable {

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_NotApplicable
    }
}
