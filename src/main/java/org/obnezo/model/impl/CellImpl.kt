/*
 * Models one cell: two text fields, a generated ID used as its key, a contained interpretation
 * Value, and links to a Feature and a Product. Each link is kept in step with the other side. The
 * feature and product setters run through internal_feature and internal_product, which tell the
 * other element to add or drop this cell and update the inbound-reference records.
 * reflexiveMutator sends name-based changes to the same code. delete unlinks everything before
 * running the container's remove command. visit reports the interpretation as contained and the
 * other two as plain references.
 */
package org.obnezo.model.impl

import java.util.Date

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Cell
import org.obnezo.model.Feature
import org.obnezo.model.Product
import org.obnezo.model.Value
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.container.RemoveFromContainerCommand
import org.obnezo.model.pcm.container.cleanCacheVisitor
import org.obnezo.model.pcm.util.Constants

class CellImpl : KMFContainerImpl, Cell {

    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    /**
     * Lists each element that references this cell, with the names it uses; for example, after a
     * feature adds this cell, that feature appears here under ref_cells.
     */
    override var internal_inboundReferences: java.util.HashMap<KMFContainer, MutableSet<String>> = java.util.HashMap()
    override var internal_deleteInProgress: Boolean = false
    override var internal_is_deleted: Boolean = false
    override var is_root: Boolean = false
    override var path_cache: String? = null
    override var key_cache: String? = null

    /**
     * The interpretation is contained and goes with the cell; the feature and the product are
     * only unlinked, and unlinking the product takes the cell out of it.
     */
    override fun delete() {
        // Raised before any unlinking; internal_is_deleted is set only at the very end.
        internal_deleteInProgress = true
        // The interpretation is deleted first, while this cell is still its container.
        _interpretation?.delete()
        if (_feature != null) {
            (_feature as KMFContainerImpl).removeInboundReference(this, Constants.ref_feature)
            // setFeature(null) makes the feature drop this cell from its cells, found by the
            // cell's current key. It throws if this cell is read-only.
            setFeature(null)
        }
        if (_product != null) {
            (_product as KMFContainerImpl).removeInboundReference(this, Constants.ref_product)
            // setProduct(null) likewise tells the product to REMOVE this cell from its cells.
            setProduct(null)
        }
        // Remaining referrers are told of the removal before their record is cleared.
        advertiseInboundRefs(ActionType.REMOVE, this)
        internal_inboundReferences.clear()
        // Runs the remove command the current container registered through setEContainer, if there
        // is one.
        internal_unsetCmd?.run()
        internal_is_deleted = true
    }

    /**
     * _content and _rawContent are independent: nothing here derives one from the other. Both
     * start at Constants.STRING_DEFAULTVAL.
     */
    private var _content: String? = Constants.STRING_DEFAULTVAL

    override fun getContent(): String? {
        return _content
    }

    override fun setContent(content: String?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        _content = content
    }

    override fun withContent(content: String): Cell {
        setContent(content)
        return this
    }

    private var _rawContent: String? = Constants.STRING_DEFAULTVAL

    override fun getRawContent(): String? {
        return _rawContent
    }

    override fun setRawContent(rawContent: String?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        _rawContent = rawContent
    }

    override fun withRawContent(rawContent: String): Cell {
        setRawContent(rawContent)
        return this
    }

    /**
     * Built by appending the current time in milliseconds to the identity hash code as text.
     */
    private var _generated_KMF_ID: String? = "" + this.hashCode() + Date().time

    override fun getGenerated_KMF_ID(): String? {
        return _generated_KMF_ID
    }

