/*
 * Empty open base type for subclasses to extend.
 */
package com.renvemex.base

open class BaseItem {}
