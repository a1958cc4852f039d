package org.obnezo.model.pcm.container

import kotlin.collections.HashMap
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.trace.ModelSetTrace
import org.kevoree.modeling.api.trace.ModelTrace
import org.kevoree.modeling.api.util.AttConverter
import org.kevoree.modeling.api.util.ModelAttributeVisitor

class CreateTracesAttVisitor(private val outer: KMFContainerImpl, private val isInter: Boolean, private val traces: ArrayList<ModelTrace>, private val values: HashMap<String, String?>) : ModelAttributeVisitor {

    override fun visit(value: Any?, name: String, parent: KMFContainer) {
        val attVal = AttConverter.`instance$`.convFlatAtt(value)
        // With isInter, only attributes equal to their recorded value are traced; otherwise only
        // differing ones are. A name absent from values counts as differing.
        if (values[name] == attVal) {
            if (isInter) {
                traces.add(ModelSetTrace(outer.path(), name, null, attVal, null))
            }
        } else {
            if (!isInter) {
                traces.add(ModelSetTrace(outer.path(), name, null, attVal, null))
            }
        }
        // Each visited name is removed, so leftovers are names this visit never reached.
        values.remove(name)
    }

}
