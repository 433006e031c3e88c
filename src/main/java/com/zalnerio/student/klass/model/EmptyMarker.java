/*
 * Holds no fields or state, so only its type can carry meaning.
 */
package com.zalnerio.student.klass.model;

public class EmptyMarker {

    public EmptyMarker(){

    }
}
