/*
 * Turns every visited reference into an add trace from outer's path to the target's path, with no
 * comparison, so the list covers all references reached.
 */
package org.obnezo.model.pcm.container

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.trace.ModelAddTrace
import org.kevoree.modeling.api.trace.ModelTrace
import org.kevoree.modeling.api.util.ModelVisitor

class ToTracesRefVisitorFill(private val outer: KMFContainerImpl, private val traces: ArrayList<ModelTrace>) : ModelVisitor() {

    override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
        traces.add(ModelAddTrace(outer.path(), refNameInParent, elem.path(), null))
    }

}
