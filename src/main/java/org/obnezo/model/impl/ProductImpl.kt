/*
 * Implements a model element that owns a keyed collection of Cell children and holds one reference
 * to a PCM, keeping both ends of each link in step. Cells live in a concurrent map indexed by each
 * cell's key. Every add, remove and replace path updates that map, the cell's container and
 * inbound references, and can also set or clear the cell's product. The PCM link goes through
 * internal_pcm, which can tell the old and new PCM to drop or add this product. reflexiveMutator
 * lets other elements drive these same paths by reference name, and changing generated_KMF_ID
 * clears cached keys and asks the parent to re-index this element.
 */
package org.obnezo.model.impl

import java.util.Date
import java.util.concurrent.ConcurrentHashMap

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Cell
import org.obnezo.model.PCM
import org.obnezo.model.Product
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.container.RemoveFromContainerCommand
import org.obnezo.model.pcm.container.cleanCacheVisitor
import org.obnezo.model.pcm.util.Constants

class ProductImpl : KMFContainerImpl, Product {

    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    /**
     * Maps each element that points at this one to the reference names it uses; delete clears it
     * after advertiseInboundRefs has run.
     */
    override var internal_inboundReferences: java.util.HashMap<KMFContainer, MutableSet<String>> = java.util.HashMap()
    override var internal_deleteInProgress: Boolean = false
    override var internal_is_deleted: Boolean = false
    override var is_root: Boolean = false
    override var path_cache: String? = null
    /**
     * Filled lazily by internalGetKey and reset to null by the generated_KMF_ID setter.
     */
    override var key_cache: String? = null


    /**
     * Deletion marks the element as in progress, deletes every cell, unlinks the PCM, clears
     * inbound references, detaches from the container and only then sets internal_is_deleted.
     */
    override fun delete() {
        internal_deleteInProgress = true
        // cells returns a fresh copy of the map's values, so changes to _cells made while a cell
        // is deleted do not disturb this loop.
        for (el in cells) {
            el.delete()
        }
        if (pcm != null) {
            (pcm as KMFContainerImpl).removeInboundReference(this, Constants.ref_pcm)
            // The PCM contains this product: it is unlinked, not deleted with it.
            pcm = null
        }
        advertiseInboundRefs(ActionType.REMOVE, this)
        internal_inboundReferences.clear()
        // Holds the command a container supplied through setEContainer, as this class supplies
        // RemoveFromContainerCommand(this, REMOVE, ref_cells, cell) to its cells; it stays null
        // when no container set one.
        if (internal_unsetCmd != null) {
            internal_unsetCmd!!.run()
        }
        internal_is_deleted = true
    }

    override fun withGenerated_KMF_ID(p: String): Product {
        generated_KMF_ID = p
        return this
    }

    /**
     * The default id is the hash code followed by the current time in milliseconds; for hash code
     * 42 and time 1000 it is "421000".
     */
    override var generated_KMF_ID: String? =
    "" + this.hashCode() + Date().time
        set(iP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            if (iP != field) {
                // Read before key_cache is cleared, so oldId is the key the parent currently
                // indexes this element under.
                val oldId = internalGetKey()
                val previousParent = eContainer()
                val previousRefNameInParent = getRefInParent()
                // Clears caches on this element and, recursively, its contained cells, but not on
                // the PCM.
                visit(cleanCacheVisitor, true, true, false)
                key_cache = null
                field = iP
                // The parent moves its entry from oldId to the new key, as the RENEW_INDEX branch
                // of reflexiveMutator does here for cells; a parent without a reference name makes
                // the !! throw.
                previousParent?.reflexiveMutator(ActionType.RENEW_INDEX, previousRefNameInParent!!, oldId, false, false)
            }
        }


