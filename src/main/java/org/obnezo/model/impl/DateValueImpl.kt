/*
 * Adds to ValueImpl a date kept as plain text. The property setter checks read-only, and
 * reflexiveMutator gives access by name.
 */
package org.obnezo.model.impl

import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.obnezo.model.DateValue
import org.obnezo.model.pcm.util.Constants

class DateValueImpl : ValueImpl(), DateValue {

    /**
     * The text is stored as given; nothing here parses or checks it.
     */
    override var value: String? = null
        set(iP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            field = iP
        }

    override fun withValue(p: String): DateValue {
        value = p
        return this
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.att_value -> {
                // A value that is not a String stores null.
                this.value = value as? String
            }
            else -> {
                super.reflexiveMutator(mutationType, refName, value, setOpposite, fireEvents)
            }
        }
    }

    override fun visitAttributes(visitor: ModelAttributeVisitor) {
        super.visitAttributes(visitor)
        // Reported after ValueImpl's attributes.
        visitor.visit(value, Constants.att_value, this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_DateValue
    }
}
