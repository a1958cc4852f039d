/*
 * Declares a named model element with a generated identifier and a link to its enclosing
 * FeatureGroup.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface AbstractFeature : KMFContainer {
	fun getName(): String?
	fun setName(name: String?)
	fun withName(name: String): AbstractFeature

	fun getGenerated_KMF_ID(): String?
	fun setGenerated_KMF_ID(generated_KMF_ID: String?)
	fun withGenerated_KMF_ID(generated_KMF_ID: String): AbstractFeature

	/**
	 * The with-forms take only non-null values, so a link can be cleared only through the setter.
	 */
	fun getParentGroup(): FeatureGroup?
	fun setParentGroup(parentGroup: FeatureGroup?)
	fun withParentGroup(parentGroup: FeatureGroup): AbstractFeature
}
