/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.elrotor.dongyuan.model;

public class AdverInfo {
}
