/*
 * Exercises the PCM model through a shared fixture, Matrix, which each test builds fresh. The
 * tests cover opposite references kept in step from either side, typed and nested values, paths
 * and ids, recursive read-only, cascading delete, visitors and select queries, equality, traces
 * and refused mutations. assertThrows checks a refusal by comparing the thrown message with a
 * Constants text. Tests that compare two matrices build two Matrix instances with identical ids,
 * so their paths line up element for element.
 */
package org.obnezo.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.trace.ModelAddTrace
import org.kevoree.modeling.api.trace.ModelRemoveTrace
import org.kevoree.modeling.api.trace.ModelSetTrace
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelAttributeVisitor
import org.kevoree.modeling.api.util.ModelVisitor
import org.obnezo.model.pcm.factory.DefaultPcmFactory
import org.obnezo.model.pcm.util.Constants

/**
 * A rooted matrix: products p1 and p2, feature f1 and group g1 holding feature f2, productsKey f1;
 * p1 has cells c11 (f1, IntegerValue 1) and c12 (f2, StringValue "a"), p2 has c21 (f1, Unit 2 GB).
 */
class Matrix(val factory: DefaultPcmFactory = DefaultPcmFactory()) {
    val pcm = factory.createPCM().withName("phones").withGenerated_KMF_ID("m")
    val p1 = factory.createProduct().withGenerated_KMF_ID("p1")
    val p2 = factory.createProduct().withGenerated_KMF_ID("p2")
    val f1 = factory.createFeature().withName("price").withGenerated_KMF_ID("f1") as Feature
    val g1 = factory.createFeatureGroup().withName("specs").withGenerated_KMF_ID("g1") as FeatureGroup
    val f2 = factory.createFeature().withName("os").withGenerated_KMF_ID("f2") as Feature
    val c11 = cell("c11", f1, factory.createIntegerValue().withValue(1).withGenerated_KMF_ID("v11"))
    val c12 = cell("c12", f2, factory.createStringValue().withValue("a").withGenerated_KMF_ID("v12"))
    /**
     * c21's interpretation is two levels deep: a Unit u21 wraps a RealValue v2. The visitor test
     * relies on this for the path ending in interpretation[u21]/value[v2].
     */
    val c21 = cell("c21", f1, factory.createUnit().withUnit("GB")
        .withValue(factory.createRealValue().withValue(2.0).withGenerated_KMF_ID("v2")).withGenerated_KMF_ID("u21"))

    /**
     * The productsKey is set only after f1 is in the features, and rooting comes last, once every
     * element is attached; paths then start at the pcm as "/".
     */
    init {
        pcm.addProducts(p1).addProducts(p2).addFeatures(f1).addFeatures(g1).withProductsKey(f1)
        g1.addSubFeatures(f2)
        p1.addCells(c11).addCells(c12)
        p2.addCells(c21)
        factory.root(pcm)
    }

    /**
     * The id doubles as the cell's content, so c11 has content "c11"; the attribute and trace
     * tests expect exactly that.
     */
    fun cell(id: String, feature: Feature, value: Value): Cell =
        factory.createCell().withGenerated_KMF_ID(id).withContent(id).withFeature(feature).withInterpretation(value)
}

/**
 * JUnit's fail throws an AssertionError, which is not an Exception, so a missing refusal escapes
 * the catch and fails the test. Any thrown Exception must carry exactly the given message.
 */
fun assertThrows(message: String, action: () -> kotlin.Unit) {
    try {
        action()
        fail("expected: $message")
    } catch (e: Exception) {
        assertEquals(message, e.message)
    }
}

class ModelTest {

    @Test
    fun buildAMatrixKeepsOppositesInStep() {
        val m = Matrix()
        // Adding p1 to the pcm also set p1's pcm reference, and the same holds for each opposite
        // pair checked below.
        assertSame(m.pcm, m.p1.pcm)
        assertSame(m.p1, m.pcm.findProductsByID("p1"))
        assertSame(m.g1, m.pcm.findFeaturesByID("g1"))
        assertSame(m.f1, m.pcm.getProductsKey())
        assertSame(m.p1, m.c11.getProduct())
        assertSame(m.c11, m.p1.findCellsByID("c11"))
        // f1 is the feature of both c11 and c21, so its cells are collected from two different
        // products.
        assertEquals(setOf(m.c11, m.c21), m.f1.cells.toSet())
        assertSame(m.g1, m.f2.getParentGroup())
        assertSame(m.f2, m.g1.findSubFeaturesByID("f2"))

        // Set from the other side: the cell moves to p2, the feature drops it.
        m.c11.setProduct(m.p2)
        // Setting c11's product moved it out of p1's cells and made p2 its container.
        assertNull(m.p1.findCellsByID("c11"))
        assertSame(m.c11, m.p2.findCellsByID("c11"))
        assertSame(m.p2, m.c11.eContainer())
        // Removing from the feature's side clears the cell's feature reference as well.
        m.f1.removeCells(m.c11)
        assertNull(m.c11.getFeature())
        m.f2.setParentGroup(null)
        assertTrue(m.g1.subFeatures.isEmpty())
        // Removing all products also clears each product's pcm reference and container.
        m.pcm.removeAllProducts()
        assertTrue(m.pcm.getProducts().isEmpty())
        assertNull(m.p1.pcm)
        assertNull(m.p2.eContainer())
    }