    /**
     * ConcurrentHashMap keeps no insertion order, so cells may come back in a different order than
     * they were set or added.
     */
    val _cells: MutableMap<String,Cell> = ConcurrentHashMap()
    override var cells: List<Cell>
        get() = _cells.values.toList()
        set(cellsP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            if (cellsP == null) {
                throw IllegalArgumentException(Constants.LIST_PARAMETER_OF_SET_IS_NULL_EXCEPTION)
            }
            internal_cells(cellsP, true, true)
        }
    /**
     * Replaces the whole collection: existing cells are detached first, then each new cell is
     * keyed, given this as container and has its product set to this.
     */
    fun internal_cells(cellsP: List<Cell>, setOpposite: Boolean, fireEvents: Boolean) {
        if (_cells.values != cellsP) {
            // Old cells have their product cleared without firing events.
            internal_removeAllCells(true, false)
            for (el in cellsP) {
                // A cell without a key aborts the loop, and cells already processed stay attached.
                val elKey = el.internalGetKey() ?: throw Exception(Constants.ELEMENT_HAS_NO_KEY_IN_COLLECTION)
                _cells.put(elKey ,el)
                (el as KMFContainerImpl).addInboundReference(this, Constants.ref_cells)
                el.setEContainer(this, RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_cells, el), Constants.ref_cells)
                el.reflexiveMutator(ActionType.SET, Constants.ref_product, this, false, fireEvents)
            }
        }
    }

    /**
     * Rejects a null or empty key; a cell whose key is already present is skipped and gets no
     * container or inbound reference.
     */
    private fun doAddCells(cellsP: Cell) {
        val _key_ = cellsP.internalGetKey()
        if(_key_ == null || _key_ == "")
        {
            throw Exception(Constants.EMPTY_KEY)
        }
        if (!_cells.containsKey(_key_)) {
            _cells.put(_key_,cellsP)
            (cellsP as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, ActionType.REMOVE, Constants.ref_cells, cellsP), Constants.ref_cells)
            cellsP.addInboundReference(this, Constants.ref_cells)
        }
    }

    override fun addCells(cellsP: Cell) : Product {
        internal_addCells(cellsP, true, true);
        return this
    }

    override fun addAllCells(cellsP: List<Cell>) : Product {
        internal_addAllCells(cellsP, true, true);
        return this
    }

    /**
     * Even when doAddCells skipped a duplicate key, the cell's product is still set to this
     * whenever setOpposite is true.
     */
    private fun internal_addCells(cellsP: Cell, setOpposite: Boolean, fireEvents: Boolean) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        doAddCells(cellsP)
        if (setOpposite) {
            // This class always passes false as setOpposite when it calls another element's
            // reflexiveMutator, so the other side updates only itself.
            cellsP.reflexiveMutator(ActionType.SET, Constants.ref_product, this, false, fireEvents)
        }
    }

    private fun internal_addAllCells(cellsP: List<Cell>, setOpposite: Boolean, fireEvents: Boolean) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        if(setOpposite) {
            for (el in cellsP) {
                doAddCells(el)
                el.reflexiveMutator(ActionType.SET, Constants.ref_product, this, false, fireEvents)
            }
        } else {
            for (el in cellsP) {
                doAddCells(el)
            }
        }
    }

    override fun removeCells(cellsP: Cell) : Product {
        internal_removeCells(cellsP, true, true);
        return this
    }

    override fun removeAllCells() : Product {
        internal_removeAllCells(true, true);
        return this
    }

    private fun internal_removeCells(cellsP: Cell, setOpposite: Boolean, fireEvents: Boolean) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        // Checking size first returns early on an empty map; a cell whose key is not present is
        // ignored.
        if (_cells.size != 0 && _cells.containsKey(cellsP.internalGetKey())) {
            _cells.remove(cellsP.internalGetKey())
            (cellsP as KMFContainerImpl).removeInboundReference(this, Constants.ref_cells) 
            cellsP.setEContainer(null, null, null)
            if (setOpposite) {
                cellsP.reflexiveMutator(ActionType.SET, Constants.ref_product, null, false, fireEvents)
            }
        }
    }

    private fun internal_removeAllCells(setOpposite: Boolean, fireEvents: Boolean) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        // A snapshot copy, so each cell is detached before the map is cleared at the end.
        val temp_els = cells
        if(setOpposite) {
            for (el in temp_els) {
                (el as KMFContainerImpl).removeInboundReference(this, Constants.ref_cells)
                el.setEContainer(null, null, null)
                el.reflexiveMutator(ActionType.SET, Constants.ref_product, null, false, fireEvents)
            }
        } else {
            for (el in temp_els) {
                (el as KMFContainerImpl).removeInboundReference(this, Constants.ref_cells)
                el.setEContainer(null, null, null)
            }
        }
        _cells.clear()
    }

    private var pcmValue: PCM? = null
    override var pcm: PCM?
        get() = pcmValue
        set(pcmP) {
            if (isReadOnly()) {
                throw Exception(Constants.READ_ONLY_EXCEPTION)
            }
            internal_pcm(pcmP, true, true)
        }
    /**
     * Does nothing when the PCM is unchanged. For example, going from PCM A to null with
     * setOpposite true asks A to REMOVE this product from its products, removes the inbound
     * reference on A and stores null.
     */
    fun internal_pcm(pcmP: PCM?, setOpposite: Boolean, fireEvents: Boolean) {
        if (pcmValue != pcmP) {
            if (setOpposite) {
                if (pcmValue != null) {
                    pcmValue!!.reflexiveMutator(ActionType.REMOVE, Constants.ref_products, this, false, fireEvents)
                }
                if (pcmP != null) {
                    pcmP.reflexiveMutator(ActionType.ADD, Constants.ref_products, this, false, fireEvents)
                }
            }
            // A non-null PCM records this product as an inbound reference; the previous PCM's
            // record is removed only when the new value is null.
            if (pcmP != null) {
                (pcmP as KMFContainerImpl).addInboundReference(this, Constants.ref_pcm)
            } else {
                if (pcmValue != null) {
                    (pcmValue as KMFContainerImpl).removeInboundReference(this, Constants.ref_pcm)
                }
            }
            pcmValue = pcmP
        }
    }

    override fun withPcm(ref :PCM) : Product {
        pcm = ref
        return this
    }

    /**
     * Dispatches first on the reference name, then on the mutation type, and passes setOpposite
     * and fireEvents through to the internal methods; an unknown name or type throws.
     */
    override fun reflexiveMutator(mutationType: ActionType, refName : String, value: Any?, setOpposite : Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.att_generated_KMF_ID -> {
                // Any non-String value becomes null, which still goes through the setter's
                // read-only check and re-indexing.
                generated_KMF_ID = value as? String
            }
            Constants.ref_cells -> {
                when (mutationType) {
                    ActionType.ADD -> {
                        internal_addCells(value as Cell, setOpposite, fireEvents)
                    }
                    ActionType.ADD_ALL ->{
                        internal_addAllCells(value as List<Cell>, setOpposite, fireEvents)
                    }
                    ActionType.REMOVE -> {
                        internal_removeCells(value as Cell, setOpposite, fireEvents)
                    }
                    ActionType.REMOVE_ALL ->{
                        internal_removeAllCells(setOpposite, fireEvents)
                    }
                    ActionType.RENEW_INDEX -> {
                        // value is the old key: move the cell to the key it reports now
                        if (_cells.size != 0 && _cells.containsKey(value)) {
                            // For example, a cell stored under "a" that now reports "b" is removed
                            // from "a" and put under "b"; a null new key throws.
                            val obj = _cells[value]
                            val objNewKey = obj!!.internalGetKey() ?: throw Exception("Key newed to null " + obj)
                            _cells.remove(value)
                            _cells.put(objNewKey, obj)
                        }
                    }
                    else -> {
                        throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                    }

                }
            }
            Constants.ref_pcm -> {
                when (mutationType) {
                    ActionType.SET -> {
                        internal_pcm(value as? PCM, setOpposite, fireEvents)
                    }
                    ActionType.REMOVE -> {
                        // REMOVE clears the PCM whatever value is given.
                        internal_pcm(null, setOpposite, fireEvents)
                    }
                    ActionType.ADD -> {
                        // ADD behaves the same as SET for this single-valued reference.
                        internal_pcm(value as? PCM, setOpposite, fireEvents)
                    }
                    ActionType.RENEW_INDEX -> {
                    }
                    else -> {
                        throw Exception(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + mutationType)
                    }

                }
            }
            else -> {
                throw Exception("Can not reflexively " + mutationType + " for " + refName + " on " + this)
            }
        }
    }

    /**
     * While generated_KMF_ID is null, the cache stays null and is recomputed on each call.
     */
    override fun internalGetKey(): String? {
        if (key_cache != null) {
            return key_cache
        }
        key_cache = generated_KMF_ID
        return key_cache
    }

    override fun findCellsByID(key: String): Cell? {
        return _cells.get(key)
    }

    override fun findByID(relationName: String, idP: String): 
