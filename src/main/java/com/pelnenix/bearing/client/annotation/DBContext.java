package com.pelnenix.bearing.client.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The database a model class is stored in; without it, the open event's.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBContext {

    DBContextType value();

    enum DBContextType {
        APP,
        EVENT
    }
}
