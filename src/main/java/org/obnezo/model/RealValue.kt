/*
 * Declares a Value that holds an optional Double and has a chainable setter.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface RealValue : KMFContainer, Value {


    var value: Double?

    fun withValue(p: Double): RealValue
}
