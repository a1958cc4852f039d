/*
 * Declares a model element with an optional ID, a list of cells and an optional PCM reference.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Product : KMFContainer {


    var generated_KMF_ID: String?

    fun withGenerated_KMF_ID(p: String): Product

    var cells: List<Cell>

    /**
     * The add and remove methods return the Product, so calls can be chained.
     */
    fun addCells(cells: Cell): Product

    fun addAllCells(cells: List<Cell>): Product

    fun removeCells(cells: Cell): Product

    fun removeAllCells(): Product

    fun findCellsByID(key: String): Cell?

    var pcm: PCM?

    fun withPcm(ref: PCM): Product
}