KMFContainer? {
        when (relationName) {
            Constants.ref_cells -> {
                return findCellsByID(idP)
            }
            Constants.ref_pcm -> {
                val objFound = pcm
                // The PCM matches only when its own key equals idP; any other relation name gives
                // null.
                if (objFound != null && objFound.internalGetKey() == idP) {
                    return objFound
                }
                return null
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Cells are visited only when containedReference is true and the PCM only when
     * nonContainedReference is true; endVisitRef is called even when beginVisitRef returns false.
     */
    override fun visit(visitor: ModelVisitor, recursive : Boolean, containedReference : Boolean, nonContainedReference : Boolean) {
        visitor.beginVisitElem(this)
		if(containedReference) {
            if (visitor.beginVisitRef(Constants.ref_cells, Constants.org_obnezo_model_Cell)) {
                for (key in _cells.keys) {
                    internal_visit(visitor, _cells[key], recursive, containedReference, nonContainedReference, Constants.ref_cells)
                }
            }
            visitor.endVisitRef(Constants.ref_cells)
        }
		
		if(nonContainedReference) {
            if (visitor.beginVisitRef(Constants.ref_pcm, Constants.org_obnezo_model_PCM)) {
                internal_visit(visitor, pcm, recursive, containedReference, nonContainedReference, Constants.ref_pcm)
            }
            visitor.endVisitRef(Constants.ref_pcm)

        }
        visitor.endVisitElem(this)
    }
		
    override fun visitAttributes(visitor: ModelAttributeVisitor) {
		// generated_KMF_ID is the only attribute reported to the visitor.
		visitor.visit(generated_KMF_ID, Constants.att_generated_KMF_ID, this)
    }

    override fun metaClassName(): String { 
        return Constants.org_obnezo_model_Product
    }

}
