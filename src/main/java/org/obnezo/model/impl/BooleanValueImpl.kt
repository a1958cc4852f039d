/*
 * Adds a nullable Boolean to ValueImpl. It can be set directly or by name through
 * reflexiveMutator, which passes any other name on to ValueImpl.
 */
package org.obnezo.model.impl

import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.obnezo.model.BooleanValue
import org.obnezo.model.pcm.util.Constants

class BooleanValueImpl : ValueImpl(), BooleanValue {

    private var _value: Boolean? = null

    override fun getValue(): Boolean? {
        return _value
    }

    override fun setValue(value: Boolean?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        _value = value
    }

    override fun withValue(p: Boolean): BooleanValue {
        setValue(p)
        return this
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            // Text is read with toBoolean, so "TRUE" gives true and "yes" gives false. A Boolean
            // is stored as it is, and any other value stores null.
            Constants.att_value -> {
                // Loaders hand the value over as text, the cloner as a Boolean.
                setValue((value as? String)?.toBoolean() ?: value as? Boolean)
            }
            else -> {
                super.reflexiveMutator(mutationType, refName, value, setOpposite, fireEvents)
            }
        }
    }

    override fun visitAttributes(visitor: ModelAttributeVisitor) {
        super.visitAttributes(visitor)
        // Reported after ValueImpl's attributes.
        visitor.visit(_value, Constants.att_value, this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_BooleanValue
    }
}
