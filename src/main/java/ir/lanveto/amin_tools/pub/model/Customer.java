package ir.lanveto.amin_tools.pub.model;

/**
 * An entry of the web service's "Customers" list; the app reads none of its fields.
 */
public class Customer {
}
