package app.reflect

/**
 * Represents a property in Kotlin code.
 */
interface PropertyMeta<V> : CallableMeta<V> {
    /**
     * If <c>true</c>, the property has a "lateinit" modifier.
     */
    val isLateinit: Boolean

    /**
     * If <c>true</c>, the property has a "const" modifier.
     */
    val isConst: Boolean

    /**
     * Property accessor can be used by
     *  <see cref="PropertyMeta{V}"/> or
     *  <see cref="DelegatedProperty{V}"/>.
     */
    interface PropertyAccessor<V> : FunctionMeta<V>
}
