/*
 * Declares u_2 as an empty implementation of sqlite.Database with no members of its own.
 */
package androidx.room

class u_2() : sqlite.Database {}
