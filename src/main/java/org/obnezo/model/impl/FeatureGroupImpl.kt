/*
 * Extends AbstractFeatureImpl with a contained, key-indexed collection of sub-features; each
 * sub-feature's parentGroup is the other side. Public add and remove methods lead into
 * internal_addSubFeatures and internal_removeSubFeatures. These update the map, the sub-feature's
 * container and inbound records, then set parentGroup on the sub-feature unless told not to. When
 * a sub-feature's ID changes, it sends RENEW_INDEX with its old key so the map entry follows it.
 */
package org.obnezo.model.impl

import java.util.concurrent.ConcurrentHashMap

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.AbstractFeature
import org.obnezo.model.FeatureGroup
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.container.RemoveFromContainerCommand
import org.obnezo.model.pcm.util.Constants

@Suppress("UNCHECKED_CAST")
class FeatureGroupImpl : AbstractFeatureImpl(), FeatureGroup {

    override fun delete() {
        // Iterates the list copy from subFeatures, so each sub-feature can take itself out of the
        // map during its delete without disturbing the loop.
        for (el in subFeatures) {
            el.delete()
        }
        super.delete()
    }

    /**
     * Contained sub-features, keyed by their internalGetKey; each one's parentGroup is the opposite.
     */
    val _subFeatures: MutableMap<String, AbstractFeature> = ConcurrentHashMap()
    override var subFeatures: List<AbstractFeature>
        get() = _subFeatures.values.toList()
        set(subFeaturesP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            // Any replacement empties the group first, then adds the new list in order, setting
            // opposites.
            if (_subFeatures.values != subFeaturesP) {
                internal_removeAllSubFeatures(true, true)
                internal_addAllSubFeatures(subFeaturesP, true, true)
            }
        }

    override fun addSubFeatures(subFeatures: AbstractFeature): FeatureGroup {
        internal_addSubFeatures(subFeatures, true, true)
        return this
    }

    override fun addAllSubFeatures(subFeatures: List<AbstractFeature>): FeatureGroup {
        internal_addAllSubFeatures(subFeatures, true, true)
        return this
    }

    override fun removeSubFeatures(subFeatures: AbstractFeature): FeatureGroup {
        internal_removeSubFeatures(subFeatures, true, true)
        return this
    }

    override fun removeAllSubFeatures(): FeatureGroup {
        internal_removeAllSubFeatures(true, true)
        return this
    }

    private fun internal_addSubFeatures(subFeaturesP: AbstractFeature, setOpposite: Boolean, fireEvents: Boolean) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        // The key is read once and stored. A later ID change must come back as RENEW_INDEX to keep
        // the map correct.
        val _key_ = subFeaturesP.internalGetKey()
        // A null or empty key cannot index the map, so the add fails before anything changes.
        if (_key_ == null || _key_ == "") {
            throw Exception(Constants.EMPTY_KEY)
        }
        // A feature whose key is already present is ignored, even if it is a different object:
        // with "x" held, adding another feature keyed "x" changes nothing.
        if (!_subFeatures.containsKey(_key_)) {
            _subFeatures.put(_key_, subFeaturesP)
            (subFeaturesP as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_subFeatures, subFeaturesP), Constants.ref_subFeatures)
            // The sub-feature records this group as a referrer under subFeatures.
            subFeaturesP.addInboundReference(this, Constants.ref_subFeatures)
            if (setOpposite) {
                // The sub-feature is told with setOpposite false, so it sets its parentGroup
                // without asking this group to add it again.
                subFeaturesP.reflexiveMutator(ActionType.SET, Constants.ref_parentGroup, this, false, fireEvents)
            }
        }
    }

    private fun internal_addAllSubFeatures(subFeaturesP: List<AbstractFeature>, setOpposite: Boolean, fireEvents: Boolean) {
        for (el in subFeaturesP) {
            internal_addSubFeatures(el, setOpposite, fireEvents)
        }
    }

    private fun internal_removeSubFeatures(subFeaturesP: AbstractFeature, setOpposite: Boolean, fireEvents: Boolean) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        // The entry is found by the sub-feature's current key; if nothing is stored under that
        // key, nothing else happens.
        if (_subFeatures.remove(subFeaturesP.internalGetKey()) != null) {
            (subFeaturesP as KMFContainerImpl).removeInboundReference(this, Constants.ref_subFeatures)
            // Clearing the container ends containment here.
            subFeaturesP.setEContainer(null, null, null)
            if (setOpposite) {
                subFeaturesP.reflexiveMutator(ActionType.SET, Constants.ref_parentGroup, null, false, fireEvents)
            }
        }
    }

    private fun internal_removeAllSubFeatures(setOpposite: Boolean, fireEvents: Boolean) {
        // Iterates a copy, since each removal changes the map.
        for (el in subFeatures) {
            internal_removeSubFeatures(el, setOpposite, fireEvents)
        }
    }

    override fun findSubFeaturesByID(key: String): AbstractFeature? {
        return _subFeatures.get(key)
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.ref_subFeatures -> {
                when (mutationType) {
                    ActionType.ADD -> internal_addSubFeatures(value as AbstractFeature, setOpposite, fireEvents)
                    ActionType.ADD_ALL -> internal_addAllSubFeatures(value as List<AbstractFeature>, setOpposite, fireEvents)
                    ActionType.REMOVE -> internal_removeSubFeatures(value as AbstractFeature, setOpposite, fireEvents)
                    ActionType.REMOVE_ALL -> internal_removeAllSubFeatures(setOpposite, fireEvents)
                    ActionType.RENEW_INDEX -> {
                        // value is the old key: move the sub-feature to the key it reports now
                        val obj = _subFeatures.remove(value as String)
                        if (obj != null) {
                            // A null new key throws, and by then the old entry has already been
                            // removed.
                            _subFeatures.put(obj.internalGetKey() ?: throw Exception("Key newed to null " + obj), obj)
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
        return if (relationName == Constants.ref_subFeatures) findSubFeaturesByID(idP) else super.findByID(relationName, idP)
    }

    override fun visitFeatureRefs(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        // Sub-features are contained and are visited before the parentGroup reference that super
        // adds.
        if (containedReference) {
            if (visitor.beginVisitRef(Constants.ref_subFeatures, Constants.org_obnezo_model_AbstractFeature)) {
                for (key in _subFeatures.keys) {
                    internal_visit(visitor, _subFeatures[key], recursive, containedReference, nonContainedReference, Constants.ref_subFeatures)
                }
            }
            visitor.endVisitRef(Constants.ref_subFeatures)
        }
        super.visitFeatureRefs(visitor, recursive, containedReference, nonContainedReference)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_FeatureGroup
    }
}
