/*
 * Stand-in for Realm's RealmObject (Realm's runtime is native and not served): the base class of
 * stored objects. Objects are kept in memory by Realm.
 */
package io.realm;

public abstract class RealmObject {
}
