/*
 * Model feature that owns a list of cells, edited through add, remove and key-lookup methods that
 * each return a Feature.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Feature : KMFContainer, AbstractFeature {

    var cells : List<Cell>
    fun addCells(cells : Cell) : Feature
    fun addAllCells(cells : List<Cell>) : Feature
    fun removeCells(cells : Cell) : Feature
    fun removeAllCells() : Feature
    fun findCellsByID(key : String) : Cell?
}
