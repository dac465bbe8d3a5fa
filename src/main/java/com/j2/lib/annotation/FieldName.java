/*
 * Marks a field with its request parameter name; runtime retention lets reflection read it.
 */
package com.j2.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldName {
	public abstract String parameter();
}
