package app.reflect

import supplier.ValueSupplier

/**
 * Represents a property with predefined delegate in Kotlin code
 */
interface DelegatedProperty<V> : PropertyMeta<V>, ValueSupplier<V> {
    /**
     * Gets an instance of delegate class.
     */
    val delegate: Any?

    /**
     * Gets the getter of this property.
     */
    val getter: DelegatedGetter<V>

    /**
     * The getter is both an accessor function and a ValueSupplier of the property value.
     */
    interface DelegatedGetter<V> : PropertyMeta.PropertyAccessor<V>, ValueSupplier<V>
}
