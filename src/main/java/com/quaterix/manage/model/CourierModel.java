/*
 * Declares an empty class with no fields, accessors or behavior.
 */
package com.quaterix.manage.model;

public class CourierModel {
}
