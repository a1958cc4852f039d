/*
 * Declares a Value variant whose payload is a nullable Boolean.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface BooleanValue : KMFContainer, Value {
	fun getValue(): Boolean?
	fun setValue(value: Boolean?)
	fun withValue(value: Boolean): BooleanValue
}
