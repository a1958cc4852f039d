package org.obnezo.model.pcm.container

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.trace.ModelSetTrace
import org.kevoree.modeling.api.trace.ModelTrace
import org.kevoree.modeling.api.util.AttConverter
import org.kevoree.modeling.api.util.ModelAttributeVisitor

class ToTracesAttVisitorFill(private val outer: KMFContainerImpl, private val traces: ArrayList<ModelTrace>) : ModelAttributeVisitor {

    override fun visit(value: Any?, name: String, parent: KMFContainer) {
        // Every attribute becomes a set trace on outer's path with no comparison, so the list
        // holds all attributes.
        traces.add(ModelSetTrace(outer.path(), name, null, AttConverter.`instance$`.convFlatAtt(value), null))
    }

}
