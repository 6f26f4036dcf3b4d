/*
 * Declares a class whose only member is a public static field of its own type, null until
 * something assigns it.
 */
package com.amazonaws.services.simpleemail.model.transform;

public class RawMessageStaxMarshaller {

    public static RawMessageStaxMarshaller instance;
}
