/*
 * Implements a PCM model element that holds a name, a generated identifier, two keyed containment
 * collections (products and features) and one non-contained reference, productsKey. Each
 * collection is a concurrent map keyed by the child's internalGetKey(). Adding a child makes this
 * its container, hands it a RemoveFromContainerCommand and records an inbound reference on it;
 * removing a child undoes those steps. Products also get their opposite pcm reference set or
 * cleared through reflexiveMutator, while features have no back reference. reflexiveMutator maps
 * string-named mutations onto the typed methods. Its RENEW_INDEX branch re-keys a child whose
 * identifier changed, which setGenerated_KMF_ID triggers on this element's own parent.
 */
package org.obnezo.model.impl

import java.util.Date

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Feature
import org.obnezo.model.PCM
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.util.Constants

/**
 * The unchecked casts are the List casts in reflexiveMutator, where ADD_ALL values arrive untyped
 * and are cast to List<Product> or List<AbstractFeature>.
 */
@Suppress("UNCHECKED_CAST")
class PCMImpl : KMFContainerImpl, PCM {

    /**
     * Cascades deletion to every contained product and feature before detaching this element, so
     * children are gone before the parent's container command runs; internal_deleteInProgress is
     * raised first and is not lowered here.
     */
    override fun delete() {
        internal_deleteInProgress = true
        getProducts().forEach {
            it.delete()
        }
        getFeatures().forEach {
            it.delete()
        }
        if (_productsKey != null) {
            (this._productsKey as KMFContainerImpl).removeInboundReference(this, Constants.ref_productsKey)
            setProductsKey(null)
        }
        // Must run while internal_inboundReferences still holds the referrers, since the map is
        // cleared on the next line.
        this.advertiseInboundRefs(ActionType.REMOVE, this)
        internal_inboundReferences.clear()
        // The command is the one a container passes through setEContainer, as this class does for
        // its own children; the safe call skips it when none was set.
        internal_unsetCmd?.run()
        internal_is_deleted = true

    }

    override fun withName(p: String): PCM {
        setName(p)
        return this
    }

    /**
     * Starts at Constants.STRING_DEFAULTVAL rather than null; setName can still store null, for
     * example through reflexiveMutator's `as?` cast.
     */
    private var _name: String? = Constants.STRING_DEFAULTVAL;

    override fun getName(): String? {
        return _name
    }

