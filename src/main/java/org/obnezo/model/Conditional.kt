/*
 * Declares a Value that pairs another Value with a condition Value; because both parts are Values,
 * conditionals can nest.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Conditional : KMFContainer, Value {
	fun getValue(): Value?
	fun setValue(value: Value?)
	fun withValue(value: Value): Conditional

	fun getCondition(): Value?
	fun setCondition(condition: Value?)
	fun withCondition(condition: Value): Conditional
}
