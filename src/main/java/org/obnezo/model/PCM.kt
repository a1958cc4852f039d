package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface PCM : KMFContainer {

    /**
     * May be null, but withName accepts only a non-null String; set null through this property.
     */
    var name: String?

    fun withName(p: String): PCM

    /**
     * Getter pour "generated_KMF_ID"
     */
    var generated_KMF_ID: String?

    fun withGenerated_KMF_ID(p: String): PCM

    var products: List<Product>

    /**
     * Each mutator returns a PCM, so calls can be chained.
     */
    fun addProducts(products: Product): PCM

    fun addAllProducts(products: List<Product>): PCM

    fun removeProducts(products: Product): PCM

    fun removeAllProducts(): PCM

    fun findProductsByID(key: String): Product?

    var features: List<AbstractFeature>

    fun addFeatures(features: AbstractFeature): PCM

    fun addAllFeatures(features: List<AbstractFeature>): PCM

    fun removeFeatures(features: AbstractFeature): PCM

    fun removeAllFeatures(): PCM

    fun findFeaturesByID(key: String): AbstractFeature?

    var productsKey: Feature?

    fun withProductsKey(ref: Feature): PCM

}