    override fun setName(iP: String?) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        // Only stores a changed value; no event or notification is raised here.
        if (iP != this._name) {
            this._name = iP
        }
    }

    override fun withProductsKey(ref: Feature): PCM {
        setProductsKey(ref)
        return this
    }

    override fun withGenerated_KMF_ID(p: String): PCM {
        setGenerated_KMF_ID(p)
        return this
    }

    /**
     * Default key concatenates the hash code and the current millisecond count as text, e.g.
     * hashCode 42 and time 1000 give "421000".
     */
    private var _generated_KMF_ID: String? = "" + this.hashCode() + Date().time;

    override fun getGenerated_KMF_ID(): String? {
        return _generated_KMF_ID
    }

    override fun setGenerated_KMF_ID(iP: String?) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        if (iP != this._generated_KMF_ID) {
            // The old key is read before the caches are cleared, because internalGetKey returns
            // key_cache and would otherwise already report the new id.
            val oldId = this.internalGetKey()
            val previousParent = eContainer()
            val previousRefNameInParent = getRefInParent()
            // Clearing both caches makes the next internalGetKey() call rebuild the key from the
            // new _generated_KMF_ID.
            path_cache = null
            key_cache = null
            this._generated_KMF_ID = iP

            // The parent stores this element under its old key, so RENEW_INDEX with oldId lets the
            // parent move the entry to the new key; an element with no parent has nothing to
            // re-index.
            if (previousParent != null) {
                previousParent.reflexiveMutator(ActionType.RENEW_INDEX, previousRefNameInParent!!, oldId, false, false)
            }
        }
    }

    /**
     * Keyed by each feature's internalGetKey(); getFeatures() follows the map's iteration order,
     * not insertion order.
     */
    val _features: MutableMap<String, org.obnezo.model.AbstractFeature> = java.util.concurrent.ConcurrentHashMap<String,org.obnezo.model.AbstractFeature>()

    override fun getFeatures(): List<org.obnezo.model.AbstractFeature> {
        // Returns a copied list, so callers who change it do not change the collection.
        return _features.values.toList()
    }

    override fun setFeatures(featuresP: List<org.obnezo.model.AbstractFeature>) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        if (featuresP == null) {
            throw IllegalArgumentException(Constants.LIST_PARAMETER_OF_SET_IS_NULL_EXCEPTION)
        }
        internal_features(featuresP, true, true)
    }

    /**
     * Replaces the whole collection: the map is cleared, then each element is keyed, given this as
     * container and marked with an inbound reference; setOpposite and fireEvents are not read.
     */
    fun internal_features(featuresP: List<org.obnezo.model.AbstractFeature>, setOpposite: Boolean, fireEvents: Boolean) {
        if (_features.values != featuresP) {
            _features.clear()
            for (`el` in featuresP) {
                val elKey = `el`.internalGetKey()
                // A keyless element throws mid-loop, leaving the map cleared and holding only the
                // elements processed before it.
                if (elKey == null) {
                    throw Exception(Constants.ELEMENT_HAS_NO_KEY_IN_COLLECTION)
                }
                // Two elements with the same key leave only the later one in the map.
                _features.put(elKey, `el`)
                (`el` as KMFContainerImpl).addInboundReference(this, Constants.ref_features)
                // The command lets the feature remove itself from this element's features
                // reference, as delete() does through internal_unsetCmd.
                `el`.setEContainer(this, org.obnezo.model.pcm.container.RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_features, `el`), Constants.ref_features)
            }

        }
    }

    /**
     * Null or empty keys are rejected; an element whose key is already present is ignored, even if
     * it is a different object, so an existing entry is never replaced.
     */
    private fun doAddFeatures(featuresP: org.obnezo.model.AbstractFeature) {
        val _key_: String? = featuresP.internalGetKey()
        if (_key_ == null || _key_ == "") {
            throw Exception(Constants.EMPTY_KEY)
        }
        if (!_features.containsKey(_key_)) {
            _features.put(_key_, featuresP)
            (featuresP as KMFContainerImpl).setEContainer(this, org.obnezo.model.pcm.container.RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_features, featuresP), Constants.ref_features)
            featuresP.addInboundReference(this, Constants.ref_features)
        }
    }

    override fun addFeatures(featuresP: org.obnezo.model.AbstractFeature): PCM {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        doAddFeatures(featuresP)
        return this
    }

    override fun addAllFeatures(featuresP: List<org.obnezo.model.AbstractFeature>): PCM {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        // Elements are added one by one, so an element with an empty key throws after the earlier
        // ones are already in.
        for (el in featuresP) {
            doAddFeatures(el)
        }
        return this
    }

    override fun removeFeatures(featuresP: org.obnezo.model.AbstractFeature): PCM {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        // The lookup uses the key alone, and a null key fails the `!!` check; when the key is
        // absent the call does nothing.
        if (! _features.isEmpty() && _features.containsKey(featuresP.internalGetKey()!!)) {
            _features.remove(featuresP.internalGetKey()!!)
            (featuresP as KMFContainerImpl).removeInboundReference(this, Constants.ref_features)
            featuresP.setEContainer(null, null, null)
        }
        return this
    }

    override fun removeAllFeatures(): PCM {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        // A snapshot is taken so each feature can be detached before the map is cleared in one
        // step.
        val temp_els = getFeatures();
        for ( el in temp_els) {
            (el as KMFContainerImpl).removeInboundReference(this, Constants.ref_features)
            el.setEContainer(null, null, null)
        }
        _features.clear()
        return this
    }

    /**
     * Non-contained reference: setting it records an inbound reference on the feature but never
     * makes this its container.
     */
    private var _productsKey: org.obnezo.model.Feature? = null

    override fun getProductsKey(): org.obnezo.model.Feature? {
        return _productsKey
    }

    override fun setProductsKey(productsKeyP: org.obnezo.model.Feature?) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        internal_productsKey(productsKeyP, true, true)
    }

    fun internal_productsKey(productsKeyP: org.obnezo.model.Feature?, setOpposite: Boolean, fireEvents: Boolean) {
        // Setting the value it already holds does nothing; a null argument removes the inbound
        // reference from the feature that was held.
        if (_productsKey != productsKeyP) {
            if (productsKeyP != null) { // Add the inbound reference
                (productsKeyP as KMFContainerImpl).addInboundReference(this, Constants.ref_productsKey)
            } else if (_productsKey != null) { // Unset the inbound reference for this eCross and attribute
                (_productsKey as KMFContainerImpl).removeInboundReference(this, Constants.ref_productsKey)
            }
            _productsKey = productsKeyP
        }
    }

    val _products: MutableMap<String, org.obnezo.model.Product> = java.util.concurrent.ConcurrentHashMap<String,org.obnezo.model.Product>()

    override fun getProducts(): List<org.obnezo.model.Product> {
        return _products.values.toList()
    }

    override fun setProducts(productsP: List<org.obnezo.model.Product>) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        if (productsP == null) {
            throw IllegalArgumentException(Constants.LIST_PARAMETER_OF_SET_IS_NULL_EXCEPTION)
        }
        internal_products(productsP, true, true)
    }

    fun internal_products(productsP: List<org.obnezo.model.Product>, setOpposite: Boolean, fireEvents: Boolean) {
        // An existing collection is first emptied with setOpposite true and fireEvents false, so
        // the old products get their pcm cleared.
        if (_products.values != productsP) {
            internal_removeAllProducts(true, false)
            for (`el` in productsP) {
                val elKey = `el`.internalGetKey()
                if (elKey == null) {
                    throw Exception(Constants.ELEMENT_HAS_NO_KEY_IN_COLLECTION)
                }
                _products.put(elKey, `el`)
                (`el` as KMFContainerImpl).addInboundReference(this, Constants.ref_products)
                `el`.setEContainer(this, org.obnezo.model.pcm.container.RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_products, `el`), Constants.ref_products)
                // Passes setOpposite false, the same flag with which this class's own
                // reflexiveMutator skips updating the other side.
                `el`.reflexiveMutator(ActionType.SET, Constants.ref_pcm, this, false, fireEvents);
            }

        }
    }

    private fun doAddProducts(productsP: org.obnezo.model.Product) {
        val _key_: String? = productsP.internalGetKey()
        if (_key_ == null || _key_ == "") {
            throw Exception(Constants.EMPTY_KEY)
        }
        if (!_products.containsKey(_key_)) {
            _products.put(_key_, productsP)
            (productsP as KMFContainerImpl).setEContainer(this, org.obnezo.model.pcm.container.RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_products, productsP), Constants.ref_products)
            productsP.addInboundReference(this, Constants.ref_products)
        }
    }

    /**
     * The read-only check is made inside internal_addProducts, which also sets the product's pcm
     * to this.
     */
    override fun addProducts(productsP: org.obnezo.model.Product): PCM {
        internal_addProducts(productsP, true, true)
        return this
    }

    override fun addAllProducts(productsP: List<org.obnezo.model.Product>): PCM {
        internal_addAllProducts(productsP, true, true)
        return this
    }

    /**
     * reflexiveMutator forwards the caller's setOpposite here, so a product that sets its own pcm
     * can add itself with false and not be called back.
     */
    private fun internal_addProducts(productsP: org.obnezo.model.Product, setOpposite: Boolean, fireEvents: Boolean) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        doAddProducts(productsP)
        if (setOpposite) {
            productsP.reflexiveMutator(ActionType.SET, Constants.ref_pcm, this, false, fireEvents)
        }
    }

    private fun internal_addAllProducts(productsP: List<org.obnezo.model.Product>, setOpposite: Boolean, fireEvents: Boolean) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        // The setOpposite test sits outside the loops, so each product is added and, only in the
        // first branch, pointed back at this PCM.
        if (setOpposite) {
            for (`el` in productsP) {
                doAddProducts(`el`)
                `el`.reflexiveMutator(ActionType.SET, Constants.ref_pcm, this, false, fireEvents)
            }
        } else {
            for (`el` in productsP) {
                doAddProducts(`el`)
            }
        }
    }

    override fun removeProducts(productsP: org.obnezo.model.Product): PCM {
        internal_removeProducts(productsP, true, true)
        return this
    }

    override fun removeAllProducts(): PCM {
        internal_removeAllProducts(true, true)
        return this
    }

    private fun internal_removeProducts(productsP: org.obnezo.model.Product, setOpposite: Boolean, fireEvents: Boolean) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        // The lookup uses the key alone, and a null key fails the `!!` check; a product that is
        // not held is left untouched.
        if (! _products.isEmpty() && _products.containsKey(productsP.internalGetKey()!!)) {
            _products.remove(productsP.internalGetKey()!!)
            (productsP as KMFContainerImpl).removeInboundReference(this, Constants.ref_products)
            productsP.setEContainer(null, null, null)
            if (setOpposite) {
                // Clears the product's pcm with setOpposite false, so the product is told not to
                // call back into this removal.
                productsP.reflexiveMutator(ActionType.SET, Constants.ref_pcm, null, false, fireEvents);
            }
        }
    }

    /**
     * Used by removeAllProducts with events and by internal_products without them; the snapshot
     * keeps the loop off the live map until it is cleared.
     */
    private fun internal_removeAllProducts(setOpposite: Boolean, fireEvents: Boolean) {
        if (this.isReadOnly()) {
            throw Exception(Constants.READ_ONLY_EXCEPTION)
        }
        val temp_els = getProducts();
        if (setOpposite) {
            for ( el in temp_els) {
                (el as KMFContainerImpl).removeInboundReference(this, Constants.ref_products)
                el.setEContainer(null, null, null)
                el.reflexiveMutator(ActionType.SET, Constants.ref_pcm, null, false, fireEvents)
            }
        } else {
            for ( el in temp_els) {
                (el as KMFContainerImpl).removeInboundReference(this, Constants.ref_products)
                el.setEContainer(null, null, null)
            }
        }

        _products.clear()
    }

    /**
     * Name-based entry point for generic model operations. Attribute branches ignore mutationType
     * and use `as?`, so reflexiveMutator(REMOVE, att_name, 5, ...) sets the name to null.
     */
    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.att_name -> {
                this.setName(value as? String)
            }
            Constants.att_generated_KMF_ID -> {
                this.setGenerated_KMF_ID(value as? String)
            }
            Constants.ref_productsKey -> {
                // SET and ADD both replace the single productsKey, and REMOVE clears it only when
                // given the feature it holds.
                when (mutationType) {
                    (ActionType.SET)    -> {
                        this.setProductsKey(value as? org.obnezo.model.Feature)
                    }
                    (ActionType.REMOVE) -> {
                        if (value == _productsKey) this.setProductsKey(null)
                    }
                    (ActionType.ADD)    -> {
                        this.setProductsKey(value as? org.obnezo.model.Feature)
                    }
                    (ActionType.RENEW_INDEX) -> {
                        //Nothing to do here
                    }
                    else                -> {
                        throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                    }
                }
            }
            // Feature operations go through the public methods, so setOpposite and fireEvents are
            // ignored and a wrong value type fails the `as` cast.
            Constants.ref_features -> {
                when (mutationType) {
                    (ActionType.ADD)    -> {
                        this.addFeatures(value as org.obnezo.model.AbstractFeature)
                    }
                    (ActionType.ADD_ALL) -> {
                        addAllFeatures(value as List<org.obnezo.model.AbstractFeature>)
                    }
                    (ActionType.REMOVE) -> {
                        this.removeFeatures(value as org.obnezo.model.AbstractFeature)
                    }
                    (ActionType.REMOVE_ALL) -> {
                        this.removeAllFeatures()
                    }
                    (ActionType.RENEW_INDEX) -> {
                        // Here value is the child's old key. Example: a feature stored under "a"
                        // whose id becomes "b" calls this with "a", and the entry is moved to "b";
                        // an absent old key does nothing.
                        if (!_features.isEmpty() && _features.containsKey(value as String)) {
                            val obj = _features.get(value)
                            val objNewKey: String? = obj!!.internalGetKey()
                            if (objNewKey == null) {
                                throw Exception("Key newed to null " + obj)
                            }
                            _features.remove(value)
                            _features.put(objNewKey, obj)
                        }
                    }
                    else                -> {
                        throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                    }
                }
            }
            // Unlike features, product operations pass setOpposite and fireEvents through to the
            // internal methods.
            Constants.ref_products -> {
                when (mutationType) {
                    (ActionType.ADD)    -> {
                        this.internal_addProducts(value as org.obnezo.model.Product, setOpposite, fireEvents)
                    }
                    (ActionType.ADD_ALL) -> {
                        internal_addAllProducts(value as List<org.obnezo.model.Product>, setOpposite, fireEvents)
                    }
                    (ActionType.REMOVE) -> {
                        internal_removeProducts(value as org.obnezo.model.Product, setOpposite, fireEvents)
                    }
                    (ActionType.REMOVE_ALL) -> {
                        internal_removeAllProducts(setOpposite, fireEvents)
                    }
                    (ActionType.RENEW_INDEX) -> {
                        // Same re-keying as for features: the entry under the old key is moved to
                        // the product's current key, and a null new key throws.
                        if (!_products.isEmpty() && _products.containsKey(value as String)) {
                            val obj = _products.get(value)
                            val objNewKey: String? = obj!!.internalGetKey()
                            if (objNewKey == null) {
                                throw Exception("Key newed to null " + obj)
                            }
                            _products.remove(value)
                            _products.put(objNewKey, obj)
                        }
                    }
                    else                -> {
                        throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                    }
                }
            }
            else               -> {
                // Any reference name not matched above, including unknown attributes, throws.
                throw Exception("Can not reflexively " + mutationType + " for " + refName + " on " + this)
            }
        }
    }

    /**
     * Caches the key; setGenerated_KMF_ID resets it to null so it is rebuilt.
     */
    override var key_cache: String? = null

    override fun internalGetKey(): String? {
        // While _generated_KMF_ID is null the cache stays null, so every call copies the id again.
        if (key_cache != null) {
            return key_cache
        }
        key_cache = _generated_KMF_ID
        return key_cache
    }

    override fun findProductsByID(key: String): org.obnezo.model.Product? {
        return _products.get(key)
    }

    override fun findFeaturesByID(key: String): org.obnezo.model.AbstractFeature? {
        return _features.get(key)
    }

    /**
     * For productsKey the held feature is returned only when its key equals idP; an unset
     * productsKey or an unknown relation name yields null.
     */
    override fun findByID(relationName: String, idP: String): KMFContainer? {
        when (relationName) {
            Constants.ref_productsKey -> {
                var objFound = getProductsKey()
                if (objFound != null) {
                    if (objFound.internalGetKey() == idP) {
                        return objFound
                    } else {
                        return null
                    }
                }
            }
            Constants.ref_products -> {
                return this.findProductsByID(idP)
            }
            Constants.ref_features -> {
                return this.findFeaturesByID(idP)
            }
            else -> {
            }
        }
        return null
    }

    /**
     * Order is beginVisitElem, products, features, productsKey, endVisitElem. Children of a
     * reference are visited only when beginVisitRef returns true, yet endVisitRef is called either
     * way; productsKey is passed even when null.
     */
    override fun visit(visitor: ModelVisitor,
                       recursive: Boolean,
                       containedReference: Boolean,
                       nonContainedReference: Boolean) {
        visitor.beginVisitElem(this)
        if (containedReference) {
            if (visitor.beginVisitRef(Constants.ref_products, Constants.org_obnezo_model_Product)) {
                for (key in _products.keys) {
                    internal_visit(visitor, _products[key], recursive, containedReference, nonContainedReference, Constants.ref_products)
                }
            }
            visitor.endVisitRef(Constants.ref_products)
            if (visitor.beginVisitRef(Constants.ref_features, Constants.org_obnezo_model_AbstractFeature)) {
                for (key in _features.keys) {
                    internal_visit(visitor, _features[key], recursive, containedReference, nonContainedReference, Constants.ref_features)
                }
            }
            visitor.endVisitRef(Constants.ref_features)
        }
        if (nonContainedReference) {
            if (visitor.beginVisitRef(Constants.ref_productsKey, Constants.org_obnezo_model_Feature)) {
                internal_visit(visitor, this.getProductsKey(), recursive, containedReference, nonContainedReference, Constants.ref_productsKey)
            }
            visitor.endVisitRef(Constants.ref_productsKey)
        }
        visitor.endVisitElem(this)
    }

    /**
     * Visits the raw fields in fixed order, name then identifier.
     */
    override fun visitAttributes(visitor: ModelAttributeVisitor) {
        visitor.visit(_name, Constants.att_name, this)
        visitor.visit(_generated_KMF_ID, Constants.att_generated_KMF_ID, this)
    }

    override fun internal_visit(visitor: ModelVisitor,

                                internalElem: KMFContainer?,
                                recursive: Boolean,
                                containedReference: Boolean,
                                nonContainedReference: Boolean,
                                refName: String) {
        super.internal_visit(visitor, internalElem, recursive, containedReference, nonContainedReference, refName)
    }

    override var internal_readOnlyElem: Boolean = false

    override var internal_recursive_readOnlyElem: Boolean = false

    /**
     * Maps each referring element to the names of the references it uses to reach this one;
     * delete() clears it after advertising REMOVE.
     */
    override var internal_inboundReferences: HashMap<KMFContainer, MutableSet<String>> = HashMap()

    override var internal_deleteInProgress: Boolean = false

    /**
     * Set only as the last step of delete().
     */
    override var internal_is_deleted: Boolean = false

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_PCM
    }

    override fun isDeleted(): Boolean {
        return super.isDeleted()
    }

    override fun eContainer(): KMFContainer? {
        return super.eContainer()
    }

    override var internal_eContainer: KMFContainer? = null

    override var internal_containmentRefName: String? = null

    override fun getRefInParent(): String? {
        return super.getRefInParent()
    }

    /**
     * Receives the removal command a container supplies; delete() runs it.
     */
    override var internal_unsetCmd: org.obnezo.model.pcm.container.RemoveFromContainerCommand? = null

    override fun setInternalReadOnly() {
        super.setInternalReadOnly()
    }

    override fun setInternalRecursiveReadOnly() {
        super.setInternalRecursiveReadOnly()
    }

    /**
     * Read by every set, add and remove method above before any state changes.
     */
    override fun isReadOnly(): Boolean {
        return super.isReadOnly()
    }

    override fun isRecursiveReadOnly(): Boolean {
        return super.isRecursiveReadOnly()
    }

    override var is_root: Boolean = false

    override fun isRoot(): Boolean {
        return super.isRoot()
    }

    override fun findByPath(query: String): KMFContainer? {
        return super.findByPath(query)
    }

    /**
     * Cleared together with key_cache whenever the generated identifier changes.
     */
    override var path_cache: String? = null

    /**
     * This and the remaining visit variants only forward to KMFContainerImpl.
     */
    override fun visitNotContained(visitor: ModelVisitor) {
        super.visitNotContained(visitor)
    }

    override fun visitContained(visitor: ModelVisitor) {
        super.visitContained(visitor)
    }

    override fun visitReferences(visitor: ModelVisitor) {
        super.visitReferences(visitor)
    }

    override fun deepVisitNotContained(visitor: ModelVisitor) {
        super.deepVisitNotContained(visitor)
    }

    override fun deepVisitReferences(visitor: ModelVisitor) {
        super.deepVisitReferences(visitor)
    }

    override fun deepVisitContained(visitor: ModelVisitor) {
        super.deepVisitContained(visitor)
    }

}
