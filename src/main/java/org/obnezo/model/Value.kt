package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Value : KMFContainer
{
    // Nullable, though withGenerated_KMF_ID accepts only non-null ids and returns a Value.
    open public var generated_KMF_ID : String?
    open public fun withGenerated_KMF_ID(p : String) : Value
}
