/*
 * Keeps a feature's name, a generated ID that also serves as its key, and a link to a parent
 * FeatureGroup that it does not contain. All three can be set through typed setters or by name
 * through reflexiveMutator. Changing the ID clears the cached key and asks the container to
 * re-index this feature under the new one. Setting the parent goes through internal_parentGroup,
 * which updates the group's subFeatures and the inbound-reference records on both sides. visit
 * wraps visitFeatureRefs, which subclasses extend with their own references.
 */
package org.obnezo.model.impl

import java.util.Date

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.AbstractFeature
import org.obnezo.model.FeatureGroup
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.container.RemoveFromContainerCommand
import org.obnezo.model.pcm.container.cleanCacheVisitor
import org.obnezo.model.pcm.util.Constants

/**
 * A plain AbstractFeature and the base of Feature and FeatureGroup, which add their references
 * and hand the rest back to this class.
 */
open class AbstractFeatureImpl : KMFContainerImpl, AbstractFeature {

    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    /**
     * Lists each element that points at this one, with the reference names it uses. Other elements
     * fill it by calling addInboundReference on this one; delete tells them of the removal and
     * then empties it.
     */
    override var internal_inboundReferences: java.util.HashMap<KMFContainer, MutableSet<String>> = java.util.HashMap()
    override var internal_deleteInProgress: Boolean = false
    override var internal_is_deleted: Boolean = false
    override var is_root: Boolean = false
    override var path_cache: String? = null
    /**
     * Holds the key last returned by internalGetKey. It must be reset whenever the generated ID
     * changes, or lookups keep using the old key.
     */
    override var key_cache: String? = null

    /**
     * The parent group is not a containment, so it is only unlinked here.
     */
    override fun delete() {
        // Raised before any unlinking starts; internal_is_deleted is set only after every step
        // below has run.
        internal_deleteInProgress = true
        if (_parentGroup != null) {
            (_parentGroup as KMFContainerImpl).removeInboundReference(this, Constants.ref_parentGroup)
            // This goes through setParentGroup, so delete throws here on a read-only element that
            // has a parent group. Otherwise the group is told to REMOVE this feature from
            // subFeatures.
            setParentGroup(null)
        }
        // Elements that still reference this one are told of the removal before the record of them
        // is cleared.
        advertiseInboundRefs(ActionType.REMOVE, this)
        internal_inboundReferences.clear()
        // Runs the remove command that the current container registered through setEContainer, if
        // there is one.
        internal_unsetCmd?.run()
        internal_is_deleted = true
    }

    private var _name: String? = Constants.STRING_DEFAULTVAL

    override fun getName(): String? {
        return _name
    }

    override fun setName(name: String?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        _name = name
    }

    override fun withName(name: String): AbstractFeature {
        setName(name)
        return this
    }

    /**
     * Built by appending the current time in milliseconds to the identity hash code as text, so
     * hash code 42 at time 1000 gives "421000".
     */
    private var _generated_KMF_ID: String? = "" + this.hashCode() + Date().time

    override fun getGenerated_KMF_ID(): String? {
        return _generated_KMF_ID
    }

    override fun setGenerated_KMF_ID(generated_KMF_ID: String?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        if (generated_KMF_ID != _generated_KMF_ID) {
            // The parent finds this feature under its old key and moves it to the new one.
            val oldId = internalGetKey()
            val previousParent = eContainer()
            val previousRefNameInParent = getRefInParent()
            // This element and its contained ones are visited with cleanCacheVisitor while the old
            // key is still held in oldId. key_cache is then cleared as well, so internalGetKey
            // returns the new ID.
            visit(cleanCacheVisitor, true, true, false)
            key_cache = null
            _generated_KMF_ID = generated_KMF_ID
            // Example: if the ID changes from "a" to "b" inside a group, the group moves its entry
            // from "a" to "b", the key this feature now reports. The !! is only evaluated when a
            // parent exists.
            previousParent?.reflexiveMutator(ActionType.RENEW_INDEX, previousRefNameInParent!!, oldId, false, false)
        }
    }

    override fun withGenerated_KMF_ID(generated_KMF_ID: String): AbstractFeature {
        setGenerated_KMF_ID(generated_KMF_ID)
        return this
    }

