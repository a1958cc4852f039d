/*
 * Model value that stores a date as nullable text, not a parsed date type.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface DateValue : KMFContainer, Value {

    var value : String?
    fun withValue(p : String):DateValue
}
