package org.obnezo.model.pcm.container

import kotlin.jvm.internal.Ref
import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.events.ModelElementListener
import org.kevoree.modeling.api.trace.ModelRemoveTrace
import org.kevoree.modeling.api.trace.ModelSetTrace
import org.kevoree.modeling.api.trace.ModelTrace
import org.kevoree.modeling.api.util.ActionType
import org.kevoree.modeling.api.util.ModelVisitor
import org.kevoree.modeling.api.util.Selector

/**
 * The behaviour every model element shares. Each Impl class holds the state below and its own
 * attributes, references, reflexiveMutator, findByID, visit, visitAttributes and delete.
 */
interface KMFContainerImpl : KMFContainer {

    var internal_eContainer: KMFContainer?
    var internal_containmentRefName: String?
    var internal_unsetCmd: RemoveFromContainerCommand?
    var internal_readOnlyElem: Boolean
    var internal_recursive_readOnlyElem: Boolean
    var internal_inboundReferences: java.util.HashMap<KMFContainer, MutableSet<String>>
    var internal_deleteInProgress: Boolean
    var internal_is_deleted: Boolean
    var is_root: Boolean
    var path_cache: String?
    var key_cache: String?

    /**
     * The previous unset command runs first, so an element moved to another container leaves the
     * old one. The command is cleared before it runs, because the old container calls back here.
     */
    fun setEContainer(container: KMFContainer?, unsetCmd: RemoveFromContainerCommand?, refNameInParent: String?) {
        val previousUnsetCmd = internal_unsetCmd
        internal_unsetCmd = null
        previousUnsetCmd?.run()
        internal_eContainer = container
        internal_unsetCmd = unsetCmd
        internal_containmentRefName = refNameInParent
        // Paths below this element were built on the old container's path.
        path_cache = null
        visit(cleanCacheVisitor, true, true, false)
    }

    /**
     * Records that referrer points at this element through its reference refName.
     */
    fun addInboundReference(referrer: KMFContainer, refName: String) {
        internal_inboundReferences.getOrPut(referrer) { HashSet() }.add(refName)
    }

    fun removeInboundReference(referrer: KMFContainer, refName: String) {
        val refNames = internal_inboundReferences[referrer] ?: return
        refNames.remove(refName)
        if (refNames.isEmpty()) {
            internal_inboundReferences.remove(referrer)
        }
    }

    /**
     * Tells each referrer to apply actionType with value on the reference that points here. The
     * referrers call removeInboundReference meanwhile, so a copy is walked.
     */
    fun advertiseInboundRefs(actionType: ActionType, value: Any?) {
        for ((referrer, refNames) in HashMap(internal_inboundReferences)) {
            if (!referrer.isDeleted()) {
                for (refName in refNames.toList()) {
                    referrer.reflexiveMutator(actionType, refName, value, false, false)
                }
            }
        }
    }

    /**
     * Hands one referenced element to the visitor and, when recursive, visits below it. Elements
     * reached again through non-contained references are skipped by path.
     */
    fun internal_visit(visitor: ModelVisitor, internalElem: KMFContainer?, recursive: Boolean, containedReference: Boolean, nonContainedReference: Boolean, refName: String) {
        if (internalElem == null || visitor.visitStopped) {
            return
        }
        if (recursive && nonContainedReference) {
            val elemPath = internalElem.path()
            if (visitor.alreadyVisited == null) {
                visitor.alreadyVisited = java.util.HashMap()
            }
            if (visitor.alreadyVisited!!.containsKey(elemPath)) {
                return
            }
            visitor.alreadyVisited!!.put(elemPath, internalElem)
        }
        visitor.visit(internalElem, refName, this)
        if (!visitor.visitStopped) {
            if (recursive && (visitor.visitChildren || visitor.visitReferences)) {
                internalElem.visit(visitor, recursive, containedReference && visitor.visitChildren, nonContainedReference && visitor.visitReferences)
            }
            visitor.visitChildren = true
            visitor.visitReferences = true
        }
    }

    /**
     * "/" for a root, "" for an element in no container, else the container's path followed by
     * "/ref[key]".
     */
    override fun path(): String {
        if (path_cache != null) {
            return path_cache!!
        }
        val container = eContainer()
        if (is_root) {
            path_cache = "/"
        } else if (container == null) {
            return ""
        } else {
            val parentPath = container.path()
            path_cache = (if (parentPath == "/") "" else parentPath) + "/" + internal_containmentRefName + "[" + internalGetKey() + "]"
        }
        return path_cache!!
    }

    /**
     * Walks "ref[key]/ref[key]..." through findByID; a path that starts with "/" starts at the top
     * container.
     */
    override fun findByPath(query: String): KMFContainer? {
        if (query.startsWith("/")) {
            var top: KMFContainer = this
            while (top.eContainer() != null) {
                top = top.eContainer()!!
            }
            return if (query == "/") top else top.findByPath(query.substring(1))
        }
        val keyStart = query.indexOf('[')
        val keyEnd = query.indexOf(']', keyStart)
        if (keyStart <= 0 || keyEnd < 0) {
            return null
        }
        val found = findByID(query.substring(0, keyStart), query.substring(keyStart + 1, keyEnd)) ?: return null
        return if (keyEnd + 2 < query.length) found.findByPath(query.substring(keyEnd + 2)) else found
    }

