/*
 * Stand-in for the report engine's sequence (the engine is not served by any registry): the members
 * in the order given.
 */
package com.raq.dm;

public class Sequence {

    private final Object[] members;

    public Sequence(Object[] members) {
        this.members = members.clone();
    }

    public Object[] toArray() {
        return members.clone();
    }
}
