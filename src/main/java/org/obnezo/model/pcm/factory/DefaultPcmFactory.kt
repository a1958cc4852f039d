/*
 * Builds the elements of a product comparison matrix model and wires this factory into the model
 * library's loaders and tools. Each typed create method constructs a fresh implementation object,
 * and create maps a metaclass name from Constants to the matching typed method, returning null for
 * names it does not know. Serializers are built without the factory, while the JSON and XMI
 * loaders, the comparer, the cloner and the pruner are given this instance. Path lookup and
 * queries are inert here: lookup yields null and select an empty list. Root marking works only on
 * KMFContainerImpl elements.
 */
package org.obnezo.model.pcm.factory

import org.kevoree.modeling.api.KMFContainer
import org.kevoree.modeling.api.ModelCloner
import org.kevoree.modeling.api.ModelPruner
import org.kevoree.modeling.api.compare.ModelCompare
import org.kevoree.modeling.api.json.JSONModelLoader
import org.kevoree.modeling.api.json.JSONModelSerializer
import org.kevoree.modeling.api.xmi.XMIModelLoader
import org.kevoree.modeling.api.xmi.XMIModelSerializer
import org.obnezo.model.AbstractFeature
import org.obnezo.model.BooleanValue
import org.obnezo.model.Cell
import org.obnezo.model.Conditional
import org.obnezo.model.DateValue
import org.obnezo.model.Dimension
import org.obnezo.model.Feature
import org.obnezo.model.FeatureGroup
import org.obnezo.model.IntegerValue
import org.obnezo.model.Multiple
import org.obnezo.model.NotApplicable
import org.obnezo.model.NotAvailable
import org.obnezo.model.PCM
import org.obnezo.model.Partial
import org.obnezo.model.Product
import org.obnezo.model.RealValue
import org.obnezo.model.StringValue
import org.obnezo.model.Unit
import org.obnezo.model.Value
import org.obnezo.model.Version
import org.obnezo.model.impl.AbstractFeatureImpl
import org.obnezo.model.impl.BooleanValueImpl
import org.obnezo.model.impl.CellImpl
import org.obnezo.model.impl.ConditionalImpl
import org.obnezo.model.impl.DateValueImpl
import org.obnezo.model.impl.DimensionImpl
import org.obnezo.model.impl.FeatureGroupImpl
import org.obnezo.model.impl.FeatureImpl
import org.obnezo.model.impl.IntegerValueImpl
import org.obnezo.model.impl.MultipleImpl
import org.obnezo.model.impl.NotApplicableImpl
import org.obnezo.model.impl.NotAvailableImpl
import org.obnezo.model.impl.PCMImpl
import org.obnezo.model.impl.PartialImpl
import org.obnezo.model.impl.ProductImpl
import org.obnezo.model.impl.RealValueImpl
import org.obnezo.model.impl.StringValueImpl
import org.obnezo.model.impl.UnitImpl
import org.obnezo.model.impl.ValueImpl
import org.obnezo.model.impl.VersionImpl
import org.obnezo.model.pcm.container.KMFContainerImpl
import org.obnezo.model.pcm.util.Constants

/**
 * Holds no fields, so one instance can back any number of loaders and tools without sharing state
 * between them.
 */
class DefaultPcmFactory : PcmFactory {

    /**
     * The returned text is a fixed constant; nothing in this class derives it from the model or
     * the library.
     */
    override fun getVersion(): String {
        return "0.7"
    }

    /**
     * Every path, including "/", resolves to null here, so callers that resolve paths through the
     * factory get no element back.
     */
    override fun lookup(path: String): KMFContainer? {
        return null
    }

    /**
     * Each typed create method calls a constructor directly, so two calls return two distinct
     * objects and nothing is cached or attached to a container.
     */
    public override fun createPCM(): PCM {
        return PCMImpl()
    }

    public override fun createProduct(): Product {
        return ProductImpl()
    }

    public override fun createAbstractFeature(): AbstractFeature {
        return AbstractFeatureImpl()
    }

    public override fun createFeature(): Feature {
        return FeatureImpl()
    }

    public override fun createFeatureGroup(): FeatureGroup {
        return FeatureGroupImpl()
    }

    public override fun createCell(): Cell {
        return CellImpl()
    }

    /**
     * Value has its own implementation class, so the general type can be built as well as its
     * subtypes such as IntegerValue or StringValue.
     */
    public override fun createValue(): Value {
        return ValueImpl()
    }

    public override fun createIntegerValue(): IntegerValue {
        return IntegerValueImpl()
    }

    public override fun createStringValue(): StringValue {
        return StringValueImpl()
    }

    public override fun createRealValue(): RealValue {
        return RealValueImpl()
    }

    public override fun createBooleanValue(): BooleanValue {
        return BooleanValueImpl()
    }

