/*
 * Declares a Value that holds an optional String and has a chainable setter.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface StringValue : KMFContainer, Value {


    var value: String?

    fun withValue(p: String): StringValue
}
