/*
 * Compares each visited element with the one at the same path under finalRoot; the first mismatch
 * clears resultTest and stops the visit.
 */
package org.obnezo.model.pcm.container

import kotlin.jvm.internal.Ref
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ModelVisitor

class DeepModelEqualsObjVisitor(private val finalRoot: KMFContainer, private val resultTest: Ref.BooleanRef) : ModelVisitor() {

    override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
        val similarSubObj = finalRoot.findByPath(elem.path())
        if (!elem.modelEquals(similarSubObj)) {
            resultTest.element = false
            stopVisit()
        }
    }

}
