/*
 * Checks that the factory builds each of the twenty element types both through its own create
 * method and through create with a full meta-class name. Both routes must give the same class, and
 * names the factory does not know must give null.
 */
package org.obnezo.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.obnezo.model.pcm.factory.DefaultPcmFactory
import org.obnezo.model.pcm.util.Constants

class FactoryTest {

    private val factory = DefaultPcmFactory()

    @Test
    fun everyElementTypeIsCreatedByItsMethodAndByName() {
        // This list must follow the same order as names below, because both are read by one index.
        val created = listOf(factory.createPCM(), factory.createProduct(), factory.createAbstractFeature(),
            factory.createFeature(), factory.createFeatureGroup(), factory.createCell(), factory.createValue(),
            factory.createIntegerValue(), factory.createStringValue(), factory.createRealValue(),
            factory.createBooleanValue(), factory.createMultiple(), factory.createNotAvailable(),
            factory.createConditional(), factory.createPartial(), factory.createDateValue(), factory.createVersion(),
            factory.createDimension(), factory.createNotApplicable(), factory.createUnit())
        val names = listOf("PCM", "Product", "AbstractFeature", "Feature", "FeatureGroup", "Cell", "Value",
            "IntegerValue", "StringValue", "RealValue", "BooleanValue", "Multiple", "NotAvailable", "Conditional",
            "Partial", "DateValue", "Version", "Dimension", "NotApplicable", "Unit")
        for ((i, name) in names.withIndex()) {
            // A short name such as "Cell" becomes "org.obnezo.model.Cell". That name must be the
            // one the element reports, and it must load as a class the element is an instance of.
            val metaClassName = "org.obnezo.model.$name"
            assertEquals(metaClassName, created[i].metaClassName())
            assertTrue(Class.forName(metaClassName).isInstance(created[i]))
            val byName = factory.create(metaClassName)!!
            assertEquals(metaClassName, byName.metaClassName())
            // Creating by name must give the same implementation class as the dedicated method,
            // not just the same reported name.
            assertEquals(created[i].javaClass, byName.javaClass)
        }
        // A name outside the twenty, including the default-value constant, gives null rather than
        // an exception.
        assertNull(factory.create("org.obnezo.model.Unknown"))
        assertNull(factory.create(Constants.STRING_DEFAULTVAL))
        assertEquals("0.7", factory.getVersion())
    }
}
