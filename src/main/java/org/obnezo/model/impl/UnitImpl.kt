/*
 * Pairs a unit name, a plain String attribute, with one contained Value that it owns. The unit is
 * reported through visitAttributes after the inherited id. The value goes through visit, findByID
 * and the SET/ADD/REMOVE branch of reflexiveMutator, all using the containment helpers in
 * ValueImpl. Deleting deletes the contained value before the element itself.
 */
package org.obnezo.model.impl

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Unit
import org.obnezo.model.Value
import org.obnezo.model.pcm.util.Constants

class UnitImpl : ValueImpl(), Unit {

    override fun delete() {
        // The contained value's delete sends REMOVE back here through its inbound reference, which
        // sets value to null.
        value?.delete()
        super.delete()
    }

    /**
     * Starts at the shared default string rather than null, so a fresh unit differs from one set
     * to null.
     */
    override var unit: String? = Constants.STRING_DEFAULTVAL
        set(iP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            field = iP
        }

    override fun withUnit(p: String): Unit {
        unit = p
        return this
    }

    override var value: Value? = null
        set(valueP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            // internal_contain releases a different previous value and takes valueP out of any
            // former container.
            field = internal_contain(field, valueP, Constants.ref_value)
        }

    override fun withValue(ref: Value): Unit {
        value = ref
        return this
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.att_unit -> {
                // The mutation type is not checked, so every type stores the given String, or null
                // for anything else.
                unit = value as? String
            }
            Constants.ref_value -> {
                when (mutationType) {
                    ActionType.SET, ActionType.ADD -> this.value = value as? Value
                    // Only the current value is removed. A REMOVE for any other object does
                    // nothing.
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
        // Matches only when the contained value's key equals idP. Any other relation name yields
        // null.
        return if (relationName == Constants.ref_value) findContained(value, idP) else null
    }

    override fun visit(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        visitor.beginVisitElem(this)
        if (containedReference) {
            // The contained value is visited only when contained references are requested.
            visitValueRef(visitor, value, recursive, containedReference, nonContainedReference, Constants.ref_value)
        }
        visitor.endVisitElem(this)
    }

    override fun visitAttributes(visitor: ModelAttributeVisitor) {
        super.visitAttributes(visitor)
        // Only unit is an attribute here. The contained value is reached through visit instead.
        visitor.visit(unit, Constants.att_unit, this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Unit
    }
}
