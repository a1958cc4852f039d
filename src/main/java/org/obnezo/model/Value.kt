/*
 * Declares a KMF container type exposing a nullable string identifier.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Value : KMFContainer
{
    var generated_KMF_ID : String?
    fun withGenerated_KMF_ID(p : String) : Value
}
