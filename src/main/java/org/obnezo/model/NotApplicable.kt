/*
 * Declares a marker Value with no members beyond its KMFContainer and Value supertypes.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface NotApplicable : KMFContainer, Value {
}
