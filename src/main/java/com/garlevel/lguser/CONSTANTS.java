/*
 * Declares an empty class with no fields or methods.
 */
package com.garlevel.lguser;

public class CONSTANTS {
}
