package org.obnezo.model.pcm.util

object Constants {
    /**
     * The message ends with ": " so the unknown type can be appended directly.
     */
    val UNKNOWN_MUTATION_TYPE_EXCEPTION = "Unknown mutation type: "
    val READ_ONLY_EXCEPTION = "This model is ReadOnly. Elements are not modifiable."
    /**
     * Null is refused for a collection setter, and the message points callers to removeAll for
     * emptying instead.
     */
    val LIST_PARAMETER_OF_SET_IS_NULL_EXCEPTION = "The list in parameter of the setter cannot be null. Use removeAll to empty a collection."
    val ELEMENT_HAS_NO_KEY_IN_COLLECTION = "Cannot set the collection, because at least one element of it has no key!"
    val EMPTY_KEY = "Key empty : please set the attribute key before adding the object."
    val KMFQL_CONTAINED = "contained"


    val STRING_DEFAULTVAL=""
    
    /**
     * The Short, Long, Float and Byte defaults carry an explicit conversion so the constant gets
     * that Kotlin type; without toShort, toLong, toFloat or toByte, the literal would be typed Int
     * or Double.
     */
    val INT_DEFAULTVAL=0
    
    val BOOLEAN_DEFAULTVAL=false
    
    /**
     * Unlike the numeric defaults, the char default is 'a' rather than the zero character.
     */
    val CHAR_DEFAULTVAL='a'
    
    val SHORT_DEFAULTVAL=0.toShort()
    
    val LONG_DEFAULTVAL=0.toLong()
    
    val DOUBLE_DEFAULTVAL=0.0
    
    val FLOAT_DEFAULTVAL=0.0.toFloat()
    
    val BYTE_DEFAULTVAL=0.toByte()

    /**
     * ref_ names are references, att_ names are attributes, and the rest are fully qualified type
     * names.
     */
    val ref_productsKey = "productsKey"
    val org_obnezo_model_Value = "org.obnezo.model.Value"
    val ref_products = "products"
    val java_lang_Double = "java.lang.Double"
    val org_obnezo_model_Conditional = "org.obnezo.model.Conditional"
    val org_obnezo_model_NotAvailable = "org.obnezo.model.NotAvailable"
    val ref_subvalues = "subvalues"
    val org_obnezo_model_Version = "org.obnezo.model.Version"
    val java_lang_Integer = "java.lang.Integer"
    val org_obnezo_model_Cell = "org.obnezo.model.Cell"
    val org_obnezo_model_DateValue = "org.obnezo.model.DateValue"
    val ref_interpretation = "interpretation"
    val org_obnezo_model_Multiple = "org.obnezo.model.Multiple"
    val att_name = "name"
    val org_obnezo_model_PCM = "org.obnezo.model.PCM"
    val org_obnezo_model_Product = "org.obnezo.model.Product"
    val ref_condition = "condition"
    val java_lang_Boolean = "java.lang.Boolean"
    val att_content = "content"
    val org_obnezo_model_IntegerValue = "org.obnezo.model.IntegerValue"
    val ref_feature = "feature"
    val org_obnezo_model_Partial = "org.obnezo.model.Partial"
    val java_lang_String = "java.lang.String"
    val org_obnezo_model_RealValue = "org.obnezo.model.RealValue"
    val att_unit = "unit"
    val ref_subFeatures = "subFeatures"
    val ref_value = "value"
    val att_rawContent = "rawContent"
    val ref_pcm = "pcm"
    val org_obnezo_model_StringValue = "org.obnezo.model.StringValue"
    val org_obnezo_model_FeatureGroup = "org.obnezo.model.FeatureGroup"
    val org_obnezo_model_NotApplicable = "org.obnezo.model.NotApplicable"
    val org_obnezo_model_Dimension = "org.obnezo.model.Dimension"
    val ref_parentGroup = "parentGroup"
    val org_obnezo_model_AbstractFeature = "org.obnezo.model.AbstractFeature"
    val org_obnezo_model_BooleanValue = "org.obnezo.model.BooleanValue"
    val org_obnezo_model_Unit = "org.obnezo.model.Unit"
    /**
     * att_value has the same text as ref_value, so the string alone does not tell an attribute
     * from a reference.
     */
    val att_value = "value"
    val ref_cells = "cells"
    val att_generated_KMF_ID = "generated_KMF_ID"
    val org_obnezo_model_Feature = "org.obnezo.model.Feature"
    val ref_features = "features"
    val ref_product = "product"
}
