/*
 * Declares v_2 as an empty implementation of sqlite.Program with no members of its own.
 */
package androidx.room

class v_2() : sqlite.Program {}
