/*
 * Adds to ValueImpl two contained Values, value and condition. Each is set through
 * internal_contain and handled the same way in reflexiveMutator, findByID and visit. delete
 * removes both before ValueImpl's own delete runs.
 */
package org.obnezo.model.impl

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Conditional
import org.obnezo.model.Value
import org.obnezo.model.pcm.util.Constants

class ConditionalImpl : ValueImpl(), Conditional {

    override fun delete() {
        // The contained values are deleted first, while this element is still their container.
        _value?.delete()
        _condition?.delete()
        super.delete()
    }

    private var _value: Value? = null

    override fun getValue(): Value? {
        return _value
    }

    override fun setValue(value: Value?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        // Stores whatever internal_contain returns for the old and the new value.
        _value = internal_contain(_value, value, Constants.ref_value)
    }

    override fun withValue(value: Value): Conditional {
        setValue(value)
        return this
    }

    private var _condition: Value? = null

    override fun getCondition(): Value? {
        return _condition
    }

    override fun setCondition(condition: Value?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        _condition = internal_contain(_condition, condition, Constants.ref_condition)
    }

    override fun withCondition(condition: Value): Conditional {
        setCondition(condition)
        return this
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.ref_value, Constants.ref_condition -> {
                val valueP = when (mutationType) {
                    ActionType.SET, ActionType.ADD -> value as? Value
                    // REMOVE clears the named slot only if value is the one held there; a
                    // different value changes nothing. RENEW_INDEX does nothing because neither
                    // slot is indexed by key.
                    ActionType.REMOVE -> if (value == (if (refName == Constants.ref_value) _value else _condition)) null else return
                    ActionType.RENEW_INDEX -> return
                    else -> throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                }
                // Goes through the public setters, so the read-only check applies and setOpposite
                // and fireEvents are not used.
                if (refName == Constants.ref_value) setValue(valueP) else setCondition(valueP)
            }
            else -> {
                super.reflexiveMutator(mutationType, refName, value, setOpposite, fireEvents)
            }
        }
    }

    /**
     * Only value and condition are searched; every other name returns null without asking
     * ValueImpl.
     */
    override fun findByID(relationName: String, idP: String): KMFContainer? {
        when (relationName) {
            Constants.ref_value -> return findContained(_value, idP)
            Constants.ref_condition -> return findContained(_condition, idP)
            else -> return null
        }
    }

    override fun visit(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        visitor.beginVisitElem(this)
        // Both slots are contained, so they are visited only with containedReference, value before
        // condition.
        if (containedReference) {
            visitValueRef(visitor, _value, recursive, containedReference, nonContainedReference, Constants.ref_value)
            visitValueRef(visitor, _condition, recursive, containedReference, nonContainedReference, Constants.ref_condition)
        }
        visitor.endVisitElem(this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Conditional
    }
}
