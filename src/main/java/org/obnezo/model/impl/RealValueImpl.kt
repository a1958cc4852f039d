/*
 * Holds one optional Double as a model value. The value can be set directly, through withValue, or
 * by name through reflexiveMutator, and attribute visitors see it after the inherited id. Every
 * write goes through the property setter, so each one fails on a read-only element.
 */
package org.obnezo.model.impl

import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.obnezo.model.RealValue
import org.obnezo.model.pcm.util.Constants

class RealValueImpl : ValueImpl(), RealValue {

    override var value: Double? = null
        set(iP) {
            // Null is accepted, so the value can be cleared as long as the element is not
            // read-only.
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            field = iP
        }

    override fun withValue(p: Double): RealValue {
        value = p
        return this
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.att_value -> {
                // Loaders hand the value over as text, the cloner as a Double.
                this.value = (value as? String)?.toDouble() ?: value as? Double
            }
            else -> {
                // Every other name, the generated id included, goes to ValueImpl.
                super.reflexiveMutator(mutationType, refName, value, setOpposite, fireEvents)
            }
        }
    }

    override fun visitAttributes(visitor: ModelAttributeVisitor) {
        super.visitAttributes(visitor)
        visitor.visit(value, Constants.att_value, this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_RealValue
    }
}
