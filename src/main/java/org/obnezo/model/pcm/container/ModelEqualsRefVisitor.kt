/*
 * Pairs up references across two passes by a reference-name-and-target-path key: first sight
 * stores payload, second removes the key, so references present in both leave nothing behind.
 */
package org.obnezo.model.pcm.container

import kotlin.collections.HashMap
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ModelVisitor

class ModelEqualsRefVisitor(private val values: HashMap<String, String?>, private val payload: String) : ModelVisitor() {

    override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
        val concatedKey = refNameInParent + "_" + elem.path()
        if (values.containsKey(concatedKey)) {
            values.remove(concatedKey)
        } else {
            values.put(concatedKey, payload)
        }
    }

}
