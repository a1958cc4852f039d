/*
 * Holds a set of contained subvalues, each kept in a map under the key it reports through
 * internalGetKey. Adding makes this element the subvalue's container and records an inbound
 * reference on it, and removing undoes both. When a subvalue's id changes, ValueImpl's id setter
 * sends RENEW_INDEX here with the old key so the map entry moves. Deleting deletes each subvalue
 * before the element itself.
 */
package org.obnezo.model.impl

import java.util.concurrent.ConcurrentHashMap

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Multiple
import org.obnezo.model.Value
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.container.RemoveFromContainerCommand
import org.obnezo.model.pcm.util.Constants

@Suppress("UNCHECKED_CAST")
class MultipleImpl : ValueImpl(), Multiple {

    override fun delete() {
        // subvalues returns a fresh list, so the loop is unaffected when a deletion changes
        // _subvalues.
        for (el in subvalues) {
            el.delete()
        }
        super.delete()
    }

    /**
     * Contained subvalues, keyed by their internalGetKey.
     */
    val _subvalues: MutableMap<String, Value> = ConcurrentHashMap()
    /**
     * Each read returns a new list in the map's iteration order, which is not insertion order for
     * a ConcurrentHashMap.
     */
    override var subvalues: List<Value>
        get() = _subvalues.values.toList()
        set(subvaluesP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            if (_subvalues.values != subvaluesP) {
                // All current subvalues are released before the new ones are contained, so a value
                // present in both lists is released and then contained again.
                removeAllSubvalues()
                addAllSubvalues(subvaluesP)
            }
        }

    override fun addSubvalues(subvaluesP: Value): Multiple {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        val _key_ = subvaluesP.internalGetKey()
        // The key is both the map index and the path segment, so null and empty keys are refused
        // before anything changes.
        if (_key_ == null || _key_ == "") {
            throw Exception(Constants.EMPTY_KEY)
        }
        // A value whose key is already present is not stored.
        if (!_subvalues.containsKey(_key_)) {
            // The map entry is stored before ownership is taken. setEContainer runs any remove
            // command from a previous container, so the subvalue leaves its old parent.
            _subvalues.put(_key_, subvaluesP)
            (subvaluesP as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_subvalues, subvaluesP), Constants.ref_subvalues)
            // This inbound reference lets the subvalue's delete, through advertiseInboundRefs,
            // send REMOVE back to this element.
            subvaluesP.addInboundReference(this, Constants.ref_subvalues)
        }
        return this
    }

    override fun addAllSubvalues(subvaluesP: List<Value>): Multiple {
        // Each element gets the same checks as addSubvalues. A failure part-way leaves the earlier
        // elements added.
        for (el in subvaluesP) {
            addSubvalues(el)
        }
        return this
    }

    override fun removeSubvalues(subvaluesP: Value): Multiple {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        // Lookup is by key, and nothing is released when the key is absent, so removing the same
        // subvalue twice does nothing the second time.
        if (_subvalues.remove(subvaluesP.internalGetKey()) != null) {
            (subvaluesP as KMFContainerImpl).removeInboundReference(this, Constants.ref_subvalues)
            // The map entry is already gone at this point, so a callback from the stored remove
            // command into removeSubvalues finds no entry and stops.
            subvaluesP.setEContainer(null, null, null)
        }
        return this
    }

    override fun removeAllSubvalues(): Multiple {
        // subvalues is a copy, so removing entries inside the loop does not disturb the iteration.
        for (el in subvalues) {
            removeSubvalues(el)
        }
        return this
    }

    override fun findSubvaluesByID(key: String): Value? {
        return _subvalues.get(key)
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.ref_subvalues -> {
                when (mutationType) {
                    ActionType.ADD -> addSubvalues(value as Value)
                    ActionType.ADD_ALL -> addAllSubvalues(value as List<Value>)
                    ActionType.REMOVE -> removeSubvalues(value as Value)
                    ActionType.REMOVE_ALL -> removeAllSubvalues()
                    ActionType.RENEW_INDEX -> {
                        // value is the old key: move the subvalue to the key it reports now
                        val obj = _subvalues.remove(value as String)
                        if (obj != null) {
                            // Example: id "a" renamed "b" removes the entry under "a" and puts it
                            // back under "b". The id setter cleared key_cache first, so
                            // internalGetKey already returns "b".
                            _subvalues.put(obj.internalGetKey() ?: throw Exception("Key newed to null " + obj), obj)
                        }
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
        // Only the subvalues relation can be searched. findByPath uses this method for segments
        // such as subvalues[key].
        return if (relationName == Constants.ref_subvalues) findSubvaluesByID(idP) else null
    }

    override fun visit(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        visitor.beginVisitElem(this)
        if (containedReference) {
            if (visitor.beginVisitRef(Constants.ref_subvalues, Constants.org_obnezo_model_Value)) {
                for (key in _subvalues.keys) {
                    // The map is read again for each key. An entry removed meanwhile yields null,
                    // which internal_visit skips.
                    internal_visit(visitor, _subvalues[key], recursive, containedReference, nonContainedReference, Constants.ref_subvalues)
                }
            }
            // endVisitRef runs even when beginVisitRef declined the reference, so begin and end
            // calls stay paired.
            visitor.endVisitRef(Constants.ref_subvalues)
        }
        visitor.endVisitElem(this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Multiple
    }
}
