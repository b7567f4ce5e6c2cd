/*
 * Declares the public class AuthSession, which has no fields or methods.
 */
package com.landetix.sd3.platform.auth;

public class AuthSession {
}
