/*
 * Holds one reflexive mutation of a container and applies it later, unless the target has been
 * deleted by then.
 */
package org.obnezo.model.pcm.container

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.util.ActionType

class RemoveFromContainerCommand(
    val target: KMFContainer,
    val mutatorType: ActionType,
    val refName: String,
    val element: Any?
) {

    fun run() {
        if(target.isDeleted){
            return
        }
        target.reflexiveMutator(mutatorType, refName, element, true, true)
    }
}
