/*
 * Pairs up attributes across two passes: an unseen name is stored with its string value, and an
 * equal value on the second pass removes it.
 */
package org.obnezo.model.pcm.container

import kotlin.collections.HashMap
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ModelAttributeVisitor

class ModelEqualsAttVisitor(private val values: HashMap<String, String?>) : ModelAttributeVisitor {

    override fun visit(value: Any?, name: String, parent: KMFContainer) {
        if (values.containsKey(name)) {
            // A differing value stays in values, marking a mismatch.
            if (values[name] == value?.toString()) {
                values.remove(name)
            }
        } else {
            values.put(name, value?.toString())
        }
    }

}
