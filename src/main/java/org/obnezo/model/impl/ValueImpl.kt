/*
 * Base of every value kind. It holds the bookkeeping state that KMFContainerImpl's default methods
 * read and write, the generated id that serves as each value's key, and helpers for a single
 * contained Value reference. Subclasses handle their own reference names in reflexiveMutator and
 * pass the rest here, where only the id is known and anything else throws. Changing the id clears
 * the caches and asks the parent to re-index the value under its new key.
 */
package org.obnezo.model.impl

import java.util.Date

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Value
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.container.RemoveFromContainerCommand
import org.obnezo.model.pcm.container.cleanCacheVisitor
import org.obnezo.model.pcm.util.Constants

/**
 * A plain Value and the base of every value kind, which adds its own attributes and references
 * and hands the id back to this class.
 */
open class ValueImpl : KMFContainerImpl, Value {

    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    /**
     * Maps each element that refers here to the reference names it uses. delete sends REMOVE
     * through each of these names.
     */
    override var internal_inboundReferences: java.util.HashMap<KMFContainer, MutableSet<String>> = java.util.HashMap()
    override var internal_deleteInProgress: Boolean = false
    override var internal_is_deleted: Boolean = false
    override var is_root: Boolean = false
    /**
     * key_cache is cleared by the id setter and path_cache by setEContainer.
     */
    override var path_cache: String? = null
    override var key_cache: String? = null

    /**
     * Value kinds with contained values delete those first.
     */
    override fun delete() {
        internal_deleteInProgress = true
        // Each referrer gets a REMOVE for this element, so containers drop it before the inbound
        // map is cleared.
        advertiseInboundRefs(ActionType.REMOVE, this)
        internal_inboundReferences.clear()
        // Runs the command the container gave in setEContainer, if there is one. The command is
        // null for an uncontained element.
        internal_unsetCmd?.run()
        internal_is_deleted = true
    }

    override fun withGenerated_KMF_ID(p: String): Value {
        generated_KMF_ID = p
        return this
    }

    /**
     * The default id joins the hash code and the current time in milliseconds, e.g. hash 77 at
     * time 1000 gives "771000". Nothing checks it for uniqueness.
     */
    override var generated_KMF_ID: String? = "" + this.hashCode() + Date().time
        set(iP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            // Setting the same id does nothing, so no re-index is sent.
            if (iP != field) {
                // The parent finds this value under its old key and moves it to the new one.
                val oldId = internalGetKey()
                val previousParent = eContainer()
                val previousRefNameInParent = getRefInParent()
                visit(cleanCacheVisitor, true, true, false)
                // Cleared before the parent is called, so internalGetKey, which the parent uses
                // during RENEW_INDEX, reads the new id.
                key_cache = null
                field = iP
                // The old key lets a keyed parent such as MultipleImpl move its map entry.
                // Single-reference parents treat RENEW_INDEX as a no-op.
                previousParent?.reflexiveMutator(ActionType.RENEW_INDEX, previousRefNameInParent!!, oldId, false, false)
            }
        }

    /**
     * Puts valueP in place of old under the single contained reference refName, and returns it
     * for the caller to store. Unsetting old runs its remove command, which calls back with null.
     */
    protected fun internal_contain(old: Value?, valueP: Value?, refName: String): Value? {
        // Setting the same object again changes nothing, so it keeps its container and its inbound
        // reference.
        if (old != valueP) {
            if (old != null) {
                (old as KMFContainerImpl).removeInboundReference(this, refName)
                old.setEContainer(null, null, null)
            }
            if (valueP != null) {
                (valueP as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, ActionType.REMOVE, refName, valueP), refName)
                valueP.addInboundReference(this, refName)
            }
        }
        // The value is returned rather than stored, because the field belongs to the caller's
        // property.
        return valueP
    }

    /**
     * The single contained value when its key is idP, else null.
     */
    protected fun findContained(contained: Value?, idP: String): KMFContainer? {
        return if (contained != null && contained.internalGetKey() == idP) contained else null
    }

    protected fun visitValueRef(visitor: ModelVisitor, contained: Value?, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean, refName: String) {
        if (visitor.beginVisitRef(refName, Constants.org_obnezo_model_Value)) {
            internal_visit(visitor, contained, recursive, containedReference, nonContainedReference, refName)
        }
        // endVisitRef runs even when beginVisitRef returns false, so begin and end calls stay
        // paired.
        visitor.endVisitRef(refName)
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.att_generated_KMF_ID -> {
                // A non-String value sets the id to null, and addSubvalues refuses a value with a
                // null key.
                generated_KMF_ID = value as? String
            }
            else -> {
                // No subclass handled this name, so the name is unknown for this element.
                throw Exception("Can not reflexively " + mutationType + " for " + refName + " on " + this)
            }
        }
    }

    override fun internalGetKey(): String? {
        // The id is cached until the id setter clears it. A null id is never cached, so it is read
        // again on each call.
        if (key_cache != null) {
            return key_cache
        }
        key_cache = generated_KMF_ID
        return key_cache
    }

    override fun findByID(relationName: String, idP: String): KMFContainer? {
        // A plain value contains nothing, so every lookup yields null.
        return null
    }

    override fun visit(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        // A plain value has no references, so the visitor sees only the begin and end of this
        // element.
        visitor.beginVisitElem(this)
        visitor.endVisitElem(this)
    }

    override fun visitAttributes(visitor: ModelAttributeVisitor) {
        // Subclasses call this first, so the id is reported before their own attributes.
        visitor.visit(generated_KMF_ID, Constants.att_generated_KMF_ID, this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Value
    }
}
