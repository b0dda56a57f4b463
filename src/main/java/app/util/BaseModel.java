/*
 * Empty public base class with no fields or methods, so subclasses inherit nothing beyond Object.
 */
package app.util;

public class BaseModel {

}
