/*
 * Marks each visited element read-only and recursively read-only, skipping the children of any
 * element already marked recursive.
 */
package org.obnezo.model.pcm.container

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ModelVisitor

class SetRecursiveReadOnlyRecVisitor : ModelVisitor() {

    override fun visit(elem: KMFContainer, refNameInParent: String, parent: KMFContainer) {
        if (elem.isRecursiveReadOnly()) {
            // Its subtree is assumed already marked, so descent stops here.
            noChildrenVisit()
        } else {
            (elem as KMFContainerImpl).setInternalRecursiveReadOnly()
            elem.setInternalReadOnly()
        }
    }

}