    @Test
    fun typedValuesNestInACellsInterpretation() {
        val f = DefaultPcmFactory()
        val cell = f.createCell()
        val values = listOf(f.createIntegerValue().withValue(3), f.createRealValue().withValue(1.5),
            f.createBooleanValue().withValue(true), f.createStringValue().withValue("s"),
            f.createDateValue().withValue("2014-06-01"), f.createNotAvailable(), f.createNotApplicable(),
            f.createVersion(), f.createDimension(), f.createValue())
        // Each new interpretation replaces the previous one, and the cell becomes the container of
        // the new value.
        for (value in values) {
            cell.setInterpretation(value)
            assertSame(value, cell.getInterpretation())
            assertSame(cell, value.eContainer())
        }
        // The first value lost its container when the second replaced it.
        assertNull(values[0].eContainer())
        assertEquals(listOf<Any?>(3, 1.5, true, "s", "2014-06-01"), listOf((values[0] as IntegerValue).value,
            (values[1] as RealValue).value, (values[2] as BooleanValue).getValue(), (values[3] as StringValue).value,
            (values[4] as DateValue).value))

        // Multiple, Conditional, Partial and Unit each hold other values, building a tree: partial
        // holds conditional, which holds values[2] and values[3]; unit holds multiple. Only
        // partial goes into the cell.
        val multiple = f.createMultiple().addSubvalues(values[0]).addSubvalues(values[1])
        val conditional = f.createConditional().withValue(values[2]).withCondition(values[3])
        val partial = f.createPartial().withValue(conditional)
        val unit = f.createUnit().withUnit("kg").withValue(multiple)
        cell.setInterpretation(partial)
        assertEquals(setOf(values[0], values[1]), multiple.subvalues.toSet())
        // Adding to multiple made it the container of values[1], taking values[0] and values[1]
        // away from wherever they were.
        assertSame(multiple, values[1].eContainer())
        assertSame(values[2], conditional.getValue())
        assertSame(values[3], conditional.getCondition())
        assertSame(conditional, partial.value)
        assertSame(multiple, unit.value)
        assertSame(cell, partial.eContainer())
        assertSame(partial, conditional.eContainer())
        // A value put in another container leaves the first one.
        partial.value = values[3]
        assertNull(conditional.getCondition())
        assertNull(conditional.eContainer())
    }

    @Test
    fun pathsAndIdsFindElementsAndIdChangesReKey() {
        val m = Matrix()
        // The root's path is "/", and every other path joins reference names with bracketed ids,
        // such as products[p1] then cells[c11].
        assertEquals("/", m.pcm.path())
        assertEquals("/products[p1]", m.p1.path())
        assertEquals("/products[p1]/cells[c11]", m.c11.path())
        // f2 is reached through its group, not directly from the pcm's features.
        assertEquals("/features[g1]/subFeatures[f2]", m.f2.path())
        assertSame(m.c11, m.pcm.findByPath("/products[p1]/cells[c11]"))
        // A path without a leading slash is resolved from the element it is called on, while "/"
        // from any element gives the root.
        assertSame(m.c11, m.p1.findByPath("cells[c11]"))
        assertSame(m.pcm, m.c11.findByPath("/"))
        // findByID looks up an id within the named reference; here productsKey holds f1.
        assertSame(m.f1, m.pcm.findByID(Constants.ref_productsKey, "f1"))
        // An unknown id anywhere along the path makes the whole lookup null.
        assertNull(m.pcm.findByPath("/products[nope]/cells[c11]"))

        // Changing an id re-keys the element in its container, so the old id no longer finds it
        // and paths below it change too.
        m.p1.generated_KMF_ID = "p9"
        assertNull(m.pcm.findProductsByID("p1"))
        assertSame(m.p1, m.pcm.findProductsByID("p9"))
        assertEquals("/products[p9]/cells[c11]", m.c11.path())
        m.c11.setGenerated_KMF_ID("c99")
        assertSame(m.c11, m.p1.findCellsByID("c99"))
        assertNull(m.p1.findCellsByID("c11"))
        // The renamed cell is found under its new id through f1's cells as well as through its
        // product.
        assertSame(m.c11, m.f1.findCellsByID("c99"))
        assertSame(m.c11, m.pcm.findByPath("/products[p9]/cells[c99]"))
    }

