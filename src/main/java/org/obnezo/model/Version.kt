package org.obnezo.model

import org.kevoree.modeling.api.KMFContainer

/**
 * A Version object represents a version.
 */
public interface Version : KMFContainer, Value
