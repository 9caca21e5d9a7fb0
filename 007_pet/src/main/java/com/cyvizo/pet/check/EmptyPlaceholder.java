/*
 * An empty final class with no fields, methods or behavior.
 */
package com.cyvizo.pet.check;

public final class EmptyPlaceholder {}
