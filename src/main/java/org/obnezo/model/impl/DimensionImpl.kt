package org.obnezo.model.impl

import org.obnezo.model.Dimension
import org.obnezo.model.pcm.util.Constants

/**
 * A Dimension: a Value with nothing of its own.
 */
class DimensionImpl : ValueImpl(), Dimension {

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Dimension
    }
}
