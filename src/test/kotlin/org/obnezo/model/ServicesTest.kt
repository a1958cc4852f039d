/*
 * Exercises the factory's model services on the Matrix fixture: JSON and XMI serialization and
 * loading, compare with merge, inter and diff, cloning and pruning. Each test checks its result
 * against the original through deepModelEquals, findByPath or the ids. Diff and prune traces are
 * applied to another root, which then must match the source.
 */
package org.obnezo.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.trace.ModelAddTrace
import org.kevoree.modeling.api.trace.ModelRemoveTrace
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.pcm.factory.DefaultPcmFactory

class ServicesTest {

    @Test
    fun jsonRoundTripGivesAnEqualMatrix() {
        val m = Matrix()
        val json = m.factory.createJSONSerializer().serialize(m.pcm)!!
        // Loading gives exactly one model, which must be a rooted PCM equal to the original in
        // both directions.
        val loaded = m.factory.createJSONLoader().loadModelFromString(json)!!.single() as PCM
        assertTrue(loaded.isRoot())
        assertTrue(loaded.deepModelEquals(m.pcm))
        assertTrue(m.pcm.deepModelEquals(loaded))
        val c21 = loaded.findByPath("/products[p2]/cells[c21]") as Cell
        assertEquals(2.0, ((c21.getInterpretation() as Unit).value as RealValue).value)
        // The loaded cell's feature must be the loaded f1, found by path, not the original object.
        assertSame(loaded.findByPath("/features[f1]"), c21.getFeature())
    }