    private var _parentGroup: FeatureGroup? = null

    override fun getParentGroup(): FeatureGroup? {
        return _parentGroup
    }

    override fun setParentGroup(parentGroup: FeatureGroup?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        internal_parentGroup(parentGroup, true, true)
    }

    /**
     * The group's subFeatures are told with setOpposite false, so it does not call back.
     */
    fun internal_parentGroup(parentGroupP: FeatureGroup?, setOpposite: Boolean, fireEvents: Boolean) {
        // Setting the group already held does nothing, so neither group nor any inbound record is
        // touched.
        if (_parentGroup != parentGroupP) {
            if (setOpposite) {
                _parentGroup?.reflexiveMutator(ActionType.REMOVE, Constants.ref_subFeatures, this, false, fireEvents)
                // Adding to a FeatureGroup also makes that group this feature's container, through
                // setEContainer.
                parentGroupP?.reflexiveMutator(ActionType.ADD, Constants.ref_subFeatures, this, false, fireEvents)
            }
            // The new group records this feature as a referrer under parentGroup. The old group's
            // record is dropped here only when the link is being cleared.
            if (parentGroupP != null) {
                (parentGroupP as KMFContainerImpl).addInboundReference(this, Constants.ref_parentGroup)
            } else if (_parentGroup != null) {
                (_parentGroup as KMFContainerImpl).removeInboundReference(this, Constants.ref_parentGroup)
            }
            _parentGroup = parentGroupP
        }
    }

    override fun withParentGroup(parentGroup: FeatureGroup): AbstractFeature {
        setParentGroup(parentGroup)
        return this
    }

    /**
     * Attribute names go to their setters through a safe cast, so a value of the wrong type is
     * stored as null.
     */
    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.att_name -> {
                setName(value as? String)
            }
            Constants.att_generated_KMF_ID -> {
                setGenerated_KMF_ID(value as? String)
            }
            Constants.ref_parentGroup -> {
                when (mutationType) {
                    ActionType.SET, ActionType.ADD -> internal_parentGroup(value as? FeatureGroup, setOpposite, fireEvents)
                    // REMOVE clears the link only when value is the group currently held; any
                    // other value is ignored.
                    ActionType.REMOVE -> if (value == _parentGroup) internal_parentGroup(null, setOpposite, fireEvents)
                    ActionType.RENEW_INDEX -> {
                    }
                    else -> throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                }
            }
            else -> {
                throw Exception("Can not reflexively " + mutationType + " for " + refName + " on " + this)
            }
        }
    }

    /**
     * The key is the generated ID, cached on first use. A null ID leaves the cache empty, so the
     * ID is read again on every call.
     */
    override fun internalGetKey(): String? {
        if (key_cache != null) {
            return key_cache
        }
        key_cache = _generated_KMF_ID
        return key_cache
    }

    override fun findByID(relationName: String, idP: String): KMFContainer? {
        // Only parentGroup can be searched, and it matches when the group's key equals idP.
        if (relationName == Constants.ref_parentGroup && _parentGroup?.internalGetKey() == idP) {
            return _parentGroup
        }
        return null
    }

    /**
     * Feature and FeatureGroup visit their own references between the element's begin and end.
     */
    override fun visit(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        visitor.beginVisitElem(this)
        visitFeatureRefs(visitor, recursive, containedReference, nonContainedReference)
        visitor.endVisitElem(this)
    }

    open fun visitFeatureRefs(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        if (nonContainedReference) {
            // parentGroup is not contained, so it is visited only when nonContainedReference is
            // set. endVisitRef runs even when beginVisitRef declines.
            if (visitor.beginVisitRef(Constants.ref_parentGroup, Constants.org_obnezo_model_FeatureGroup)) {
                internal_visit(visitor, _parentGroup, recursive, containedReference, nonContainedReference, Constants.ref_parentGroup)
            }
            visitor.endVisitRef(Constants.ref_parentGroup)
        }
    }

    override fun visitAttributes(visitor: ModelAttributeVisitor) {
        visitor.visit(_name, Constants.att_name, this)
        visitor.visit(_generated_KMF_ID, Constants.att_generated_KMF_ID, this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_AbstractFeature
    }
}
