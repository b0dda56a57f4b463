// Stands in for the database type that the decompiled Room internals (androidx/room/u_2) name: no member of it is called.
package sqlite

interface Database
