/*
 * Declares the factory contract for the PCM model, extending KMFFactory. Each create method takes
 * no arguments and returns an object of one model type, covering the matrix itself, its products
 * and features, cells, and the various kinds of value. Implementations supply the concrete classes
 * behind these interfaces.
 */
package org.obnezo.model.pcm.factory

import org.kevoree.modeling.api.KMFFactory
import org.obnezo.model.AbstractFeature
import org.obnezo.model.BooleanValue
import org.obnezo.model.Cell
import org.obnezo.model.Conditional
import org.obnezo.model.DateValue
import org.obnezo.model.Dimension
import org.obnezo.model.Feature
import org.obnezo.model.FeatureGroup
import org.obnezo.model.IntegerValue
import org.obnezo.model.Multiple
import org.obnezo.model.NotApplicable
import org.obnezo.model.NotAvailable
import org.obnezo.model.PCM
import org.obnezo.model.Partial
import org.obnezo.model.Product
import org.obnezo.model.RealValue
import org.obnezo.model.StringValue
import org.obnezo.model.Unit
import org.obnezo.model.Value
import org.obnezo.model.Version

interface PcmFactory : KMFFactory {

    fun createPCM(): PCM

    fun createProduct(): Product

    fun createAbstractFeature(): AbstractFeature

    fun createFeature(): Feature

    fun createFeatureGroup(): FeatureGroup

    fun createCell(): Cell

    fun createValue(): Value

    fun createIntegerValue(): IntegerValue

    fun createStringValue(): StringValue

    fun createRealValue(): RealValue

    fun createBooleanValue(): BooleanValue

    fun createMultiple(): Multiple

    fun createNotAvailable(): NotAvailable

    fun createConditional(): Conditional

    fun createPartial(): Partial

    fun createDateValue(): DateValue

    fun createVersion(): Version

    fun createDimension(): Dimension

    fun createNotApplicable(): NotApplicable

    /**
     * Unit here is the imported model type, which shadows Kotlin's built-in Unit throughout this
     * file.
     */
    fun createUnit(): Unit

    /**
     * Returns a plain String, separate from createVersion, which yields a Version model object.
     */
    fun getVersion(): String

}