    override fun select(query: String): List<KMFContainer> {
        return Selector.`instance$`.select(this, query)
    }

    override fun eContainer(): KMFContainer? {
        return internal_eContainer
    }

    override fun getRefInParent(): String? {
        return internal_containmentRefName
    }

    override fun isRoot(): Boolean {
        return is_root
    }

    override fun isDeleted(): Boolean {
        return internal_is_deleted
    }

    override fun isReadOnly(): Boolean {
        return internal_readOnlyElem
    }

    override fun isRecursiveReadOnly(): Boolean {
        return internal_recursive_readOnlyElem
    }

    override fun setInternalReadOnly() {
        internal_readOnlyElem = true
    }

    fun setInternalRecursiveReadOnly() {
        internal_recursive_readOnlyElem = true
    }

    /**
     * This element and everything it contains become read-only.
     */
    override fun setRecursiveReadOnly() {
        if (internal_recursive_readOnlyElem) {
            return
        }
        setInternalRecursiveReadOnly()
        deepVisitContained(SetRecursiveReadOnlyRecVisitor())
        setInternalReadOnly()
    }

    /**
     * Same type, same attribute values, and references to the same paths.
     */
    override fun modelEquals(similarObj: KMFContainer?): Boolean {
        if (similarObj == null || similarObj.metaClassName() != metaClassName()) {
            return false
        }
        val values = HashMap<String, String?>()
        val attVisitor = ModelEqualsAttVisitor(values)
        visitAttributes(attVisitor)
        similarObj.visitAttributes(attVisitor)
        if (!values.isEmpty()) {
            return false
        }
        val refVisitor = ModelEqualsRefVisitor(values, "kmf_found")
        visit(refVisitor, false, true, true)
        similarObj.visit(refVisitor, false, true, true)
        return values.isEmpty()
    }

    /**
     * modelEquals, then every contained element against the element at its path in similarObj.
     */
    override fun deepModelEquals(similarObj: KMFContainer?): Boolean {
        if (!modelEquals(similarObj)) {
            return false
        }
        val resultTest = Ref.BooleanRef()
        resultTest.element = true
        deepVisitContained(DeepModelEqualsObjVisitor(similarObj!!, resultTest))
        return resultTest.element
    }

    /**
     * The traces that turn this element's attributes (onlyAttributes) or non-contained references
     * (onlyReferences) into similarObj's; with isInter, the parts both share instead. A diff, not a
     * merge, also unsets what similarObj lacks.
     */
    override fun createTraces(similarObj: KMFContainer?, isInter: Boolean, isMerge: Boolean, onlyReferences: Boolean, onlyAttributes: Boolean): List<ModelTrace> {
        val traces = ArrayList<ModelTrace>()
        if (onlyAttributes) {
            val values = HashMap<String, String?>()
            visitAttributes(CreateTracesAttVisitorFill(values))
            similarObj?.visitAttributes(CreateTracesAttVisitor(this, isInter, traces, values))
            if (!isInter && !isMerge) {
                for (name in values.keys) {
                    traces.add(ModelSetTrace(path(), name, null, null, null))
                }
            }
        }
        if (onlyReferences) {
            val values = HashMap<String, String>()
            visit(CreateTracesRefVisitorFill("kmf_found", values), false, false, true)
            if (similarObj != null) {
                similarObj.visit(CreateTracesRefVisitor(this, isInter, traces, values), false, false, true)
            }
            if (!isInter && !isMerge) {
                for (concatedKey in values.keys) {
                    val refName = concatedKey.substring(0, concatedKey.indexOf('_'))
                    traces.add(ModelRemoveTrace(path(), refName, concatedKey.substring(refName.length + 1)))
                }
            }
        }
        return traces
    }

    override fun toTraces(attributes: Boolean, references: Boolean): List<ModelTrace> {
        val traces = ArrayList<ModelTrace>()
        if (attributes) {
            visitAttributes(ToTracesAttVisitorFill(this, traces))
        }
        if (references) {
            visit(ToTracesRefVisitorFill(this, traces), false, false, true)
        }
        return traces
    }

    override fun visitContained(visitor: ModelVisitor) {
        visit(visitor, false, true, false)
    }

    override fun visitNotContained(visitor: ModelVisitor) {
        visit(visitor, false, false, true)
    }

    override fun visitReferences(visitor: ModelVisitor) {
        visit(visitor, false, true, true)
    }

    override fun deepVisitContained(visitor: ModelVisitor) {
        visit(visitor, true, true, false)
    }

    override fun deepVisitNotContained(visitor: ModelVisitor) {
        visit(visitor, true, false, true)
    }

    override fun deepVisitReferences(visitor: ModelVisitor) {
        visit(visitor, true, true, true)
    }

    // This model fires no events, so listeners are never stored.
    override fun addModelElementListener(lst: ModelElementListener) {}
    override fun removeModelElementListener(lst: ModelElementListener) {}
    override fun removeAllModelElementListeners() {}
    override fun addModelTreeListener(lst: ModelElementListener) {}
    override fun removeModelTreeListener(lst: ModelElementListener) {}
    override fun removeAllModelTreeListeners() {}
}