    override fun setGenerated_KMF_ID(generated_KMF_ID: String?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        if (generated_KMF_ID != _generated_KMF_ID) {
            // The product finds this cell under its old key and moves it to the new one; the
            // feature keys its cells too.
            val oldId = internalGetKey()
            val previousParent = eContainer()
            val previousRefNameInParent = getRefInParent()
            // Caches of this cell and its contained interpretation are cleared while oldId still
            // holds the old key. key_cache is then reset so internalGetKey returns the new ID.
            visit(cleanCacheVisitor, true, true, false)
            key_cache = null
            _generated_KMF_ID = generated_KMF_ID
            previousParent?.reflexiveMutator(ActionType.RENEW_INDEX, previousRefNameInParent!!, oldId, false, false)
            // Example: if the ID changes from "c1" to "c2", FeatureImpl moves its entry from "c1"
            // to "c2". Without this call, findCellsByID("c2") on the feature would return null.
            _feature?.reflexiveMutator(ActionType.RENEW_INDEX, Constants.ref_cells, oldId, false, false)
        }
    }

    override fun withGenerated_KMF_ID(generated_KMF_ID: String): Cell {
        setGenerated_KMF_ID(generated_KMF_ID)
        return this
    }

    private var _feature: Feature? = null

    override fun getFeature(): Feature? {
        return _feature
    }

    override fun setFeature(feature: Feature?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        internal_feature(feature, true, true)
    }

    /**
     * The feature's cells are told with setOpposite false, so it does not call back.
     */
    fun internal_feature(featureP: Feature?, setOpposite: Boolean, fireEvents: Boolean) {
        // Setting the feature already held does nothing.
        if (_feature != featureP) {
            if (setOpposite) {
                _feature?.reflexiveMutator(ActionType.REMOVE, Constants.ref_cells, this, false, fireEvents)
                // The new feature is told with setOpposite false, so FeatureImpl only records the
                // cell and does not call back.
                featureP?.reflexiveMutator(ActionType.ADD, Constants.ref_cells, this, false, fireEvents)
            }
            // The new feature records this cell as a referrer under ref_feature; the old feature's
            // record is dropped here only when clearing.
            if (featureP != null) {
                (featureP as KMFContainerImpl).addInboundReference(this, Constants.ref_feature)
            } else if (_feature != null) {
                (_feature as KMFContainerImpl).removeInboundReference(this, Constants.ref_feature)
            }
            _feature = featureP
        }
    }

    override fun withFeature(feature: Feature): Cell {
        setFeature(feature)
        return this
    }

    private var _interpretation: Value? = null

    override fun getInterpretation(): Value? {
        return _interpretation
    }

