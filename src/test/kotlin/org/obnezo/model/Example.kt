/*
 * Builds a matrix with two products and two features through the factory, serializes it to JSON
 * and loads it back. It then prints whether the loaded copy is deep-equal to the original, and
 * lists each product id, feature name and cell content.
 */
package org.obnezo.model

import org.obnezo.model.pcm.factory.DefaultPcmFactory

// The README's example: a small matrix to JSON and back.
fun main() {
    val factory = DefaultPcmFactory()
    val pcm = factory.createPCM().withName("Phones")
    val price = factory.createFeature().withName("Price") as Feature
    val os = factory.createFeature().withName("OS") as Feature
    pcm.addFeatures(price).addFeatures(os)
    for ((name, euros, system) in listOf(Triple("A1", 199, "Droid"), Triple("B2", 249, "Fruit"))) {
        val product = factory.createProduct().withGenerated_KMF_ID(name)
        pcm.addProducts(product)
        // Each cell keeps the price as text in its content and the same number as an IntegerValue
        // interpretation; for A1 these are "199" and 199.
        product.addCells(factory.createCell().withContent("$euros").withFeature(price)
            .withInterpretation(factory.createIntegerValue().withValue(euros)))
        product.addCells(factory.createCell().withContent(system).withFeature(os)
            .withInterpretation(factory.createStringValue().withValue(system)))
    }
    // Rooting comes only after every product and cell is attached.
    factory.root(pcm)
    val json = factory.createJSONSerializer().serialize(pcm)!!
    println(json)
    // The loader returns a list of models, and the first one is taken as the PCM.
    val loaded = factory.createJSONLoader().loadModelFromString(json)!!.first() as PCM
    println("Loaded " + loaded.getName() + ", equal to the original: " + loaded.deepModelEquals(pcm))
    for (product in loaded.getProducts()) {
        for (cell in product.cells) {
            println(product.generated_KMF_ID + " / " + (cell.getFeature() as Feature).getName() + " = " + cell.getContent())
        }
    }
}
