/*
 * Declares an empty abstract class with no members.
 */
package com.garlevel.lguser;

public abstract class LoginApiHelperOne {
}
