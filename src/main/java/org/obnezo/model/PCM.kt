/*
 * Declares a model root with a name, a generated ID, lists of products and features, and a key
 * feature reference. Each list has set, add, add-all, remove, remove-all and find-by-key methods.
 * The add, remove and with methods return the PCM, so calls can be chained.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface PCM : KMFContainer {

    /**
     * May be null, but withName accepts only a non-null String; set null through setName.
     */
    fun getName(): String?
    fun setName(name: String?)

    fun withName(p: String): PCM

    /**
     * Getter pour "generated_KMF_ID"
     */
    fun getGenerated_KMF_ID(): String?
    fun setGenerated_KMF_ID(generated_KMF_ID: String?)

    /**
     * Takes only a non-null String, so a null ID must go through setGenerated_KMF_ID.
     */
    fun withGenerated_KMF_ID(p: String): PCM

    fun getProducts(): List<Product>
    fun setProducts(products: List<Product>)

    fun addProducts(products: Product): PCM

    fun addAllProducts(products: List<Product>): PCM

    fun removeProducts(products: Product): PCM

    fun removeAllProducts(): PCM

    fun findProductsByID(key: String): Product?

    fun getFeatures(): List<AbstractFeature>
    fun setFeatures(features: List<AbstractFeature>)

    fun addFeatures(features: AbstractFeature): PCM

    fun addAllFeatures(features: List<AbstractFeature>): PCM

    fun removeFeatures(features: AbstractFeature): PCM

    fun removeAllFeatures(): PCM

    fun findFeaturesByID(key: String): AbstractFeature?

    fun getProductsKey(): Feature?
    fun setProductsKey(productsKey: Feature?)

    /**
     * Takes only a non-null Feature; clear the key through setProductsKey(null).
     */
    fun withProductsKey(ref: Feature): PCM

}