    public override fun createMultiple(): Multiple {
        return MultipleImpl()
    }

    public override fun createNotAvailable(): NotAvailable {
        return NotAvailableImpl()
    }

    public override fun createConditional(): Conditional {
        return ConditionalImpl()
    }

    public override fun createPartial(): Partial {
        return PartialImpl()
    }

    public override fun createDateValue(): DateValue {
        return DateValueImpl()
    }

    public override fun createVersion(): Version {
        return VersionImpl()
    }

    public override fun createDimension(): Dimension {
        return DimensionImpl()
    }

    public override fun createNotApplicable(): NotApplicable {
        return NotApplicableImpl()
    }

    /**
     * Unit here is the imported org.obnezo.model.Unit, which takes precedence over Kotlin's
     * built-in Unit in this file, so the return type is the model element and not the empty result
     * type.
     */
    public override fun createUnit(): Unit {
        return UnitImpl()
    }

    /**
     * The when matches the string exactly against each Constants entry; for example passing
     * Constants.org_obnezo_model_Cell runs createCell and returns a new CellImpl. Because the when
     * is a statement with no else branch, any unmatched name, including one differing only in
     * case, falls through to the null return below.
     */
    override fun create(metaClassName: String): KMFContainer? {
        when (metaClassName) {
            Constants.org_obnezo_model_PCM -> {
                return createPCM();
            }
            Constants.org_obnezo_model_Product -> {
                return createProduct();
            }
            Constants.org_obnezo_model_AbstractFeature -> {
                return createAbstractFeature();
            }
            Constants.org_obnezo_model_Feature -> {
                return createFeature();
            }
            Constants.org_obnezo_model_FeatureGroup -> {
                return createFeatureGroup();
            }
            Constants.org_obnezo_model_Cell -> {
                return createCell();
            }
            Constants.org_obnezo_model_Value -> {
                return createValue();
            }
            Constants.org_obnezo_model_IntegerValue -> {
                return createIntegerValue();
            }
            Constants.org_obnezo_model_StringValue -> {
                return createStringValue();
            }
            Constants.org_obnezo_model_RealValue -> {
                return createRealValue();
            }
            Constants.org_obnezo_model_BooleanValue -> {
                return createBooleanValue();
            }
            Constants.org_obnezo_model_Multiple -> {
                return createMultiple();
            }
            Constants.org_obnezo_model_NotAvailable -> {
                return createNotAvailable();
            }
            Constants.org_obnezo_model_Conditional -> {
                return createConditional();
            }
            Constants.org_obnezo_model_Partial -> {
                return createPartial();
            }
            Constants.org_obnezo_model_DateValue -> {
                return createDateValue();
            }
            Constants.org_obnezo_model_Version -> {
                return createVersion();
            }
            Constants.org_obnezo_model_Dimension -> {
                return createDimension();
            }
            Constants.org_obnezo_model_NotApplicable -> {
                return createNotApplicable();
            }
            Constants.org_obnezo_model_Unit -> {
                return createUnit();
            }
        }
        // Reached only when no branch above matched, so callers must handle null for unknown
        // metaclass names.
        return null;
    }

    /**
     * The query is ignored and a new empty list is built on each call, so a caller that adds to
     * the result changes nothing held by the factory.
     */
    override fun select(query: String): MutableList<KMFContainer> {
        return mutableListOf();
    }

    /**
     * Marks elem as a model root whose path is "/". The cast requires a KMFContainerImpl; passing
     * any other KMFContainer throws ClassCastException before either field is set.
     */
    override fun root(elem: KMFContainer) {
        (elem as KMFContainerImpl).is_root = true
        elem.path_cache = "/"
    }

    /**
     * Serializers are constructed without a factory, unlike the loaders below.
     */
    override fun createJSONSerializer(): JSONModelSerializer {
        return JSONModelSerializer();
    }

    /**
     * Each call returns a new loader bound to this factory instance.
     */
    override fun createJSONLoader(): JSONModelLoader {
        return JSONModelLoader(this);
    }

    override fun createXMISerializer(): XMIModelSerializer {
        return XMIModelSerializer();
    }

    /**
     * Like the JSON loader, the XMI loader receives this factory at construction.
     */
    override fun createXMILoader(): XMIModelLoader {
        return XMIModelLoader(this);
    }

    /**
     * The comparer, cloner and pruner are each given this factory when constructed, and a new one
     * is built on every call.
     */
    override fun createModelCompare(): ModelCompare {
        return ModelCompare(this);
    }

    override fun createModelCloner(): ModelCloner {
        return ModelCloner(this);
    }

    /**
     * Returns a new pruner per call, bound to this factory like the cloner above.
     */
    override fun createModelPruner(): ModelPruner {
        return ModelPruner(this);
    }
}
