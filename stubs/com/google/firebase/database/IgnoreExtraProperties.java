/*
 * Stand-in for the Firebase Realtime Database client's annotation: stored values with no field of
 * that name are left out, which is all the stand-in's DataSnapshot.getValue does anyway.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
