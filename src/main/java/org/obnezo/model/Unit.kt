/*
 * Declares a Value that pairs an optional unit string with an optional wrapped Value.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Unit : KMFContainer, Value {


    var unit: String?

    fun withUnit(p: String): Unit

    var value: Value?

    fun withValue(ref: Value): Unit
}
