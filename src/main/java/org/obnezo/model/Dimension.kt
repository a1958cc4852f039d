/*
 * Marker model type that is a Value and KMFContainer but declares no members of its own.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Dimension : KMFContainer, Value {

}
