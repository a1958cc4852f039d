/*
 * Declares a model element that is itself a Value and wraps another optional Value.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Partial : KMFContainer, Value {


    var value: Value?

    fun withValue(ref: Value): Partial
}
