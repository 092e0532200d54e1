/*
 * Declares an empty abstract base class with no fields or methods.
 */
package Raldeno;

public abstract class Component {
}
