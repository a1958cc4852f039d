/*
 * Extends AbstractFeatureImpl with a key-indexed set of cells that this feature references but
 * does not contain; each cell's feature field is the other side. Adding or removing a cell updates
 * the map and the cell's inbound records. It then sets or clears the cell's feature with
 * setOpposite false, so the cell does not call back. A cell whose ID changes sends RENEW_INDEX
 * with its old key, and its entry moves to the new one.
 */
package org.obnezo.model.impl

import java.util.concurrent.ConcurrentHashMap

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.Cell
import org.obnezo.model.Feature
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.util.Constants

@Suppress("UNCHECKED_CAST")
class FeatureImpl : AbstractFeatureImpl(), Feature {

    /**
     * The cells are not contained, so they are only unlinked.
     */
    override fun delete() {
        // Each cell's feature is cleared before the base delete unlinks the parent group.
        removeAllCells()
        super.delete()
    }

    /**
     * The cells of this feature, keyed by their internalGetKey; each cell's feature is the opposite.
     */
    val _cells: MutableMap<String, Cell> = ConcurrentHashMap()
    override var cells: List<Cell>
        get() = _cells.values.toList()
        set(cellsP) {
            if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
            // Any replacement removes every cell first, then adds the new list in order, setting
            // opposites.
            if (_cells.values != cellsP) {
                internal_removeAllCells(true, true)
                internal_addAllCells(cellsP, true, true)
            }
        }

    override fun addCells(cells: Cell): Feature {
        internal_addCells(cells, true, true)
        return this
    }

    override fun addAllCells(cells: List<Cell>): Feature {
        internal_addAllCells(cells, true, true)
        return this
    }

    override fun removeCells(cells: Cell): Feature {
        internal_removeCells(cells, true, true)
        return this
    }

    override fun removeAllCells(): Feature {
        internal_removeAllCells(true, true)
        return this
    }

    private fun internal_addCells(cellsP: Cell, setOpposite: Boolean, fireEvents: Boolean) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        // The key is read once and stored; a later ID change must come back as RENEW_INDEX.
        val _key_ = cellsP.internalGetKey()
        if (_key_ == null || _key_ == "") {
            throw Exception(Constants.EMPTY_KEY)
        }
        // A cell whose key is already present is ignored, even if it is a different object.
        if (!_cells.containsKey(_key_)) {
            _cells.put(_key_, cellsP)
            (cellsP as KMFContainerImpl).addInboundReference(this, Constants.ref_cells)
            if (setOpposite) {
                // With setOpposite false, the cell only stores this feature and does not call
                // back.
                cellsP.reflexiveMutator(ActionType.SET, Constants.ref_feature, this, false, fireEvents)
            }
        }
    }

    private fun internal_addAllCells(cellsP: List<Cell>, setOpposite: Boolean, fireEvents: Boolean) {
        for (el in cellsP) {
            internal_addCells(el, setOpposite, fireEvents)
        }
    }

    private fun internal_removeCells(cellsP: Cell, setOpposite: Boolean, fireEvents: Boolean) {
        if (isReadOnly()) throw Exception(Constants.READ_ONLY_EXCEPTION)
        // The entry is found by the cell's current key; if nothing is stored under that key,
        // nothing else happens.
        if (_cells.remove(cellsP.internalGetKey()) != null) {
            (cellsP as KMFContainerImpl).removeInboundReference(this, Constants.ref_cells)
            if (setOpposite) {
                cellsP.reflexiveMutator(ActionType.SET, Constants.ref_feature, null, false, fireEvents)
            }
        }
    }

    private fun internal_removeAllCells(setOpposite: Boolean, fireEvents: Boolean) {
        // Iterates the list copy from cells, since each removal changes the map.
        for (el in cells) {
            internal_removeCells(el, setOpposite, fireEvents)
        }
    }

    override fun findCellsByID(key: String): Cell? {
        return _cells.get(key)
    }

    override fun reflexiveMutator(mutationType: ActionType, refName: String, value: Any?, setOpposite: Boolean, fireEvents: Boolean) {
        when (refName) {
            Constants.ref_cells -> {
                when (mutationType) {
                    ActionType.ADD -> internal_addCells(value as Cell, setOpposite, fireEvents)
                    ActionType.ADD_ALL -> internal_addAllCells(value as List<Cell>, setOpposite, fireEvents)
                    ActionType.REMOVE -> internal_removeCells(value as Cell, setOpposite, fireEvents)
                    ActionType.REMOVE_ALL -> internal_removeAllCells(setOpposite, fireEvents)
                    ActionType.RENEW_INDEX -> {
                        // value is the old key: move the cell to the key it reports now
                        val obj = _cells.remove(value as String)
                        if (obj != null) {
                            // Example: after CellImpl changes its ID from "c1" to "c2", it sends
                            // "c1" here, and the cell moves from "c1" to "c2". A null new key
                            // throws after the old entry is gone.
                            _cells.put(obj.internalGetKey() ?: throw Exception("Key newed to null " + obj), obj)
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
        return if (relationName == Constants.ref_cells) findCellsByID(idP) else super.findByID(relationName, idP)
    }

    override fun visitFeatureRefs(visitor: ModelVisitor, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean) {
        // parentGroup is reported before cells, and both only when nonContainedReference is set.
        super.visitFeatureRefs(visitor, recursive, containedReference, nonContainedReference)
        if (nonContainedReference) {
            if (visitor.beginVisitRef(Constants.ref_cells, Constants.org_obnezo_model_Cell)) {
                for (key in _cells.keys) {
                    internal_visit(visitor, _cells[key], recursive, containedReference, nonContainedReference, Constants.ref_cells)
                }
            }
            visitor.endVisitRef(Constants.ref_cells)
        }
    }

    override fun metaClassName(): String {
        return Constants.org_obnezo_model_Feature
    }
}
