/*
 * Builds a tree of features: subFeatures can hold plain Features or nested FeatureGroups, since
 * both extend AbstractFeature.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface FeatureGroup : KMFContainer, AbstractFeature {

    var subFeatures : List<AbstractFeature>
    fun addSubFeatures(subFeatures : AbstractFeature) : FeatureGroup
    fun addAllSubFeatures(subFeatures : List<AbstractFeature>) : FeatureGroup
    fun removeSubFeatures(subFeatures : AbstractFeature) : FeatureGroup
    fun removeAllSubFeatures() : FeatureGroup
    /**
     * String-key lookup whose nullable result allows for a missing child.
     */
    fun findSubFeaturesByID(key : String) : AbstractFeature?
}