    /**
     * Contained: the value leaves its previous container. Unsetting the old one runs its remove
     * command, which calls back with null.
     */
    override fun setInterpretation(interpretation: Value?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        val old = _interpretation
        // Setting the same value again leaves every container untouched.
        if (old != interpretation) {
            if (old != null) {
                (old as KMFContainerImpl).removeInboundReference(this, Constants.ref_interpretation)
                // The old value loses its container before the new one gains this cell.
                // _interpretation is assigned only after both steps.
                old.setEContainer(null, null, null)
            }
            if (interpretation != null) {
                (interpretation as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_interpretation, interpretation), Constants.ref_interpretation)
                interpretation.addInboundReference(this, Constants.ref_interpretation)
            }
            _interpretation = interpretation
        }
    }

    override fun withInterpretation(interpretation: Value): Cell {
        setInterpretation(interpretation)
        return this
    }

    private var _product: Product? = null

    override fun getProduct(): Product? {
        return _product
    }

    override fun setProduct(product: Product?) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        internal_product(product, true, true)
    }

    /**
     * The product contains its cells: telling it to add this cell moves the cell there.
     */
    fun internal_product(productP: Product?, setOpposite: Boolean, fireEvents: Boolean) {
        // Setting the product already held does nothing.
        if (_product != productP) {
            if (setOpposite) {
                _product?.reflexiveMutator(ActionType.REMOVE, Constants.ref_cells, this, false, fireEvents)
                productP?.reflexiveMutator(ActionType.ADD, Constants.ref_cells, this, false, fireEvents)
            }
            // The new product records this cell as a referrer under ref_product; the old product's
            // record is dropped here only when clearing.
            if (productP != null) {
                (productP as KMFContainerImpl).addInboundReference(this, Constants.ref_product)
            } else if (_product != null) {
                (_product as KMFContainerImpl).removeInboundReference(this, Constants.ref_product)
            }
            _product = productP
        }
    }

    override fun withProduct(product: Product): Cell {
        setProduct(product)
        return this
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            // Text attributes go through a safe cast, so a value that is not a String stores null.
            Constants.att_content -> {
                setContent(value as? String)
            }
            Constants.att_rawContent -> {
                setRawContent(value as? String)
            }
            Constants.att_generated_KMF_ID -> {
                setGenerated_KMF_ID(value as? String)
            }
            Constants.ref_feature, Constants.ref_product, Constants.ref_interpretation -> {
                // Single references: ADD behaves like SET, and REMOVE clears only the element held.
                val held = when (refName) { Constants.ref_feature -> _feature; Constants.ref_product -> _product; else -> _interpretation }
                val valueP = when (mutationType) {
                    ActionType.SET, ActionType.ADD -> value
                    // Example: with feature F1 held, REMOVE with F2 returns and changes nothing;
                    // REMOVE with F1 clears the link.
                    ActionType.REMOVE -> if (value == held) null else return
                    // Single references are not indexed by key, so there is nothing to renew.
                    ActionType.RENEW_INDEX -> return
                    else -> throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                }
                when (refName) {
                    // Feature and product go to their internal_ functions, which skip the
                    // read-only check and honour setOpposite. The interpretation goes through
                    // setInterpretation, which checks read-only and ignores setOpposite and
                    // fireEvents.
                    Constants.ref_feature -> internal_feature(valueP as? Feature, setOpposite, fireEvents)
                    Constants.ref_product -> internal_product(valueP as? Product, setOpposite, fireEvents)
                    else -> setInterpretation(valueP as? Value)
                }
            }
            else -> {
                // Any name not handled above throws.
                throw Exception("Can not reflexively " + mutationType + " for " + refName + " on " + this)
            }
        }
    }

    /**
     * The key is the generated ID, cached on first use. A null ID is read again on every call.
     */
    override fun internalGetKey(): String? {
        if (key_cache != null) {
            return key_cache
        }
        key_cache = _generated_KMF_ID
        return key_cache
    }

    override fun findByID(relationName: String, idP: String): KMFContainer? {
        val objFound: KMFContainer? = when (relationName) {
            Constants.ref_feature -> _feature
            Constants.ref_product -> _product
            Constants.ref_interpretation -> _interpretation
            else -> null
        }
        // A match needs the held element's key to equal idP. For example, with a feature keyed
        // "f1", asking for "f1" returns it and asking for "f2" gives null.
        return if (objFound != null && objFound.internalGetKey() == idP) objFound else null
    }

    override fun visit(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        visitor.beginVisitElem(this)
        // The interpretation is contained, so it is visited only with containedReference.
        if (containedReference) {
            if (visitor.beginVisitRef(Constants.ref_interpretation, Constants.org_obnezo_model_Value)) {
                internal_visit(visitor, _interpretation, recursive, containedReference, nonContainedReference, Constants.ref_interpretation)
            }
            visitor.endVisitRef(Constants.ref_interpretation)
        }
        // Feature and product are plain references, visited in that order and only with
        // nonContainedReference. endVisitRef runs even when beginVisitRef declines.
        if (nonContainedReference) {
            if (visitor.beginVisitRef(Constants.ref_feature, Constants.org_obnezo_model_Feature)) {
                internal_visit(visitor, _feature, recursive, containedReference, nonContainedReference, Constants.ref_feature)
            }
            visitor.endVisitRef(Constants.ref_feature)
            if (visitor.beginVisitRef(Constants.ref_product, Constants.org_obnezo_model_Product)) {
                internal_visit(visitor, _product, recursive, containedReference, nonContainedReference, Constants.ref_product)
            }
            visitor.endVisitRef(Constants.ref_product)
        }
        visitor.endVisitElem(this)
    }

    override fun visitAttributes(visitor: ModelAttributeVisitor) {
        // Reported in the order content, raw content, generated ID.
        visitor.visit(_content, Constants.att_content, this)
        visitor.visit(_rawContent, Constants.att_rawContent, this)
        visitor.visit(_generated_KMF_ID, Constants.att_generated_KMF_ID, this)
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Cell
    }
}
