/*
 * An ArrayList of Class objects that adds only a serialization version ID.
 */
package com.j2.cache;

import java.util.ArrayList;

public class ListObject extends ArrayList<Class<?>> {

	private static final long serialVersionUID = 7212375585428947966L;
}
