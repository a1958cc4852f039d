/*
 * Declares a member-less marker Value, told apart from NotApplicable only by its type.
 */
package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

interface NotAvailable : KMFContainer, Value {
}
