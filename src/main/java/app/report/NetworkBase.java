/*
 * Empty base type that the request classes in this package extend.
 */
package app.report;

public class NetworkBase {
}