    @Test
    fun recursiveReadOnlyRefusesEveryMutatorBelow() {
        val m = Matrix()
        // Read-only spreads from the root to every descendant, including the nested RealValue in
        // c21.
        m.pcm.setRecursiveReadOnly()
        assertTrue(m.c21.isRecursiveReadOnly())
        val ro = Constants.READ_ONLY_EXCEPTION
        // Each refused change throws with the same READ_ONLY_EXCEPTION message, whether it is an
        // attribute, a containment, a reference or a nested value.
        assertThrows(ro) { m.pcm.setName("x") }
        assertThrows(ro) { m.pcm.addProducts(m.factory.createProduct()) }
        assertThrows(ro) { m.p1.generated_KMF_ID = "x" }
        assertThrows(ro) { m.p1.addCells(m.factory.createCell()) }
        assertThrows(ro) { m.c11.setContent("x") }
        assertThrows(ro) { m.c11.setFeature(null) }
        assertThrows(ro) { (m.c11.getInterpretation() as IntegerValue).value = 2 }
        assertThrows(ro) { ((m.c21.getInterpretation() as Unit).value as RealValue).value = 3.0 }
        assertThrows(ro) { m.g1.removeSubFeatures(m.f2) }
        assertThrows(ro) { m.f2.setName("x") }
        // The refused setName left the name unchanged.
        assertEquals("phones", m.pcm.getName())
    }

    @Test
    fun deleteLeavesNoTraceInContainersAndReferrers() {
        val m = Matrix()
        val v11 = m.c11.getInterpretation()!!
        // Deleting a cell also deletes its interpretation and removes it from both its product and
        // its feature.
        m.c11.delete()
        assertTrue(m.c11.isDeleted() && v11.isDeleted())
        assertNull(m.p1.findCellsByID("c11"))
        assertNull(m.f1.findCellsByID("c11"))

        m.p2.delete()
        assertTrue(m.c21.isDeleted())
        assertNull(m.pcm.findProductsByID("p2"))
        // f1 has no cells left, because c11 was deleted before and c21 went down with p2.
        assertTrue(m.f1.cells.isEmpty())
        // Deleting a child does not delete its container.
        assertFalse(m.pcm.isDeleted())

        m.f2.delete()
        // Deleting a feature clears it from cells that refer to it and from its group.
        assertNull(m.c12.getFeature())
        assertTrue(m.g1.subFeatures.isEmpty())
        m.f1.delete()
        // Deleting f1 also clears the pcm's productsKey, which pointed at it.
        assertNull(m.pcm.getProductsKey())
        assertNull(m.pcm.findFeaturesByID("f1"))

        m.pcm.delete()
        // Deleting the root deletes everything below it and empties its lists.
        assertTrue(m.p1.isDeleted() && m.c12.isDeleted() && m.g1.isDeleted())
        assertTrue(m.pcm.getProducts().isEmpty() && m.pcm.getFeatures().isEmpty())
    }

    @Test
    fun visitsReachEveryElementOnceAndSelectQueries() {
        val m = Matrix()
        val reached = ArrayList<String>()
        val collector = object : ModelVisitor() {
            override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
                reached.add(elem.path())
            }
        }
        m.pcm.deepVisitContained(collector)
        // products, cells and their values, features and the group's feature
        assertEquals(12, reached.size)
        assertEquals(reached.size, reached.toSet().size)
        assertTrue(reached.contains("/products[p2]/cells[c21]/interpretation[u21]/value[v2]"))
        // Following the references too, the opposites lead back, but each element is reached once.
        reached.clear()
        m.pcm.deepVisitReferences(collector)
        // 13 is the twelve contained elements plus the root, which is reached back through
        // references such as a product's pcm; no path repeats.
        assertEquals(13, reached.size)
        assertEquals(reached.size, reached.toSet().size)

