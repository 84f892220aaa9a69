/*
 * Declares a public class with no fields or methods.
 */
package com.talberex.knowyou.utils;

public class PhotoDeal {
}
