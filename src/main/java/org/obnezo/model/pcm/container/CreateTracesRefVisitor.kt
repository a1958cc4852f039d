/*
 * Emits an add trace on outer's path for visited references, keyed by reference name joined to the
 * target path and checked against values. With isInter only keys already in values are traced;
 * otherwise only keys absent from them.
 */
package org.obnezo.model.pcm.container

import kotlin.collections.HashMap
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.trace.ModelAddTrace
import org.kevoree.modeling.api.trace.ModelTrace
import org.kevoree.modeling.api.util.ModelVisitor

class CreateTracesRefVisitor(private val outer: KMFContainerImpl, private val isInter: Boolean, private val traces: ArrayList<ModelTrace>, private val values: HashMap<String, String>) : ModelVisitor() {

    override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
        // For reference "features" and target path "a/b", the key is "features_a/b".
        val concatedKey = refNameInParent + "_" + elem.path()
        if (values[concatedKey] != null) {
            //conserved relation
            if (isInter) {
                traces.add(ModelAddTrace(outer.path(), refNameInParent, elem.path(), null))
            }
        } else {
            if (!isInter) {
                traces.add(ModelAddTrace(outer.path(), refNameInParent, elem.path(), null))
            }
        }
        // Each visited key is removed, so leftovers are relations this visit never reached.
        values.remove(concatedKey)
    }

}
