/*
 * Declares y_2 as an empty implementation of sqlite.Statement with no members of its own.
 */
package androidx.room

class y_2() : sqlite.Statement {}
