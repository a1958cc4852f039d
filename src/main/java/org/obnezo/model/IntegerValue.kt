/*
 * Model value that holds a nullable Int, set through withValue, which returns an IntegerValue.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface IntegerValue : KMFContainer, Value {

    var value : Int?
    fun withValue(p : Int):IntegerValue
}
