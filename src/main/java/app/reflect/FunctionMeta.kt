package app.reflect

import invocation.Invocable

/**
 * Represents a function in Kotlin code.
 */
interface FunctionMeta<R> : CallableMeta<R>, Invocable<R> {
    /**
     * If <c>true</c>, the function has the "external" modifier.
     */
    val isExternal: Boolean

    /**
     * If <c>true</c>, the function has the "inline" modifier.
     */
    val isInline: Boolean

    /**
     * If <c>true</c>, the function has the "operator" modifier.
     */
    val isOperator: Boolean

    /**
     * If <c>true</c>, the function has the "infix" modifier.
     */
    val isInfix: Boolean

    /**
     * If <c>true</c>, the function has the "suspend" modifier.
     */
    override val isSuspend: Boolean
}
