/*
 * Declares an empty generic class with no fields or methods.
 */
package com.dorsator.cxy.utils;

public class NetUtils<T> {

}
