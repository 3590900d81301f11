package ir.lanveto.amin_tools.pub.model;

/**
 * The body of a failed web service call, and the answer to "UserRequests"; the app reads none of
 * its fields.
 */
public class ErrorModel {
}
