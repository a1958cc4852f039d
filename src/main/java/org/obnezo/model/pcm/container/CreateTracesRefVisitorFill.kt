/*
 * Records each visited reference under the same name-and-path key CreateTracesRefVisitor reads,
 * with payload as the value.
 */
package org.obnezo.model.pcm.container

import kotlin.collections.HashMap
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ModelVisitor

class CreateTracesRefVisitorFill(private val payload: String, private val values: HashMap<String, String>) : ModelVisitor() {

    override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
        val concatedKey = refNameInParent + "_" + elem.path()
        // Only key presence matters to that reader, so a repeated key just overwrites.
        values.put(concatedKey, payload)
    }

}
