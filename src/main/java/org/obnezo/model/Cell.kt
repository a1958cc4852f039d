/*
 * Declares an element that ties one Product to one Feature, storing two text forms of its content
 * and an interpreted Value.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface Cell : KMFContainer {
	fun getContent(): String?
	fun setContent(content: String?)
	fun withContent(content: String): Cell

	fun getRawContent(): String?
	fun setRawContent(rawContent: String?)
	fun withRawContent(rawContent: String): Cell

	fun getGenerated_KMF_ID(): String?
	fun setGenerated_KMF_ID(generated_KMF_ID: String?)
	fun withGenerated_KMF_ID(generated_KMF_ID: String): Cell

	fun getFeature(): Feature?
	fun setFeature(feature: Feature?)
	fun withFeature(feature: Feature): Cell

	/**
	 * The interpretation is typed as the general Value interface, so it can hold a BooleanValue, a
	 * Conditional or any other Value subtype.
	 */
	fun getInterpretation(): Value?
	fun setInterpretation(interpretation: Value?)
	fun withInterpretation(interpretation: Value): Cell

	fun getProduct(): Product?
	fun setProduct(product: Product?)
	fun withProduct(product: Product): Cell
}
