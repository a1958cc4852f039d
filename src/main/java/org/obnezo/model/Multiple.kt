/*
 * Declares a Value that is also a container holding an ordered list of sub-values.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Multiple : KMFContainer, Value {

    var subvalues: List<Value>

    fun addSubvalues(subvalues: Value): Multiple

    fun addAllSubvalues(subvalues: List<Value>): Multiple

    fun removeSubvalues(subvalues: Value): Multiple

    fun removeAllSubvalues(): Multiple

    /**
     * Looks a sub-value up by key; the result may be null.
     */
    fun findSubvaluesByID(key: String): Value?

}
