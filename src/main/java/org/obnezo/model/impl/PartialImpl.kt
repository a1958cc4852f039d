/*
 * Wraps one contained Value and owns it. Setting the value detaches the previous one and takes the
 * new one out of any former container, and deleting deletes the wrapped value first.
 * reflexiveMutator, findByID and visit expose that single reference under the value name, using
 * the containment helpers in ValueImpl.
 */
package org.obnezo.model.impl

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Partial
import org.obnezo.model.Value
import org.obnezo.model.pcm.util.Constants

class PartialImpl : ValueImpl(), Partial {

    override fun delete() {
        // The wrapped value's delete sends REMOVE to this element through its inbound reference,
        // which sets value back to null.
        value?.delete()
        super.delete()
    }

    /**
     * Contained: the wrapped value leaves its previous container.
     */
    override var value: Value? = null
        set(valueP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            // internal_contain returns valueP, so the field holds the new value. The old one is
            // released only when it is a different object.
            field = internal_contain(field, valueP, Constants.ref_value)
        }

    override fun withValue(ref: Value): Partial {
        value = ref
        return this
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.ref_value -> {
                when (mutationType) {
                    // Anything that is not a Value becomes null, which unsets the reference.
                    ActionType.SET, ActionType.ADD -> this.value = value as? Value
                    // Only the current value is removed. A REMOVE for any other object, such as a
                    // value already replaced, does nothing.
                    ActionType.REMOVE -> if (value == this.value) this.value = null
                    // A single reference keeps no index, so a changed key needs no update.
                    ActionType.RENEW_INDEX -> {
                    }
                    else -> throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                }
            }
            else -> {
                super.reflexiveMutator(mutationType, refName, value, setOpposite, fireEvents)
            }
        }
    }

    override fun findByID(relationName: String, idP: String): KMFContainer? {
        // Matches only when the wrapped value's key equals idP. Any other relation name yields
        // null.
        return if (relationName == Constants.ref_value) findContained(value, idP) else null
    }

    override fun visit(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        visitor.beginVisitElem(this)
        if (containedReference) {
            // The wrapped value is visited only when contained references are requested.
            visitValueRef(visitor, value, recursive, containedReference, nonContainedReference, Constants.ref_value)
        }
        visitor.endVisitElem(this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Partial
    }
}
