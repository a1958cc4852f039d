/*
 * Visitor that clears every visited element's cached path once that element's visit ends; visit
 * itself does nothing.
 */
package org.obnezo.model.pcm.container

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ModelVisitor

object cleanCacheVisitor : ModelVisitor() {
    override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
    }

    /**
     * Each element must be a KMFContainerImpl, or the cast throws.
     */
    override fun endVisitElem(elem: KMFContainer) {
        (elem as KMFContainerImpl).path_cache = null
    }
}