        val refs = ArrayList<String>()
        val refVisitor = object : ModelVisitor() {
            override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
                refs.add(refNameInParent + " " + elem.path())
            }
        }
        m.c11.visitNotContained(refVisitor)
        // c11's non-contained references are visited in this order: feature first, then product.
        assertEquals(listOf("feature /features[f1]", "product /products[p1]"), refs)
        refs.clear()
        m.p1.visitContained(refVisitor)
        // p1 contains exactly its two cells.
        assertEquals(2, refs.size)

        val atts = HashMap<String, Any?>()
        m.c11.visitAttributes(object : ModelAttributeVisitor {
            override fun visit(value: Any?, name: String, parent: KMFContainer) {
                atts.put(name, value)
            }
        })
        // rawContent is reported even though Matrix never sets it.
        assertEquals(mapOf("content" to "c11", "rawContent" to "", "generated_KMF_ID" to "c11"), atts)

        // "*" matches every id in products.
        assertEquals(setOf(m.p1, m.p2), m.pcm.select("/products[*]").toSet())
        // A bracket can filter by an attribute value instead of an id, and a path without a
        // leading slash starts from the element queried.
        assertEquals(listOf(m.c12), m.pcm.select("products[p1]/cells[content=c12]"))
        // "**" searches at any depth, which finds f2 inside g1.
        assertEquals(listOf(m.f2), m.pcm.select("**/subFeatures[name=os]"))
    }

    @Test
    fun equalityComparesAttributesReferencesAndTheWholeTree() {
        val a = Matrix()
        val b = Matrix()
        // Two matrices built alike are equal both element by element and as whole trees.
        assertTrue(a.pcm.modelEquals(b.pcm))
        assertTrue(a.pcm.deepModelEquals(b.pcm))
        (b.c21.getInterpretation() as Unit).unit = "MB"
        // A change deep in a cell's Unit leaves the pcm's own comparison equal but breaks deep
        // equality; restoring "GB" restores it.
        assertTrue(a.pcm.modelEquals(b.pcm))
        assertFalse(a.pcm.deepModelEquals(b.pcm))
        (b.c21.getInterpretation() as Unit).unit = "GB"
        assertTrue(a.pcm.deepModelEquals(b.pcm))
        b.p1.removeCells(b.c12)
        // p1's own comparison already sees a missing cell.
        assertFalse(a.p1.modelEquals(b.p1))
        assertFalse(a.pcm.deepModelEquals(b.pcm))
        assertFalse(a.c11.modelEquals(a.c12))
        // Elements of different types are never equal.
        assertFalse(a.c11.modelEquals(a.p1))
    }

    @Test
    fun tracesDescribeAnElementAndTheDifferencesBetweenTwo() {
        val a = Matrix()
        // Traces are compared through their string forms. With both flags set, a cell yields one
        // set trace for each attribute and one add trace for each reference.
        val traces = a.c11.toTraces(true, true).map { it.toString() }.toSet()
        assertEquals(setOf(ModelSetTrace("/products[p1]/cells[c11]", "content", null, "c11", null),
            ModelSetTrace("/products[p1]/cells[c11]", "rawContent", null, "", null),
            ModelSetTrace("/products[p1]/cells[c11]", "generated_KMF_ID", null, "c11", null),
            ModelAddTrace("/products[p1]/cells[c11]", "feature", "/features[f1]", null),
            ModelAddTrace("/products[p1]/cells[c11]", "product", "/products[p1]", null)).map { it.toString() }.toSet(), traces)

        val b = Matrix()
        b.c11.setContent("changed")
        b.c11.setFeature(b.f2)
        // The two calls differ only in their last two flags; together they give the changed
        // content and the feature moving from f1 to f2.
        val diff = a.c11.createTraces(b.c11, false, false, false, true) + a.c11.createTraces(b.c11, false, false, true, false)
        assertEquals(setOf(ModelSetTrace("/products[p1]/cells[c11]", "content", null, "changed", null),
            ModelAddTrace("/products[p1]/cells[c11]", "feature", "/features[g1]/subFeatures[f2]", null),
            ModelRemoveTrace("/products[p1]/cells[c11]", "feature", "/features[f1]")).map { it.toString() }.toSet(),
            diff.map { it.toString() }.toSet())
        val inter = a.c11.createTraces(b.c11, true, false, false, true)
        // The result names only the attributes the two cells still share, since content was
        // changed in b.
        assertEquals(listOf("rawContent", "generated_KMF_ID"), inter.map { it.refName })
    }

    @Test
    fun harmlessMistakesAreRefused() {
        val m = Matrix()
        // A cell or sub-feature whose id is "" is refused with EMPTY_KEY when added.
        assertThrows(Constants.EMPTY_KEY) { m.p1.addCells(m.factory.createCell().withGenerated_KMF_ID("")) }
        assertThrows(Constants.EMPTY_KEY) { m.g1.addSubFeatures(m.factory.createFeature().withGenerated_KMF_ID("")) }
        // An unknown reference name is refused with a message naming the action, the reference and
        // the element.
        assertThrows("Can not reflexively ADD for nothing on " + m.c11) { m.c11.reflexiveMutator(ActionType.ADD, "nothing", null, true, true) }
        // An action the cell does not handle is refused with a message that ends with the action's
        // name.
        assertThrows(Constants.UNKNOWN_MUTATION_TYPE_EXCEPTION + ActionType.CONTROL) { m.c11.reflexiveMutator(ActionType.CONTROL, Constants.ref_feature, null, true, true) }
    }
}