    @Test
    fun xmiSerializerWritesEveryElementAndTheLoaderReadsItsShape() {
        val m = Matrix()
        val xmi = m.factory.createXMISerializer().serialize(m.pcm)!!
        m.pcm.deepVisitContained(object : ModelVisitor() {
            override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
                // Each contained element appears as a tag named after its containing reference.
                // Its xsi:type is the meta-class name with ".model." replaced by ".model:", so
                // org.obnezo.model.Cell becomes org.obnezo.model:Cell.
                val type = elem.metaClassName().replace(".model.", ".model:")
                assertTrue(xmi.contains("<$refNameInParent xsi:type=\"$type\"") && xmi.contains("generated_KMF_ID=\"" + elem.internalGetKey() + "\""))
            }
        })
        // Attribute values are written in their text form, so the RealValue 2.0 appears as "2.0".
        for (attribute in listOf("name=\"phones\"", "name=\"os\"", "content=\"c12\"", "unit=\"GB\"", "value=\"2.0\"", "value=\"a\"", "value=\"1\"")) {
            assertTrue(attribute, xmi.contains(attribute))
        }
        // The loader types the root by its tag's prefix and local name, the rest by reference type.
        val doc = """<?xml version="1.0" encoding="UTF-8"?>
<org.obnezo.model:PCM xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" name="phones" generated_KMF_ID="m">
<products generated_KMF_ID="p1" pcm="/">
<cells content="c11" generated_KMF_ID="c11" product="//@products.0">
</cells>
</products>
<products generated_KMF_ID="p2" pcm="/">
</products>
<features name="price" generated_KMF_ID="f1">
</features>
</org.obnezo.model:PCM>"""
        val loaded = m.factory.createXMILoader().loadModelFromString(doc)!!.single() as PCM
        assertEquals("phones", loaded.getName())
        assertEquals(setOf("p1", "p2"), loaded.getProducts().map { it.generated_KMF_ID }.toSet())
        assertSame(loaded, loaded.findProductsByID("p2")!!.pcm)
        // The loaded cell's product reference must resolve to the loaded p1.
        val cell = loaded.findProductsByID("p1")!!.findCellsByID("c11")!!
        assertEquals("c11", cell.getContent())
        assertSame(loaded.findProductsByID("p1"), cell.getProduct())
        assertEquals("price", loaded.findFeaturesByID("f1")!!.getName())
    }

    @Test
    fun compareDiffTurnsOneMatrixIntoTheOther() {
        val a = Matrix()
        val b = Matrix()
        // b differs from a in a cell's content, a removed product p2, a new product p3 with a cell
        // on f2, a replaced interpretation of c12 and a new productsKey.
        b.c11.setContent("changed")
        b.p2.delete()
        val p3 = b.factory.createProduct().withGenerated_KMF_ID("p3")
        b.pcm.addProducts(p3)
        p3.addCells(b.cell("c31", b.f2, b.factory.createBooleanValue().withValue(false).withGenerated_KMF_ID("v31")))
        b.c12.setInterpretation(b.factory.createNotAvailable().withGenerated_KMF_ID("na"))
        b.pcm.setProductsKey(b.f2)
        val compare = a.factory.createModelCompare()
        // Merge traces add what b has, including p3, but never remove anything.
        val merge = compare.merge(a.pcm, b.pcm).traces
        assertTrue(merge.any { it is ModelAddTrace && it.previousPath == "/products[p3]" })
        assertFalse(merge.any { it is ModelRemoveTrace })
        val inter = compare.inter(a.pcm, b.pcm).traces
        assertTrue(inter.any { it is ModelAddTrace && it.previousPath == "/products[p1]/cells[c12]" })
        // Inter traces cover only what both matrices share: c12 is there, but nothing about p2, p3
        // or the changed content.
        assertFalse(inter.any { it.srcPath.contains("p2") || it.srcPath.contains("p3") || it.toString().contains("changed") })

        val diff = compare.diff(a.pcm, b.pcm)
        assertTrue(diff.traces.any { it is ModelRemoveTrace && it.objPath == "/products[p2]" })
        // Applying the diff to a must leave it deep-equal to b in both directions.
        diff.applyOn(a.pcm)
        assertTrue(a.pcm.deepModelEquals(b.pcm))
        assertTrue(b.pcm.deepModelEquals(a.pcm))
        assertNull(a.pcm.findProductsByID("p2"))
        // The diff re-points a's own f2: it now holds a's c12 and the new c31 created in a.
        assertEquals(setOf(a.c12, a.pcm.findByPath("/products[p3]/cells[c31]")), a.f2.cells.toSet())
    }

    @Test
    fun cloneIsAnEqualSeparateMatrix() {
        val m = Matrix()
        val clone = m.factory.createModelCloner().clone(m.pcm)!!
        // The clone is a separate root equal to the original.
        assertNotSame(m.pcm, clone)
        assertTrue(clone.isRoot())
        assertTrue(clone.deepModelEquals(m.pcm))
        val cell = clone.findByPath("/products[p1]/cells[c11]") as Cell
        assertNotSame(m.c11, cell)
        // References inside the clone point to the clone's own elements.
        assertSame(clone.findByPath("/features[f1]"), cell.getFeature())
        cell.setContent("x")
        (clone.findByPath("/features[g1]") as FeatureGroup).removeAllSubFeatures()
        assertFalse(clone.deepModelEquals(m.pcm))
        // Changing the clone's cell and group leaves the original untouched.
        assertEquals("c11", m.c11.getContent())
        assertSame(m.f2, m.g1.findSubFeaturesByID("f2"))
    }

    @Test
    fun prunedTracesRebuildACellWithItsContainers() {
        val m = Matrix()
        // Pruning to c12 gives traces that rebuild the cell along with the containers on its path.
        val traces = m.factory.createModelPruner().prune(listOf(m.c12))
        assertTrue(traces.traces.any { it is ModelAddTrace && it.previousPath == "/products[p1]/cells[c12]" })
        val factory = DefaultPcmFactory()
        val target = factory.createPCM()
        // The target is a fresh rooted PCM from a new factory, so paths in the traces resolve
        // against it.
        factory.root(target)
        traces.applyOn(target)
        val cell = target.findByPath("/products[p1]/cells[c12]") as Cell
        assertTrue(cell.modelEquals(m.c12))
        assertEquals("a", (cell.getInterpretation() as StringValue).value)
        // The rebuilt cell's feature is f2 inside g1, which the traces also rebuilt, and the root
        // got the name "phones".
        assertSame(target.findByPath("/features[g1]/subFeatures[f2]"), cell.getFeature())
        assertEquals("phones", target.getName())
    }
}
