package org.obnezo.model.pcm.container

import kotlin.collections.HashMap
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.AttConverter
import org.kevoree.modeling.api.util.ModelAttributeVisitor

class CreateTracesAttVisitorFill(private val values: HashMap<String, String?>) : ModelAttributeVisitor {

    override fun visit(value: Any?, name: String, parent: KMFContainer) {
        // Stores flattened values by name for a later CreateTracesAttVisitor pass to compare
        // against.
        values.put(name, AttConverter.`instance$`.convFlatAtt(value))
    }

}
