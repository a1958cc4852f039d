package org.obnezo.model.impl

import org.obnezo.model.Version
import org.obnezo.model.pcm.util.Constants

/**
 * A Version: a Value with nothing of its own.
 */
class VersionImpl : ValueImpl(), Version {

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Version
    }
}
